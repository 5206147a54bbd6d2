/*
 * Converts between a verbose XML form and a compact REX2 form by swapping tag text through a
 * versioned label table. Both directions first copy the input to a scratch file with a line break
 * between adjacent tags. They then read its opening lines to set the shared static tipoFile and
 * version, load the matching table into cadCompress and numLabels, and rewrite each line by plain
 * text replacement. Type, version and table are static, so calls must not overlap; each conversion
 * resets and reloads them before use.
 */
package utilidad;

import gestores.configuracion.Gestor_Configuracion;

import gui.Interfaces;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class XMLCompressor {
	/**
	 * Set by getVersionAndType from the root tag; -1 means no known root was seen in the scanned
	 * lines.
	 */
	private static int tipoFile = -1;
	
	public static final int BASES       = 0;
	public static final int SOLBORRADOR = 2;
	public static final int RESPUESTA   = 4;
	public static final int RNT         = 6;
	public static final int RLC         = 8;	
	public static final int SOLCALCULO  = 10;	
	public static final int CALCULOS    = 12;
			
	public static int MAXLABELS = 200;
	/**
	 * Row 0 holds the short REX2 label and row 1 the full XML text, paired by index; only the
	 * first numLabels pairs are valid after a load.
	 */
	private static String[][] cadCompress = new String[2][MAXLABELS];
	public static int numLabels = MAXLABELS;
	/**
	 * Schema version read from the document namespace and built into the table file name, so with
	 * version "3" a Bases document loads Bases_V3.dat.
	 */
	public static String version = "";
	
	/**
	 * Este metodo carga en memoria los datos de conversion
	 * desde un fichero dat
	 */
	private static boolean loadConversionData( final int tipoFile ){
		String filePrefix = "";
		switch( tipoFile ){

		case BASES:
			filePrefix = "Bases"+ "_V"+ version;
			break;
			
		case SOLBORRADOR:
			filePrefix = "SolicitudBorrador" + "_V"+ version;
			break;
			
		case RESPUESTA:
			filePrefix = "Respuesta" + "_V"+version;
			break;
			
		case RNT:
			filePrefix = "RNT" + "_V"+version;
			break;
			
		case RLC:
			filePrefix = "RLC" + "_V"+version;
			break;
			
		case SOLCALCULO:
			filePrefix = "SolicitudCalculos" + "_V"+version;
			break;
			
		case CALCULOS:
			filePrefix = "Calculos" + "_V"+version;
			break;
			
		}
		// The table lives in the directory given by the FicheroXSLT setting, named after the
		// prefix plus .dat.
		File entrada = new File(Gestor_Configuracion.getParam("FicheroXSLT")+System.getProperty("file.separator") + filePrefix +".dat");
		try {
			BufferedReader reader = new BufferedReader( new FileReader( entrada ) );
			String[] spLin;
			String lin;
			int i = 0;
			// Each line is split at commas, with the first field going to row 0 and the second to
			// row 1, both trimmed. A line without a comma, or more than MAXLABELS lines, overruns
			// the arrays and throws.
			while( (lin = reader.readLine() ) != null ){
				spLin = lin.split(",");
				cadCompress[0][i] = spLin[0].trim();
				cadCompress[1][i] = spLin[1].trim();
				i++;
			}
			// numLabels is updated only after the whole file is read, so an IO failure during the
			// read keeps the previous count.
			numLabels = i;
			reader.close();
		} catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(),
                    "Se ha producido un error en la aplicación. "+ 
                    System.getProperty("line.separator") + 
                    "Versión de fichero no contemplada." +
                    System.getProperty("line.separator") +
                    "Verifique que existen actualizaciones disponibles.",
                	"Información Cret@Suite",
                    JOptionPane.WARNING_MESSAGE);
            return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Compresses entrada into salida through the shared scratch file. It returns false only when
	 * the table file is missing; caught exceptions are reported in the process panel and still end
	 * in true.
	 */
	public static boolean fromXMLtoREX2( File entrada, File salida, boolean test ){
		try {
			// The scratch file under FicheroTMP is shared by both directions and overwritten on
			// each call.
			File fTmp = new File(Gestor_Configuracion.getParam("FicheroTMP")+System.getProperty("file.separator") + "rex2.tmp");
			BufferedOutputStream bufferedOutput = new BufferedOutputStream( new FileOutputStream(fTmp));
			
			BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(entrada));
			int nBytes = 4096;
			byte[] array = new byte[nBytes];
			byte[] arrayPRE = new byte[nBytes];
			byte[] arrayTMP = new byte[3*nBytes];
			int cc = 0;
			int leidos = bufferedInput.read(array);
			// A second chunk is read ahead so that a '>' ending one 4096-byte chunk can be paired
			// with a '<' starting the next. For example, '<a>1</a><b>' becomes '<a>1</a>', CR LF,
			// '<b>'.
			int leidosPRE = bufferedInput.read(arrayPRE);
			// Inserts CR LF between every '>' and a following '<' so that each
			// tag sits on its own line for the line-based pass below. Each input byte yields at
			// most three output bytes, hence the 3*nBytes buffer.
			while( leidos > 0 ){
				int j = 0;
				for( int i = 0; i<leidos; i++ ){
					arrayTMP[j] = array[i];
					j++;
					cc++;
					if( array[i] == '>' ){
						if( i == nBytes-1 ){
							if( leidosPRE > 0 && arrayPRE[0] == '<' ){
								arrayTMP[j] = '\r';
								arrayTMP[j+1] = '\n';
								cc = cc + 2;
								j = j + 2;
							}
						}else{
							if( array[i+1] == '<' ){
								arrayTMP[j] = '\r';
								arrayTMP[j+1] = '\n';
								cc = cc + 2;
								j = j + 2;
							}
						}
					}
				}
				bufferedOutput.write(arrayTMP, 0, j);
				bufferedOutput.flush();


				// The look-ahead chunk becomes the current one and a new one is read; the loop
				// ends once read returns -1.
				for( int i = 0; i<leidosPRE; i++ ){
					array[i] = arrayPRE[i];
				}
				leidos = leidosPRE;
				leidosPRE = bufferedInput.read(arrayPRE);
			}

			bufferedInput.close();
			bufferedOutput.close();

			// Reset before detection so that values from an earlier conversion cannot carry into
			// this one.
			tipoFile = -1;
			version = "";
			// The return value is ignored; a failed detection surfaces as tipoFile -1 or an empty
			// version when the table is loaded.
			getVersionAndType(fTmp);
			
			if( ! loadConversionData(tipoFile) )
				return false;

			// The split file is read back as ISO-8859-1, so each byte maps to one char and the
			// output keeps the same encoding.
			BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream(fTmp), "ISO-8859-1" ) );
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(salida), "ISO-8859-1" ) );
			String lin;
			while( (lin = reader.readLine()) != null ){
				// Any line holding a comment opener is dropped from the compressed output.
				if( lin.indexOf("<!--") > -1 ) continue;
				if( tipoFile == -1 ){ writer.write( lin.trim() ); continue; }
				if( tipoFile == -1 ) return false;
	                    
				int cont = 0;
				// Pairs are applied in table order, each replacing every occurrence of the full
				// text with the short label, so an earlier entry can change text that a later
				// entry would have matched. Pairs with an empty full text are skipped. Lines are
				// written trimmed and with no line break, so the REX2 output is one continuous
				// line.
				for( int i=0; i<numLabels; i++ ){
					if( !cadCompress[1][i].equalsIgnoreCase("") && lin.indexOf(cadCompress[1][i]) > -1 ){
						lin = lin.replace( cadCompress[1][i], cadCompress[0][i] );
						cont++;
					}
				}
				writer.write( lin.trim() ); 
			}
			reader.close();
			writer.close();
			
			Traza.info("Adaptado fichero "+entrada.getName()+" a REX2");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Interfaces.PanelCotizacion("tpInfoProceso", "text", System.getProperty("line.separator")+"Ha ocurrido un error en el acceso al fichero."+System.getProperty("line.separator"));
			Interfaces.PanelCotizacion("tpInfoProceso", "text", System.getProperty("line.separator")+"------------------------------------------------------------"+System.getProperty("line.separator"));
		} catch (IOException e) {
			e.printStackTrace();
			Interfaces.PanelCotizacion("tpInfoProceso", "text", System.getProperty("line.separator")+"Ha ocurrido un error en el acceso al fichero."+System.getProperty("line.separator"));
			Interfaces.PanelCotizacion("tpInfoProceso", "text", System.getProperty("line.separator")+"------------------------------------------------------------"+System.getProperty("line.separator"));
		}catch (Exception e) {
			e.printStackTrace();
			Interfaces.PanelCotizacion("tpInfoProceso", "text", System.getProperty("line.separator")+"Ha ocurrido un error: "+ e.getMessage() + System.getProperty("line.separator") );
			Interfaces.PanelCotizacion("tpInfoProceso", "text", System.getProperty("line.separator")+"------------------------------------------------------------"+System.getProperty("line.separator"));
		}
		return true;
	}

	
	/**
	 * Obtiene el tipo de fichero y la version del esquema a partir de las primeras lineas
	 * @param fTmp
	 * @return
	 */
	private static boolean getVersionAndType(final File fTmp) {
		            try {
		                    BufferedReader reader = new BufferedReader( new FileReader(fTmp) );
		                    String lin;
		                    int contLin = 0;
		                    while( (lin = reader.readLine()) != null ){
		                    	// Every check runs on every scanned line, so when several roots
		                    	// appear, the last match in this order wins.
		                    	if( lin.indexOf("<Bases ") > -1    ) tipoFile  = BASES;
		                    	if( lin.indexOf("<SolicitudBorrador ") > -1   ) tipoFile = SOLBORRADOR;
		                    	if( lin.indexOf("<SolicitudCalculos ") > -1   ) tipoFile = SOLCALCULO;		                    	
		                    	if( lin.indexOf("<Respuesta ") > -1   ) tipoFile = RESPUESTA;
		                    	if( lin.indexOf("<RelacionNominalTrabajadores ") > -1   ) tipoFile = RNT;
		                    	if( lin.indexOf("<ReciboLiquidacionCotizaciones ") > -1   ) tipoFile = RLC;
		                    	if( lin.indexOf("<Calculos ") > -1   ) tipoFile = CALCULOS;
		                        // The version is the text between the schema namespace prefix
		                        // ending in V and the next slash after it.
		                        if( lin.indexOf("http://www.seg-social.es/creta/esquemas/V", 0) > -1  ){
		                                int cur1 = lin.indexOf("http://www.seg-social.es/creta/esquemas/V", 0)+("http://www.seg-social.es/creta/esquemas/V".length());
		                                int cur2 = lin.indexOf("/", 
		                                                lin.indexOf("http://www.seg-social.es/creta/esquemas/V", 0)+
		                                                ("http://www.seg-social.es/creta/esquemas/V".length())
		                                );
		                                // With no slash after the prefix, or nothing between them,
		                                // detection gives up with false and leaves version empty.
		                                if( cur2 <= cur1 ){
		                                	reader.close();
											return false;
		                                }
		                                version =  lin.substring( cur1, cur2 );
		                                // A three-character value keeps only its middle character,
		                                // so "abc" becomes "b".
		                                if( version.length() == 3 )
		                                    version = version.substring( 1,2 );
		                                break; 
		                        }
		                        // At most four lines are scanned, and finding the namespace stops
		                        // the loop at once, so the root tag must appear on or before that
		                        // line.
		                        if( ++contLin > 3 ) break;
		                    }
		                    reader.close();
		            } catch (FileNotFoundException e) {
		                    e.printStackTrace();
		            } catch (IOException e) {
		                    e.printStackTrace();
		            }
		            
			// Fails when either the type or the version was not found.
			if (tipoFile == -1 || version.equalsIgnoreCase("")) {
				return false;
			}
		    return true;
	}
	
	/**
	 * Expands REX2 back into XML using the same split, detection and table loading as
	 * fromXMLtoREX2, but replacing short labels with full text. An IO failure or a missing table
	 * returns false here, while runtime exceptions propagate to the caller.
	 */
	public static boolean fromREX2toXML( File entrada, File salida, boolean test ){
		try {
			File fTmp = new File(Gestor_Configuracion.getParam("FicheroTMP")+System.getProperty("file.separator") + "rex2.tmp");
			BufferedOutputStream bufferedOutput = new BufferedOutputStream( new FileOutputStream(fTmp));
			
			BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(entrada));
			int nBytes = 4096;
			byte[] array = new byte[nBytes];
			byte[] arrayPRE = new byte[nBytes];
			byte[] arrayTMP = new byte[3*nBytes];
			int cc = 0;
			int leidos = bufferedInput.read(array);
			int leidosPRE = bufferedInput.read(arrayPRE);
			while( leidos > 0 ){
				int j = 0;
				for( int i = 0; i<leidos; i++ ){
					arrayTMP[j] = array[i];
					j++;
					cc++;
					if( array[i] == '>' ){
						if( i == nBytes-1 ){
							if( leidosPRE > 0 && arrayPRE[0] == '<' ){
								arrayTMP[j] = '\r';
								arrayTMP[j+1] = '\n';
								cc = cc + 2;
								j = j + 2;
							}
						}else{
							if( array[i+1] == '<' ){
								arrayTMP[j] = '\r';
								arrayTMP[j+1] = '\n';
								cc = cc + 2;
								j = j + 2;
							}
						}
					}
				}
				bufferedOutput.write(arrayTMP, 0, j);
				bufferedOutput.flush();


				for( int i = 0; i<leidosPRE; i++ ){
					array[i] = arrayPRE[i];
				}
				leidos = leidosPRE;
				leidosPRE = bufferedInput.read(arrayPRE);
			}

			bufferedInput.close();
			bufferedOutput.close();

	    try {
					tipoFile = -1;
					version = "";
					getVersionAndType(fTmp);

					if( ! loadConversionData(tipoFile) )
						return false;

					BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream(fTmp), "ISO-8859-1" ) );
					BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(salida), "ISO-8859-1" ) );
					String lin;
					boolean firstLine = true;
					while( (lin = reader.readLine()) != null ){
						// When the first line lacks an XML declaration, one is written first;
						// after the quote swap it reads <?xml version="1.0"
						// encoding="ISO-8859-1"?>.
						if( firstLine && lin.indexOf("<?xml version") == -1 ){
							String prologo = "<?xml version='1.0' encoding='ISO-8859-1'?>";
							char p = '\'';
							char q = '"';
							prologo = prologo.replace(p, q);
							writer.write( prologo.trim()+System.getProperty("line.separator") ); 
						}
						firstLine = false;
						// The declaration, comment lines and lines opening the Respuesta,
						// RelacionNominalTrabajadores, ReciboLiquidacionCotizaciones or Calculos
						// roots are copied without replacement. Bases and the two Solicitud roots
						// get no such exemption.
						if( lin.indexOf("<?xml version") > -1 || lin.indexOf("<!--") > -1 || lin.indexOf("<Respuesta")>-1 || lin.indexOf("<RelacionNominalTrabajadores")>-1 || lin.indexOf("<ReciboLiquidacionCotizaciones")>-1  || lin.indexOf("<Calculos")>-1 ){
							writer.write( lin.trim()+System.getProperty("line.separator") );
							continue;
						}
						int cont = 0;
						// Uses the same table order as compression but matches row 0 and writes
						// row 1. Each line ends with the platform line separator, so the XML comes
						// out one element per line.
						for( int i=0; i<numLabels; i++ ){
							if( !cadCompress[1][i].equalsIgnoreCase("") && lin.indexOf(cadCompress[0][i]) > -1 ){
								lin = lin.replace( cadCompress[0][i], cadCompress[1][i] );
								cont++;
							}
						}
						writer.write( lin.trim()+System.getProperty("line.separator") ); 
					}
					reader.close();
					writer.close();
					Traza.info("Desadaptado fichero "+entrada.getName()+" de REX2 a XML");
			} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
			} catch (IOException e) {
					e.printStackTrace();
					return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	
	}
	
	/**
	 * Starts a thread that copies src to dest line by line until the stream ends; the thread is
	 * not joined, so the caller returns at once.
	 */
	private static void inheritIO(final InputStream src, final PrintStream dest) {
		new Thread(new Runnable() {
			public void run() {
				final Scanner sc = new Scanner(src);
				while (sc.hasNextLine()) {
					dest.println(sc.nextLine());
				}
			}
		}).start();
	}
	
}
