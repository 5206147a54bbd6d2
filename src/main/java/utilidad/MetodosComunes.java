/*
 * Static helpers shared across the program for text handling, file names, file input and output,
 * and date and time parsing. The padding methods rellenaPorIzquierda and rellenaPorDerecha are
 * reused inside the class: they build the two-digit fields in getTimeFilename and getHoraFormated
 * and the numbered names in getSucesiveFilename. The saving and searching helpers report an
 * IOException through Notificaciones.error and return false instead of throwing, while
 * validaCarpeta and validaFichero throw FileNotFoundException. No state is kept between calls;
 * every method works only on its arguments, the file system and the current clock.
 */
package utilidad;

import gui.Notificaciones;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JFileChooser;

import utilidad.ficheros.GeneradorFiltroDeFichero;

public final class MetodosComunes {

	/**
	 * Returns the delimiters from listaDelimitadores that occur at least once in cadena, in the
	 * order of the list, or null when none occur. For example, cadena "a;b,c" with the list {',',
	 * ';', '|'} gives {',', ';'}. A delimiter listed twice is returned twice.
	 */
	public static char[] getDelimitadores(String cadena,
			char[] listaDelimitadores) {
		StringBuffer	sbCadena = new StringBuffer(cadena);
		StringBuffer	lista = new StringBuffer();

		for(int i=0; i<listaDelimitadores.length; i++) {
			if(sbCadena.indexOf(Character.toString(listaDelimitadores[i]))>=0) {
				lista.append(listaDelimitadores[i]);
			}
		}
		if(lista.length()>0) {
			return lista.toString().toCharArray();
		} else {
			return null;
		}
	}

	/**
	 * Accepts a leading sign or digit, then digits with at most one decimal separator, '.' or ',';
	 * after the separator only digits may follow. "12,5" and "-3" pass and "1.2.3" fails at the
	 * second dot. A lone "+" or a trailing "7." also pass, because no later digit is required.
	 */
	public static boolean isNumeric(String s) {
		boolean	hasComa = false;
		boolean	retorno = false;
		
		if(s==null || s.length()<1) {
			return false;
		} else {
			retorno = Character.isDigit(s.charAt(0)) ||
							s.charAt(0)=='+' || s.charAt(0)=='-';
			if(retorno) {
				for(int i=1; i<s.length() && retorno; i++) {
					if(hasComa) {
						retorno = Character.isDigit(s.charAt(i));
					} else {
						hasComa = (s.charAt(i)=='.' || s.charAt(i)==',');
						retorno = Character.isDigit(s.charAt(i)) || hasComa;
					}
				}
			}
			return retorno;
		}
	}
	
	/**
	 * Inserts a space at word boundaries: before an uppercase letter that follows a lowercase one,
	 * before a letter that follows a non-letter, and before a non-letter that follows a non-digit.
	 * "nombreFichero2" becomes "nombre Fichero 2", "abc12" becomes "abc 12" and "a_b" becomes "a _
	 * b".
	 */
	public static String separateCapitalString(String cadena) {
		StringBuffer			sb = new StringBuffer();
		// All three flags start true, so the first character never gets a space in front of it.
		boolean					previousIsCapital = true;
		boolean					previousIsLetter = true;
		boolean					previousIsDigit = true;
		char						c = 0;
		
		for(int i=0;i<cadena.length();i++) {
			c = cadena.charAt(i);
			if (Character.isLetter(c)) {
				if(previousIsLetter) {
					if(previousIsCapital) {
						sb.append(c);
					} else {
						if(Character.isUpperCase(c)) {
							sb.append(" ");
							sb.append(c);
						} else {
							sb.append(c);
						}
					}
				} else {
					sb.append(" ");
					sb.append(c);
				}
			} else {
				if(previousIsDigit) {
					sb.append(c);
				} else {
					sb.append(" ");
					sb.append(c);
				}
			}
			previousIsLetter = Character.isLetter(c);
			if(previousIsLetter) {
				previousIsCapital = Character.isUpperCase(c);
			} else {
				previousIsCapital = false;
			}
			previousIsDigit = Character.isDigit(c);
		}
		return sb.toString();
	}
	
	/**
	 * Pads cadena on the right with caracter up to capacidad characters; ("ab", 4, '*') gives
	 * "ab**". A string that is already capacidad long or longer comes back unchanged.
	 */
	public static String rellenaPorDerecha(String cadena, int capacidad,
			char caracter) {
		StringBuffer sb = new StringBuffer(capacidad);

		if(Character.getNumericValue(caracter)<Character.getNumericValue(' ')) {
			caracter = ' ';
		}
		if(cadena.length() > capacidad) {
			return cadena;
		}
		sb.append(cadena);
		for(int i=cadena.length();i<capacidad;i++) {
			sb.append(caracter);
		}
		return sb.toString();
	}
	
	/**
	 * Works like rellenaPorDerecha but puts the fill in front, so ("7", 2, '0') gives "07". The
	 * two-digit time fields in this class are built this way.
	 */
	public static String rellenaPorIzquierda(String cadena, int capacidad,
			char caracter) {
		StringBuffer sb = new StringBuffer(capacidad);

		if(Character.getNumericValue(caracter)<Character.getNumericValue(' ')) {
			caracter = ' ';
		}
		if(cadena.length() > capacidad) {
			return cadena;
		}
		for(int i=cadena.length();i<capacidad;i++) {
			sb.append(caracter);
		}
		sb.append(cadena);
		return sb.toString();
	}
	
	/**
	 * Builds the name from the current day, month, hour and minute, two digits each, then '.' and
	 * the extension when extension is not null. Day 5 of month 3 at 09:07 with extension "txt"
	 * gives "05030907.txt".
	 */
	public static String getTimeFilename(String basename, String extension) {
		StringBuffer			sb = new StringBuffer();
		Calendar					cal = new GregorianCalendar();
		String					day = String.valueOf(cal.get(
																Calendar.DAY_OF_MONTH));

		sb.append(((day.length() == 1) ? rellenaPorIzquierda(day, 2, '0'):day));
		// Calendar.MONTH counts from 0, hence the +1.
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		sb.append(((month.length() == 1) ? rellenaPorIzquierda(month, 2, '0'):month));
		String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		sb.append((hour.length() == 1) ? rellenaPorIzquierda(hour, 2, '0'):hour);
		String minute = String.valueOf(cal.get(Calendar.MINUTE));
		sb.append(((minute.length() == 1) ? rellenaPorIzquierda(minute, 2, '0'):minute));
		if(extension!=null) {
			sb.append('.');
			sb.append(extension);
		}
		return sb.toString();
	}

	/**
	 * Finds the first free name made of basename followed by a zero-padded counter, so that base
	 * and counter together fill exactly limite characters. With basename "log" and limite 5 it
	 * tries "log01", "log02" and so on up to "log99" in parent. It returns the first name that
	 * does not exist, or "" if all are taken.
	 */
	public static String getSucesiveFilename(File parent,String basename,
			String extension, int limite) {
		StringBuffer			sb = new StringBuffer();
		boolean					encontrado = false;
		
		if(limite<=0) {
			throw new IllegalArgumentException(
					"El valor del límite debe ser mayor que 0");
		}
		if(basename.length()>limite) {
			throw new IllegalArgumentException(
					"Longitud de nombre base superior a "+limite
							+" caracteres");
		}
		// The counter width is limite minus the base length, so 10 to that power is the first
		// count that would no longer fit. A base exactly limite long gives width 0 and a bound of
		// 1, so no name is tried and "" is returned.
		for(int i=1;(i<Math.pow(10, limite-basename.length()))&&!encontrado;i++) {
			if(basename!=null) {
				sb.append(basename);
			}
			sb.append(rellenaPorIzquierda(new Integer(i).toString(),
					limite-basename.length(),'0'));
			if(extension!=null) {
				sb.append('.');
				sb.append(extension);
			}
			// On a taken name the buffer is reset so the next attempt starts empty; on a free name
			// the flag ends the loop with that name still in sb.
			if(new File(parent, sb.toString()).exists()) {
				sb = new StringBuffer();
			} else {
				encontrado = true;
			}
		}
		if(encontrado) {
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Replaces whatever follows the last dot of f's name with ext, or appends '.' and ext when
	 * there is no dot; "a.tar.gz" with "zip" gives "a.tar.zip". The result keeps f's parent
	 * directory and does not touch the disk.
	 */
	public static File getNewExtension(File f, String ext) {
		StringBuffer			name = new StringBuffer(20);
		int						pos = 0;
				
		if(f==null || ext==null) {
			throw new IllegalArgumentException(
					"El fichero o la extension son null");
		}
		if(( pos = f.getName().lastIndexOf('.')) >=0) {
			name.append(f.getName().substring(0, pos));
			name.append('.');
			name.append(ext);
		} else {
			name.append(f.getName());
			name.append('.');
			name.append(ext);
		}
		return new File(f.getParent(),name.toString());
	}

	/**
	 * Returns the text after the last dot, or "" when there is no dot or the dot is the first or
	 * last character, as in ".profile" or "name."; "a.b.txt" gives "txt".
	 */
	public static String getExtension(String fname) {
		String				ext = "";
		int					i = fname.lastIndexOf('.');

		if((i>0) && (i<(fname.length()-1))) {
			ext = fname.substring(i+1);
		}
		return ext;
	}

	/**
	 * Applies the same dot rules as getExtension but returns the part before the last dot. A name
	 * without a usable dot gives "", not the name itself.
	 */
	public static String getFileName(String fname) {
		String				fSinExt = "";
		int 					i = fname.lastIndexOf('.');

		if((i>0) && (i<(fname.length()-1))) {
			fSinExt = fname.substring(0,i);
		}
		return fSinExt;
	}

	/**
	 * Deletes any existing file at path, writes the buffer's text as the new content and returns
	 * true. Any IOException is shown through Notificaciones.error and yields false.
	 */
	public static boolean saveFichero(String path,
			StringBuffer sbTextFile) {
		boolean			saveFichero = false;
		
		try {
			// Sustituimos el fichero existente por el nuevo contenido
			File tmpFile = new File(path);
			if(tmpFile.exists()){
				tmpFile.delete();
			}
			tmpFile.createNewFile();
			FileWriter fWriter = new FileWriter(tmpFile.getAbsolutePath());
			fWriter.write(sbTextFile.toString());
			fWriter.close();
			saveFichero = true;
		}catch(IOException ioe){
			Notificaciones.error(ioe.getMessage());
			saveFichero = false;
		}
		return saveFichero;
	}

	/**
	 * Opens a save dialog that starts in path, is filtered by the type tipo and preselects file,
	 * then copies file line by line into the chosen target. It returns false when the user cancels
	 * or an IOException occurs.
	 */
	public static boolean saveFichero(String path, String tipo, File file) {
		JFileChooser 		chooser = new JFileChooser(path);
		BufferedReader	bReader;
		FileWriter		  	fWriter;
		String				  	line;
		boolean					saveFichero = false;
		
		chooser.setFileFilter(
				GeneradorFiltroDeFichero.getExtensionFilter(tipo));
		chooser.setSelectedFile(file);
		try{
			// Dialogo para seleccionar un fichero
			if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
				// Copiamos el fichero original al fichero seleccionado
				bReader = new BufferedReader(
						new FileReader(file.getAbsolutePath()));
				
				fWriter = new FileWriter(
						chooser.getSelectedFile().getAbsolutePath());
				// readLine drops line terminators, so each line is rewritten with the platform
				// separator, including the last one; the copy therefore always ends with a
				// newline.
				while((line = bReader.readLine()) != null) {
					fWriter.write(
							line + System.getProperty("line.separator"));
				}
				bReader.close();
				fWriter.close();
				saveFichero = true;
			}
		}catch(IOException ioe){
			Notificaciones.error(ioe.getMessage());
			saveFichero = false;
		}
		return saveFichero;
	}

	/**
	 * Copies file line by line into a fixed temporary folder under its own name plus ".txt".
	 * Errors are only reported through Notificaciones.error, and the caller gets no result.
	 */
	public static void saveFicheroDebug(File file) {
		BufferedReader	bReader;
		FileWriter		  	fWriter;
		String				  	line;
		
		try{
			// Copiamos el fichero original al directorio temporal
			bReader = new BufferedReader(
					new FileReader(file.getAbsolutePath()));
			
			fWriter = new FileWriter("c:/JAVAREDCOM/tmp/"+file.getName()+".txt");
			while((line = bReader.readLine()) != null) {
				fWriter.write(line + System.getProperty("line.separator"));
			}
			bReader.close();
			fWriter.close();
		}catch(IOException ioe){
			Notificaciones.error(ioe.getMessage());
		}
	}
	
	/**
	 * Reports whether search appears within any single line of file; lastIndexOf serves only as a
	 * containment test. Reading stops at the first hit, and text split across a line break is not
	 * found. A read error is shown and gives false.
	 */
	public static boolean findTextFichero(String search, File file) {
		boolean			findText = false;
		BufferedReader	bReader;
		String				line;
		
		try{
			// Buscamos el texto línea a línea
			bReader = new BufferedReader(
					new FileReader(file.getAbsolutePath()));
			
			while((line = bReader.readLine()) != null) {
				if(line.lastIndexOf(search)!=-1) {
					findText = true;
					break;
				}
			}
			bReader.close();
		}catch(IOException ioe){
			Notificaciones.error(ioe.getMessage());
			findText = false;
		}
		return findText;
	}
		
	/**
	 * Collects {start, end} pairs as int[2] for every occurrence of sChildString in sParentString,
	 * scanning from iPosicion, or from 0 when bSearchInit is set. The offsets refer to the text
	 * after its line separators have been replaced by spaces.
	 */
	@SuppressWarnings("unchecked")
	public static Vector findPositionSubString(String sParentString, String sChildString,
			int iPosicion,boolean bSearchExact,boolean bSearchIgnoreMayusMin,
			boolean bSearchInit) {
		Vector				vPositions = new Vector();
		int					iInitPos = (bSearchInit ? 0:iPosicion);
		int					iCurrentPos = iInitPos;

		sParentString=
			sParentString.replaceAll(System.getProperty("line.separator")," ");
		do {
			int[]				aPosition = new int[2];
			// When bSearchIgnoreMayusMin is true the characters are compared as they are. When it
			// is false both strings are upper-cased first, so letter case is disregarded.
			int				IPosIni = (bSearchIgnoreMayusMin ?
					sParentString.indexOf(sChildString,iCurrentPos):
						sParentString.toUpperCase().indexOf(
							sChildString.toUpperCase(),iCurrentPos));
			if(IPosIni==-1) {
				// No hay mas coincidencias, sale con las posiciones encontradas.
				break;
			} else {
				int			IPosEnd = IPosIni+sChildString.length();
				// The scan resumes at the end of each match, so overlapping occurrences are not
				// reported: searching "aaa" for "aa" yields only {0, 2}.
				iCurrentPos = IPosEnd;
				aPosition[0] = IPosIni;
				aPosition[1] = IPosEnd;
				// Exact mode keeps only whole-word hits. In "el gato gatos", a search for "gato"
				// keeps {3, 7} and drops {8, 12}, because an 's' follows the second hit.
				if(bSearchExact) {
					// Los extremos de la cadena cuentan como separadores
					boolean		inicioLibre = IPosIni == 0 ||
						!Character.isLetterOrDigit(sParentString.charAt(IPosIni-1));
					boolean		finLibre = IPosEnd >= sParentString.length() ||
						!Character.isLetterOrDigit(sParentString.charAt(IPosEnd));
					if(inicioLibre & finLibre) {
						vPositions.add(aPosition);
					}
				} else {
					vPositions.add(aPosition);
				}
			}
		} while(iCurrentPos!=iInitPos);
		return vPositions;
	}

	/**
	 * Strips the leading run of caracter: "000120" with '0' gives "120". If every character equals
	 * caracter, pos stays 0 and s comes back unchanged.
	 */
	public static String eliminaCaracteresSobrantesPorIzquierda(String s, char caracter) {
		int pos = 0;
		int i=0;
		for (i = 0; i < s.length(); i++) {
			if(s.charAt(i)!=caracter){
				pos = i;
				break;
			}
		}
		return s.substring(pos);
	}
	
	/**
	 * Strips the trailing run of caracter: "12000" with '0' gives "12". A string made only of
	 * caracter keeps pos at its length and is returned whole.
	 */
	public static String eliminaCaracteresSobrantesPorDerecha(String s, char caracter) {
		int pos = s.length();
		int i=0;
		for (i = s.length()-1; i >= 0; i--) {
			if(s.charAt(i) != caracter) {
				pos = i + 1;
				break;
			}
		}
		return s.substring(0, pos);
	}
	
	/**
	 * Funcion que valida un directorio
	 * @param dir
	 * @throws FileNotFoundException
	 */
	public static void validaCarpeta(File dir) throws FileNotFoundException {
		// An existing directory must be both readable and writable. Anything else is created with
		// mkdir, which makes only the last level, and a failure to create it is raised as
		// FileNotFoundException.
		if (dir.isDirectory()) {
			if (!dir.canRead() || !dir.canWrite()) {
				throw new FileNotFoundException("Denegado acceso al directorio "
						+ dir.getPath());
			}
		} else {
			if (!dir.mkdir())
				throw new FileNotFoundException(
						"No se ha podido generar el directorio "
								+ dir.getPath());
		}

	}
	
	/**
	 * Funcion que valida un fichero
	 * @param fichero
	 * @throws FileNotFoundException
	 */
	public static void validaFichero(File fichero) throws FileNotFoundException {
		// An existing regular file must be both readable and writable. Otherwise the path is
		// created as an empty file, and an IOException from that step is rethrown as
		// FileNotFoundException.
		if (fichero.exists() && fichero.isFile()) {
			if (!fichero.canRead() || !fichero.canWrite()) {
				String msj="Denegado acceso al fichero "
					+ fichero.getPath();
				throw new FileNotFoundException(msj);
			}
		} else {
			try {
				fichero.createNewFile();
			} catch (IOException e) {
				String msj="No se ha podido generar el fichero "
					+ fichero.getPath();
				throw new FileNotFoundException(msj);	
			}
		}

	}
	/**
	 * Extrae el valor de un dato de una linea
	 * @param cadena
	 * @param value
	 * @return
	 */
	public static String getValorDato(String cadena,String value){
		// Reads the value of a field written as "/name/=value" in a line whose fields are
		// separated by '|'. The name is tried trimmed as given, then upper-cased, then
		// lower-cased, and last with only its first letter capitalised. The value runs from after
		// '=' to the next '|' or to the end. With "/NOMBRE/=Juan|/EDAD/=30" and value "edad", the
		// upper-case try matches and "30" is returned; no match or an empty value gives "".
		String retorno = "";
		StringBuffer sb = new StringBuffer(cadena);
		int pos=0;
		int ini=0;
		int fin=0;
		if(value==null){
			retorno = "";
		}else{
			value = value.trim();			
			if((pos = sb.indexOf(new StringBuilder("/").append(value).append("/=").toString())) < 0){
				if((pos = sb.indexOf(new StringBuilder("/").append(value.toUpperCase()).append("/=").toString())) < 0){
					if((pos = sb.indexOf(new StringBuilder("/").append(value.toLowerCase()).append("/=").toString())) < 0){
						value = value.toLowerCase();
						String aux = value.substring(0, 1);
						value = value.replaceFirst(aux, aux.toUpperCase());
						if((pos = sb.indexOf(new StringBuilder("/").append(value).append("/=").toString())) < 0){
							retorno = "";
						}	
					}	
				}					
			}
			if(pos >= 0){
				ini = sb.indexOf("=",pos) + 1;
				// The '|' search starts at the field's own position, so separators of earlier
				// fields are skipped. When no '|' follows, indexOf gives -1 and the value runs to
				// the end.
				fin = sb.indexOf("|",pos);
				if(fin <= 0 ){
					fin = sb.length();
				}
				if(ini>=fin){
					retorno = "";
				}else{
					retorno = sb.substring(ini, fin);	
				}					
			}	
		}
		return retorno;
	}
	
	/**
	 * Today's date in the default locale's short style.
	 */
	public static String getDate() {
        Date            today = new Date();
  		DateFormat      dateFormatter = DateFormat.getDateInstance(
  			  DateFormat.SHORT);
        
  		return dateFormatter.format(today);
	}

	/**
	 * The current time in the default locale's long style.
	 */
	public static String getTime() {
        Date            time = new Date();
  		DateFormat      dateFormatter = DateFormat.getTimeInstance(
  			  DateFormat.LONG);
        
  		return dateFormatter.format(time);
	}
	
	/**
	 * Turns text like "3:5:9 PM" into the 24-hour form "15:05:09". Only the part before the first
	 * space is split on ':', and hours, minutes and seconds are padded to two digits. PM adds 12
	 * to hours below 12, and 12 AM becomes "00". Fewer than three colon-separated numbers make it
	 * throw.
	 */
	public static String getHoraFormated(String sTime) {
		String		sHour;
		String		sMinute;
		String		sSecond;
		String[]	ss;
		
		ss = sTime.split(" ");
		ss = ss[0].split(":");
		sHour = rellenaPorIzquierda(new Integer(ss[0]).toString(),2,'0');
		// The AM and PM markers are searched anywhere in the whole text, not only after the time.
		if(sTime.indexOf("PM")>0) {
			int iHour = Integer.parseInt(sHour);
			if(iHour < 12) {
				iHour += 12;
			}
			sHour = String.valueOf(iHour);
		} else if(sTime.indexOf("AM")>0 && Integer.parseInt(sHour) == 12) {
			sHour = "00";
		}
		sMinute = rellenaPorIzquierda(new Integer(ss[1]).toString(),2,'0');
		sSecond = rellenaPorIzquierda(new Integer(ss[2]).toString(),2,'0');
		return sHour+":"+sMinute+":"+sSecond;
	}

	/**
	 * Builds a calendar from a date with '-' separators and a time with ':' separators. A first
	 * '-' after index 3, as with a four-digit year in front, means year-month-day; otherwise the
	 * order is day-month-year. The time may be "HH:mm" or "HH:mm:ss". Text without the separators
	 * leaves those fields at 0.
	 */
	public static GregorianCalendar setFechaHora(String fecha, String hora) {
		GregorianCalendar	Fecha = new GregorianCalendar();
		int					ini = fecha.indexOf('-');
		int					end = fecha.lastIndexOf('-');
		int					year=0;
		int					month=0;
		int					day=0;
		int					hour=0;
		int					minute=0;
		int					second=0;

		if(ini<end) {
			if(ini>3){
				year = Integer.parseInt(fecha.substring(0,ini));
				month = Integer.parseInt(fecha.substring(ini+1,end));
				day = Integer.parseInt(fecha.substring(end+1));
			}else{
				day = Integer.parseInt(fecha.substring(0,ini));
				month = Integer.parseInt(fecha.substring(ini+1,end));
				year = Integer.parseInt(fecha.substring(end+1));
			}
		}else{
			year = 0;
			month = 0;
			day = 0;
		}
		Fecha.set(Calendar.YEAR,year);
		// Calendar months count from 0, so the parsed month is reduced by one; a missing date sets
		// month -1, which the calendar then normalises.
		Fecha.set(Calendar.MONTH,month-1);
		Fecha.set(Calendar.DAY_OF_MONTH,day);

		// Elaboramos hora
		ini = hora.indexOf(':');
		end = hora.lastIndexOf(':');
		if(ini>0 && end>=ini){
			if(ini==end){
				end = hora.length();
				hour = Integer.parseInt(hora.substring(0,ini));
				minute = Integer.parseInt(hora.substring(ini+1,end));
			}else{
				hour = Integer.parseInt(hora.substring(0,ini));
				minute = Integer.parseInt(hora.substring(ini+1,end));
				second = Integer.parseInt(hora.substring(end+1,hora.length()));				
			}
		}else{
			hour = 0;
			minute = 0;
			second = 0;
		}
		Fecha.set(Calendar.HOUR_OF_DAY,hour);
		Fecha.set(Calendar.MINUTE,minute);
		// Milliseconds are not set, so they keep the value taken from the clock when the calendar
		// was created.
		Fecha.set(Calendar.SECOND,second);
		return Fecha;
	}
}
