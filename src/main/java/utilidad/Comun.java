/*
 * Static helpers for string checks and padding, file naming, saving, copying and searching files,
 * finding substring positions, validating dates, and reading summary fields from a response XML
 * into an XMLRespuesta. rellenaPorIzquierda pads the parts of the timestamp and sequential file
 * names. LeerXML parses the file and hands the DOM to recorrerRamaNodo, which walks it recursively
 * and fills the XMLRespuesta. Several file methods catch IOException and show it through
 * MensajeEmergente.error instead of throwing, so callers see only a boolean or nothing.
 */
package utilidad;

import gestores.comunicacion.xml.XMLRespuesta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Comun {

  /**
   * Returns the listed delimiters that occur in cadena, in list order, or null rather than an
   * empty array when none occur; "a;b,c" with {',', ';', '|'} gives {',', ';'}.
   */
  public static char[] getDelimitadores(String cadena, char[] listaDelimitadores) {
    StringBuffer sbCadena = new StringBuffer(cadena);

    StringBuffer lista = new StringBuffer();
    for (int i = 0; i < listaDelimitadores.length; i++) {
      if (sbCadena.indexOf(Character.toString(listaDelimitadores[i])) >= 0)
        lista.append(listaDelimitadores[i]);
    }

    if (lista.length() > 0)
      return lista.toString().toCharArray();

    return null;
  }

  /**
   * Accepts an optional leading sign, digits, and one '.' or ',' after which only digits may
   * follow: "-12,5" passes, while "1.2,3" fails at the second separator. A lone "+" or a trailing
   * separator such as "12." also passes, because nothing follows to reject it.
   */
  public static boolean isNumeric(String s) {
    boolean hasComa = false;
    boolean retorno = false;
    if ((null == s) || (s.length() < 1))
      return false;
    retorno = Character.isDigit(s.charAt(0)) || ((s.charAt(0) == '+') || (s.charAt(0) == '-'));
    if (retorno) {
      for (int i = 1; (i < s.length()) && retorno; i++) {
        // Once a separator is seen hasComa stays true, since it is reassigned only in the else
        // branch.
        if (hasComa) {
          retorno = Character.isDigit(s.charAt(i));
        } else {
          hasComa = (s.charAt(i) == '.') || (s.charAt(i) == ',');
          retorno = Character.isDigit(s.charAt(i)) || hasComa;
        }
      }
    }
    return retorno;
  }

  /**
   * Only unsigned digit strings pass, so "-5" and "1.0" fail, as do null and empty.
   */
  public static boolean isInteger(String s) {
    boolean retorno = true;
    if ((null == s) || (s.length() < 1))
      return false;
    for (int i = 0; i < s.length(); i++) {
      retorno = Character.isDigit(s.charAt(i)) && retorno;
    }
    return retorno;
  }

  /**
   * Adds a space before an uppercase letter that follows a lowercase one, before a letter that
   * follows a non-letter, and before a non-letter that follows a non-digit. Runs of capitals and
   * runs of digits stay joined. The flags start true, so the first character never gets a space.
   * "fechaAlta2" becomes "fecha Alta 2", while "ABCdef" stays as it is.
   */
  public static String separateCapitalString(String cadena) {
    StringBuffer sb = new StringBuffer();

    boolean previousIsCapital = true;
    boolean previousIsLetter = true;
    boolean previousIsDigit = true;
    char c = 0;
    for (int i = 0; i < cadena.length(); i++) {
      c = cadena.charAt(i);
      if (Character.isLetter(c)) {
        if (previousIsLetter) {
          if (previousIsCapital) {
            sb.append(c);
          } else if (Character.isUpperCase(c)) {
            sb.append(" ");
            sb.append(c);
          } else {
            sb.append(c);
          }
        } else {
          sb.append(" ");
          sb.append(c);
        }
      } else if (previousIsDigit) {
        sb.append(c);
      } else {
        sb.append(" ");
        sb.append(c);
      }
      previousIsLetter = Character.isLetter(c);
      if (previousIsLetter)
        previousIsCapital = Character.isUpperCase(c);
      else
        previousIsCapital = false;
      previousIsDigit = Character.isDigit(c);
    }
    return sb.toString();
  }

  /**
   * Pads on the right up to capacidad, and a longer string comes back unchanged: ("ab", 5, '.')
   * gives "ab...". Character.getNumericValue(' ') is -1, so only characters whose numeric value is
   * -2 are replaced by a space; digits, letters and punctuation are kept.
   */
  public static String rellenaPorDerecha(String cadena, int capacidad, char caracter) {
    StringBuffer sb = new StringBuffer(capacidad);
    if (Character.getNumericValue(caracter) < Character.getNumericValue(' '))
      caracter = ' ';

    if (cadena.length() > capacidad) {
      return cadena;
    }
    sb.append(cadena);
    for (int i = cadena.length(); i < capacidad; i++)
      sb.append(caracter);
    return sb.toString();
  }

  /**
   * Left-hand counterpart of rellenaPorDerecha with the same rules: ("7", 2, '0') gives "07".
   */
  public static String rellenaPorIzquierda(String cadena, int capacidad, char caracter) {
    StringBuffer sb = new StringBuffer(capacidad);
    if (Character.getNumericValue(caracter) < Character.getNumericValue(' '))
      caracter = ' ';

    if (cadena.length() > capacidad) {
      return cadena;
    }
    for (int i = cadena.length(); i < capacidad; i++)
      sb.append(caracter);
    sb.append(cadena);
    return sb.toString();
  }

  /**
   * Builds the name from the current local time as day, month, hour and minute, two digits each,
   * then adds "." and the extension when one is given. Calendar.MONTH counts from zero, hence the
   * +1.
   */
  public static String getTimeFilename(String basename, String extension) {
    StringBuffer sb = new StringBuffer();
    Calendar cal = new GregorianCalendar();
    String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    sb.append(day.length() == 1 ? rellenaPorIzquierda(day, 2, '0') : day);
    String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
    sb.append(month.length() == 1 ? rellenaPorIzquierda(month, 2, '0') : month);
    String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
    sb.append(hour.length() == 1 ? rellenaPorIzquierda(hour, 2, '0') : hour);
    String minute = String.valueOf(cal.get(Calendar.MINUTE));
    sb.append(minute.length() == 1 ? rellenaPorIzquierda(minute, 2, '0') : minute);

    if (extension != null) {
      sb.append('.');
      sb.append(extension);
    }
    return sb.toString();
  }

  /**
   * Returns the first name made of basename, a zero-padded counter and an optional extension that
   * does not exist in parent; limite is the combined length of basename and counter. With "INF", 6
   * and "xml" it tries "INF001.xml", then "INF002.xml". It returns an empty string when every
   * candidate exists, or when basename is exactly limite long so no counter digits remain.
   */
  public static String getSucesiveFilename(File parent, String basename, String extension, int limite) {
    StringBuffer sb = new StringBuffer();
    boolean encontrado = false;
    if (limite <= 0)
      throw new IllegalArgumentException("El valor del límite debe ser mayor que 0");
    if (basename.length() > limite) {
      throw new IllegalArgumentException("Longitud de nombre base superior a " + limite + " caracteres");
    }

    // Tries stop below 10^(limite - basename.length()): "INF" with limite 6 allows 999.
    for (int i = 1; ((i < Math.pow(10, limite - basename.length())) && (!encontrado)); i++) {
      if (basename != null)
        sb.append(basename);
      sb.append(rellenaPorIzquierda((new Integer(i)).toString(), limite - basename.length(), '0'));
      if (extension != null) {
        sb.append('.');
        sb.append(extension);
      }

      if (!(new File(parent, sb.toString()).exists())) {
        encontrado = true;
        break;
      }
      // The buffer is reset so a rejected candidate is not prefixed to the next one.
      sb = new StringBuffer();
    }

    if (encontrado)
      return sb.toString();
    else
      return "";
  }

  /**
   * Replaces the text after the last dot with ext, or appends "." and ext when there is no dot,
   * and keeps the parent directory. "datos.txt" becomes "datos.xml", "LEEME" becomes "LEEME.xml",
   * and ".cfg" becomes ".xml".
   */
  public static File getNewExtension(File f, String ext) {
    StringBuffer name = new StringBuffer(20);
    int pos = 0;

    if ((f == null) || (ext == null))
      throw new IllegalArgumentException("El fichero o la extension son null");

    if ((pos = f.getName().lastIndexOf('.')) >= 0) {
      name.append(f.getName().substring(0, pos));
      name.append('.');
      name.append(ext);
    } else {
      name.append(f.getName());
      name.append('.');
      name.append(ext);
    }

    return new File(f.getParent(), name.toString());
  }

  /**
   * A dot counts only when it is neither the first nor the last character: "a.b.c" gives "c",
   * while ".cfg" and "a." give an empty string.
   */
  public static String getExtension(String fname) {
    String ext = "";
    int i = fname.lastIndexOf('.');

    if ((i > 0) && (i < (fname.length() - 1)))
      ext = fname.substring(i + 1);
    return ext;
  }

  /**
   * Returns the part before the last usable dot; with no such dot it returns an empty string, not
   * the whole name, so "informe" gives "".
   */
  public static String getFileName(String fname) {
    String fSinExt = "";
    int i = fname.lastIndexOf('.');

    if ((i > 0) && (i < (fname.length() - 1)))
      fSinExt = fname.substring(0, i);
    return fSinExt;
  }

  /**
   * Replaces the file at path with the buffer's text. FileWriter uses the platform default
   * charset, and try-with-resources closes the writer before success is reported.
   */
  public static boolean saveFichero(String path, StringBuffer sbTextFile) {
    boolean saveFichero = false;

    try {
      File tmpFile = new File(path);

      if (tmpFile.exists()) {
        tmpFile.delete();
      }

      tmpFile.createNewFile();

      try (FileWriter fWriter = new FileWriter(tmpFile.getAbsolutePath())) {
        fWriter.write(sbTextFile.toString());
      }


      saveFichero = true;
    }
 catch (IOException ioe) {
      MensajeEmergente.error(ioe.getMessage());
      saveFichero = false;
    }
    return saveFichero;
  }

  /**
   * Opens a save dialog at path, filtered by SeleccionaFichero(tipo) and pre-filled with file,
   * then copies file line by line to the chosen target. Every line, the last included, ends with
   * the platform line separator. Returns false on cancel or on an IOException.
   */
  public static boolean saveFichero(String path, String tipo, File file) {
    JFileChooser chooser = new JFileChooser(path);
    chooser.setFileFilter(new SeleccionaFichero(tipo));
    chooser.setSelectedFile(file);

    boolean saveFichero = false;

    try {

      if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
        BufferedReader bReader = new BufferedReader(new FileReader(file.getAbsolutePath()));
        FileWriter fWriter = new FileWriter(chooser.getSelectedFile().getAbsolutePath());

        String line;
        while ((line = bReader.readLine()) != null) {
          fWriter.write(line + System.getProperty("line.separator"));
        }
        bReader.close();
        fWriter.close();

        saveFichero = true;
      }
    }
 catch (IOException ioe) {
      MensajeEmergente.error(ioe.getMessage());
      saveFichero = false;
    }
    return saveFichero;
  }

  /**
   * Copies file line by line into the fixed directory below under its own name plus ".txt";
   * failures are only shown to the user.
   */
  public static void saveFicheroDebug(File file) {

    try {
      BufferedReader bReader = new BufferedReader(new FileReader(file.getAbsolutePath()));
      FileWriter fWriter = new FileWriter("c:/JAVAREDCOM/tmp/" + file.getName() + ".txt");

      String line;
      while ((line = bReader.readLine()) != null) {
        fWriter.write(line + System.getProperty("line.separator"));
      }
      bReader.close();
      fWriter.close();
    }
 catch (IOException ioe) {
      MensajeEmergente.error(ioe.getMessage());
    }
  }

  /**
   * Stops at the first line containing search, so text split across a line break is never found; a
   * read error is shown and gives false.
   */
  public static boolean findTextFichero(String search, File file) {
    boolean findText = false;

    try {
      BufferedReader bReader = new BufferedReader(new FileReader(file.getAbsolutePath()));

      String line;
      while ((line = bReader.readLine()) != null) {
        if (line.lastIndexOf(search) != -1) {
          findText = true;
          break;
        }
      }
      bReader.close();
    }
 catch (IOException ioe) {
      MensajeEmergente.error(ioe.getMessage());
      findText = false;
    }
    return findText;
  }

  /**
   * Returns a Vector of int[2] {start, end exclusive} for each match, searching from 0 when
   * bSearchInit is set and from iPosicion otherwise. Line separators are first turned into single
   * spaces, so positions refer to that flattened text. Each search resumes at the previous end, so
   * matches never overlap. In "ab abc ab" for "ab", exact search gives {0,2} and {7,9}, skipping
   * the match inside "abc"; non-exact search also gives {3,5}.
   */
  public static Vector findPositionSubString(	String sParentString,
                                              String sChildString,
                                              int iPosicion,
                                              boolean bSearchExact,
                                              boolean bSearchIgnoreMayusMin,
                                              boolean bSearchInit) {
    Vector vPositions = new Vector();
    int iCurrentPos = ( bSearchInit ) ? 0 : iPosicion;
    int iInitPos = ( bSearchInit ) ? 0 : iPosicion;
    sParentString = sParentString.replaceAll(System.getProperty( "line.separator" ), " ");

    do {
      int [] aPosition = new int[2];

      // When bSearchIgnoreMayusMin is true the plain indexOf runs and is case-sensitive; when it
      // is false both strings are upper-cased, so case is ignored.
      int IPosIni = ( bSearchIgnoreMayusMin )
                                ? sParentString.indexOf(sChildString, iCurrentPos) :
                               	sParentString.toUpperCase().indexOf(sChildString.toUpperCase(), iCurrentPos);

      if (IPosIni == -1) return vPositions;

      int IPosEnd = IPosIni + sChildString.length();
      iCurrentPos = IPosEnd;

      aPosition[0] = IPosIni;
      aPosition[1] = IPosEnd;

      if (bSearchExact) {
        // Palabra completa: los extremos del texto cuentan como separador
        if (((IPosIni == 0) || !Character.isLetterOrDigit(sParentString.charAt(IPosIni - 1)))
                                & ((IPosEnd >= sParentString.length()) || !Character.isLetterOrDigit(sParentString.charAt(IPosEnd)))) {
          vPositions.add(aPosition);
        }
      }
 else {
        vPositions.add(aPosition);
      }
    } while (iCurrentPos != iInitPos);

    return vPositions;
  }

  /**
   * Strips leading copies of caracter, so "0042" with '0' gives "42"; a string made only of
   * caracter comes back unchanged because pos stays 0.
   */
  public static String eliminaCaracteresSobrantesPorIzquierda(String s, char caracter) {
    int pos = 0;

    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) != caracter) {
        pos = i;
        break;
      }
    }
    return s.substring(pos);
  }

  /**
   * Right-hand counterpart: "4200" gives "42", and a string made only of caracter comes back whole
   * because pos stays at the full length.
   */
  public static String eliminaCaracteresSobrantesPorDerecha(String s, char caracter) {
    int pos = s.length();

    for (int i = s.length() - 1; i >= 0; i--) {
      if (s.charAt(i) != caracter) {
        pos = i + 1;
        break;
      }
    }
    return s.substring(0, pos);
  }

  /**
   * Copies with one FileChannel.transferTo of s.length() bytes; any exception is printed to
   * standard output and the caller is not told.
   */
  public static void copyFile(File s, File t) {
    FileChannel in = null, out = null;
    try {
      in = new FileInputStream(s).getChannel();
      out = new FileOutputStream(t).getChannel();
      in.transferTo(0, s.length(), out);
      in.close();
      out.close();
    }  catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Every exception, including one raised during the tree walk, is caught, printed, traced and
   * returned as false.
   */
  public static boolean LeerXML(String path, XMLRespuesta xml) throws Exception {
    try {
      DocumentBuilderFactory factorizador = DocumentBuilderFactory.newInstance();
      // Sin resolver entidades ni DTD externas
      factorizador.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factorizador.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factorizador.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder constructor = factorizador.newDocumentBuilder();
      File f = new File( path );
      Document documento = constructor.parse( f );
      recorrerRamaNodo(documento,xml);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      Traza.info("Error al obtener los datos para seguimiento del fichero: "+xml.getAbsolutePath());
      return false;
    }
  }

  /**
   * Walks the tree depth-first and matches elements by name, ignoring case, and by the names of
   * their parent and higher ancestors, then reads the first child's value. REGIMEN sets the CCC,
   * and PROVINCIA and NUMERO append to it as they are met. The period takes the MES of
   * PERIODODESDE, appends the MES of PERIODOHASTA and prepends the ANHO of PERIODOHASTA, so months
   * "01" and "03" with year Y give Y + "0103". A matched element with no child throws here.
   */
  public static void recorrerRamaNodo(Node nodo, XMLRespuesta xml) throws Exception{
    if (nodo != null){
        if (nodo.getNodeName().equalsIgnoreCase("AUTORIZADO"))
            xml.setAut(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("TIPO") && nodo.getParentNode().getNodeName().equalsIgnoreCase("LIQUIDACION"))
            xml.setTip(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("REGIMEN") && nodo.getParentNode().getNodeName().equalsIgnoreCase("CCC"))
            xml.setCcc(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("PROVINCIA") && nodo.getParentNode().getNodeName().equalsIgnoreCase("CCC"))
            xml.setCcc(xml.getCcc() + nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("NUMERO") && nodo.getParentNode().getNodeName().equalsIgnoreCase("CCC"))
            xml.setCcc(xml.getCcc() + nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("MES") && nodo.getParentNode().getNodeName().equalsIgnoreCase("PERIODODESDE"))
            xml.setPer(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("MES") && nodo.getParentNode().getNodeName().equalsIgnoreCase("PERIODOHASTA"))
            xml.setPer(xml.getPer() + nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("ANHO") && nodo.getParentNode().getNodeName().equalsIgnoreCase("PERIODOHASTA"))
            xml.setPer(nodo.getFirstChild().getNodeValue() + xml.getPer());
        if (nodo.getNodeName().equalsIgnoreCase("RAZONSOCIAL") && nodo.getParentNode().getNodeName().equalsIgnoreCase("DATOSLIQUIDACION"))
            xml.setRazonSocial(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("ENVIO") && nodo.getParentNode().getNodeName().equalsIgnoreCase("DATOSENVIO") &&
           nodo.getParentNode().getParentNode().getNodeName().equalsIgnoreCase("DATOSCABECERARLC"))
            xml.setEnv(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("REFERENCIACI") && nodo.getParentNode().getNodeName().equalsIgnoreCase("CODIFICACIONESINFORMATICAS") &&
           nodo.getParentNode().getParentNode().getNodeName().equalsIgnoreCase("DATOSCABECERARLC"))
            xml.setRef(nodo.getFirstChild().getNodeValue());

        // The footer REFERENCIACI also sets the reference; of the matching elements, the one later
        // in the document wins.
        if (nodo.getNodeName().equalsIgnoreCase("REFERENCIACI") &&
            nodo.getParentNode().getNodeName().equalsIgnoreCase("CODIFICACIONESINFORMATICAS") &&
            nodo.getParentNode().getParentNode().getNodeName().equalsIgnoreCase("DATOSPIEPAGINARNT") &&
            nodo.getParentNode().getParentNode().getParentNode().getNodeName().equalsIgnoreCase("DATOSPIERNT")) {
          xml.setRef(nodo.getFirstChild().getNodeValue());
        }
        if (nodo.getNodeName().equalsIgnoreCase("ENVIO") && nodo.getParentNode().getNodeName().equalsIgnoreCase("DATOSENVIO") &&
           nodo.getParentNode().getParentNode().getNodeName().equalsIgnoreCase("DATOSCABECERARNT"))
            xml.setEnv(nodo.getFirstChild().getNodeValue());
        if (nodo.getNodeName().equalsIgnoreCase("CUOTAALIQUIDAR") && nodo.getParentNode().getNodeName().equalsIgnoreCase("DATOSCABECERARLC"))
            xml.setCuota(nodo.getFirstChild().getNodeValue());
        NodeList hijos = nodo.getChildNodes();
        for(int i=0; i<hijos.getLength(); i++){
            Node nodoNieto = hijos.item(i);
            recorrerRamaNodo(nodoNieto,xml);
        }
    }
  }

  /**
   * Returns a new Vector holding the same element references in reverse order and leaves the
   * argument untouched.
   */
  public static Vector invertirVector(Vector vector) {
    Vector resultado = new Vector(vector.size());
    for (int i = (vector.size()-1); i >= 0; i--){
      resultado.add(vector.get(i));
    }

    return resultado;
  }

  /**
   * Requires the trimmed text to be exactly as long as the 10-character pattern, which rejects
   * single-digit days or months and trailing text. Non-lenient parsing then rejects impossible
   * values such as day 31 in a 30-day month.
   */
  public static boolean validarFecha( String fecha ) {
    if( null == fecha ) return false;
    SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy" );
    if( fecha.trim().length() != dateFormat.toPattern().length() ) return false;
    dateFormat.setLenient( false );
    try {
      dateFormat.parse( fecha.trim() );
    } catch( ParseException pe ) {
      return false;
    }
    return true;
  }
}
