/*
 * Represents one outgoing XML submission file and carries it from detection through schema
 * validation to REX2 conversion. VerificarTipoEnvio must run first: it reads the schema version
 * from the header and the root element from the first bytes, then fixes the per-instance schema,
 * stylesheet and .msj output paths from configuration directories. Validar checks the file against
 * the versioned XSD and AdaptarREX2 converts it through XMLCompressor, and both write progress and
 * errors into nodes of the shared processing tree. VerificarAutorizacion separately scans the file
 * for an authorization code.
 */
package gestores.comunicacion.xml;

import gestores.configuracion.Gestor_Configuracion;

import gui.Interfaces;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import utilidad.XMLCompressor;
import utilidad.ficheros.SalidaSecuenciaFichero;

public class XMLEnvio extends File {
	
	FileOutputStream fos;
	/**
	 * Shared by Validar and AdaptarREX2: each call builds a fresh label-animation task and timer
	 * and stores them here, replacing those from the previous call.
	 */
	TimerTask			 increaseTemperature;
 	Timer increaserTimer;
 	boolean resultadoValidacion = true;
	private static final long serialVersionUID = 1L;
	/**
	 * Schema
	 */
	private Source xsd;
	/**
	 * XML
	 */
	private Source xml;

	/**
	 * Fichero con el SCHEMA XSD
	 */
	private File fileXsd;
	/**
	 * Fichero con la hoja XSL de adaptación a REX2
	 */
	private File fileXsl;
	
	private File fileXmlREX2;
	
	private File 	fileXsdREX2;
	private String 				Nombre;
	private String 				Ruta;
	/**
	 * Holds one of the type constants below and is set only by VerificarTipoEnvio; its default of
	 * 0 equals BAS10XML10 even when no root element was recognised.
	 */
	private int 				Tipo_E;
	/**
	 * Text found between the fixed namespace prefix ending in V and the next slash; for example, a
	 * namespace segment V1_2/ gives 1_2, which selects Bases_V1_2.xsd.
	 */
	private String 				Version_E;
	
	public static final int BAS10XML10 = 0;
	public static final int SOL10XML10 = 1;
	public static final int SCA10XML10 = 2;
	
	// ==========================================================================================
	//
	//	MÉTODOS
	// 
	// ==========================================================================================
	public XMLEnvio(File parent, String child) {
		super(parent, child);
	}

	public XMLEnvio(String path) {
		super(path);
	}
	/**
	 * @return fileXmlREX2
	 */
	public File getFileXmlREX2() {
		return fileXmlREX2;
	}
	
	public String getNombre() {
		return Nombre.toString();
	}
	public String getRuta() {
		return Ruta.toString();
	}
	
	public int getTipo_E() {
		return Tipo_E;
	}
	/**
	 * Returns true only when one of the three known root tags is found. Before it returns, it sets
	 * the type and the four file paths that Validar and AdaptarREX2 later depend on.
	 */
	public final boolean VerificarTipoEnvio(){
	  	Boolean r = false;
		String lineaXMLEnvio = "";
		System.gc();  
		// The result is not checked. If no version is found, Version_E keeps its previous value
		// (null on a new object), and string concatenation then writes the word null into the
		// schema file name.
		getVersion(this);
		try (BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(this))) {
			// Only the first 100 bytes are read, and read may return fewer, so the root tag must
			// begin early in the file. The tag must also be followed by a space: a bare <Bases>
			// with no attributes is not detected.
			byte[] array = new byte[100];
			bufferedInput.read(array);
			lineaXMLEnvio = new String(array);
			// The three checks are independent ifs rather than else-ifs, so if more than one tag
			// appears in the bytes read, the last match overwrites the type and paths.
			if (lineaXMLEnvio != null && lineaXMLEnvio.indexOf("<Bases ") != -1) {
				Tipo_E = BAS10XML10;
				fileXsd = new File(Gestor_Configuracion.getParam("FicheroXSD") + File.separatorChar+ "Bases_V"+Version_E+".xsd");
				fileXsdREX2 = new File(Gestor_Configuracion.getParam("FicheroXSD") + File.separatorChar+ "Bases_REX2.xsd");
				fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT") + File.separatorChar+ "basesarex2.xsl");
				// The output keeps the base name and swaps the extension, so envio.xml becomes
				// envio.msj. A name with no dot gives lastIndexOf -1, substring throws, and the
				// catch below returns false.
				fileXmlREX2 = new File(Gestor_Configuracion.getParam("FicheroMsjenv") + File.separatorChar + this.getName().substring(0, this.getName().lastIndexOf("."))+".msj");
				r = true;
			}
			if (lineaXMLEnvio != null && lineaXMLEnvio.indexOf("<SolicitudBorrador ") != -1) {
				Tipo_E = SOL10XML10;
				fileXsd = new File(Gestor_Configuracion.getParam("FicheroXSD") + File.separatorChar+ "SolicitudBorrador_V"+Version_E+".xsd");
				fileXsdREX2 = new File(Gestor_Configuracion.getParam("FicheroXSD") + File.separatorChar+ "SolicitudBorrador_REX2.xsd");
				fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT") + File.separatorChar+ "SolicitudBorradorarex2.xsl");
				fileXmlREX2 = new File(Gestor_Configuracion.getParam("FicheroMsjenv") + File.separatorChar + this.getName().substring(0, this.getName().lastIndexOf("."))+".msj");
				r = true;
			}
			if (lineaXMLEnvio != null && lineaXMLEnvio.indexOf("<SolicitudCalculos ") != -1) {
				Tipo_E = SCA10XML10;
				fileXsd = new File(Gestor_Configuracion.getParam("FicheroXSD") + File.separatorChar+ "SolicitudCalculos_V"+Version_E+".xsd");
				fileXsdREX2 = new File(Gestor_Configuracion.getParam("FicheroXSD") + File.separatorChar+ "SolicitudCalculos_REX2.xsd");
				fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT") + File.separatorChar+ "SolicitudCalculosarex2.xsl");
				fileXmlREX2 = new File(Gestor_Configuracion.getParam("FicheroMsjenv") + File.separatorChar + this.getName().substring(0, this.getName().lastIndexOf("."))+".msj");
				r = true;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			Interfaces.PanelCotizacion("btnAdaptar", "enabled", "false");
		}
		catch (Exception e) {
			e.printStackTrace();
			r = false;
		}
		return r;
	}
	/**
	 * Looks for the namespace prefix in at most the first four lines. The counter reaches 4 after
	 * the fourth line that does not match, and the loop then stops.
	 */
	private boolean getVersion(File fTmp) {
		try {
			BufferedReader input = new BufferedReader(new FileReader(fTmp));
			String lin = null;
			int cur1 = 0;
			int cur2 = 0;
			int contLin = 0;
			while ((lin = input.readLine()) != null) {
				if (lin.indexOf("http://www.seg-social.es/creta/esquemas/V", 0) > -1) {
					cur1 = lin.indexOf("http://www.seg-social.es/creta/esquemas/V", 0) + "http://www.seg-social.es/creta/esquemas/V".length();
					cur2 = lin.indexOf("/", lin.indexOf("http://www.seg-social.es/creta/esquemas/V", 0) + "http://www.seg-social.es/creta/esquemas/V".length());
					// A missing slash makes cur2 equal to -1, and an empty version makes cur2
					// equal to cur1. Both cases return false and leave Version_E unchanged.
					if (cur2 > cur1) {
						Version_E = lin.substring(cur1, cur2);
					} else {
						input.close();
						return false;
					}
					break;
				}
				contLin++;
				if (contLin > 3) {
					break;
				}
			}
			input.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace(); 
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// Also returns true when the scan found nothing but Version_E was already set by an
		// earlier call on this object.
		if (Version_E == null || Version_E.equalsIgnoreCase("")) {
			return false;
		} 
		return true;
	}
	/**
	 * Verifica la autorización CRETA
	 * @return True si tiene autorización de transmitir
	 */
	public final boolean VerificarAutorizacion(){
	  	// Tag matching ignores case because the line is upper-cased, and the 8 characters after
	  	// the 12-character tag are compared case-insensitively with the Autorizacion parameter.
	  	// Once any line matches, the result stays true. If a line holds the tag but fewer than 8
	  	// characters follow it, substring throws and the method returns false.
	  	Boolean r = false;
		String lineaXMLEnvio = "";
		System.gc();
		try (BufferedReader input =  new BufferedReader(new FileReader(this))) {
			lineaXMLEnvio=input.readLine();
			while (lineaXMLEnvio != null){
				if(lineaXMLEnvio.toUpperCase().indexOf("<AUTORIZADO>") != -1 &&
				   lineaXMLEnvio.substring((lineaXMLEnvio.toUpperCase().indexOf("<AUTORIZADO>")+12),(lineaXMLEnvio.toUpperCase().indexOf("<AUTORIZADO>")+12+8)).equalsIgnoreCase(Gestor_Configuracion.getParam("Autorizacion")))
					r = true;
				lineaXMLEnvio=input.readLine();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			Interfaces.PanelCotizacion("btnAdaptar", "enabled", "false");
		}
		catch (Exception e) {
			e.printStackTrace();
			r = false;
		}
		return r;
	}
	/**
	 * Valida el XML contra su esquema XSD y muestra el resultado en el árbol de proceso.
	 * @param nodo_Valida
	 * @return True si el XML es válido
	 */
	public final boolean Validar(final DefaultMutableTreeNode nodo_Valida){
		// Depends on fileXsd set by VerificarTipoEnvio. If it is still null, the
		// NullPointerException falls to the last catch and is reported as an incorrect root node.
		Boolean r = true;
		try {		
			// When no schema file exists for the detected type and version, the method reports an
			// unsupported version and returns at once. This path skips
			// SalidaSecuenciaFichero.resultado(false).
			if (!fileXsd.isFile()){
				 String cad = "";
				 if(fileXsd.getName().startsWith("SolicitudBorrador")) cad = "Solicitud de Borrador";
				 if(fileXsd.getName().startsWith("SolicitudCalculos")) cad = "Solicitud de Cálculos";
				 if(fileXsd.getName().startsWith("Bases")) cad = "Bases";
				 String textoValida = "Validación XML:INCORRECTA.";
				 // The label is a new tree node wrapping the text, so the tree shows it through
				 // that node's toString. nodeChanged makes the tree redraw the row.
				 nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
				 ((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
				 DefaultMutableTreeNode nodo_Valida_Error_1 = new DefaultMutableTreeNode(" Verifique si existe una actualización de la aplicación que admita dicha versión de fichero.");
				 ((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_1, nodo_Valida,0);
				 DefaultMutableTreeNode nodo_Valida_Error_2 = new DefaultMutableTreeNode("La aplicación no contempla la validación de ficheros "+cad+ " de versión "+ Version_E +".");
				 ((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_2, nodo_Valida, 1);
				 return false;
			}
			try
			{
				xsd = new StreamSource(fileXsd);
				xml = new StreamSource(this);
				
				SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
				Schema schema = schemaFactory.newSchema(xsd);
				Validator validator = schema.newValidator();
				// An empty string forbids any protocol for fetching external DTDs or schemas while
				// validating.
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
				// Each tick toggles the label between two texts, so the row appears to pulse while
				// validation runs.
				increaseTemperature = new TimerTask() {
			    	public void run() {
			    		String textoValida = nodo_Valida.getUserObject().toString();
						if(textoValida.equals("Validando XML"))	textoValida ="Validando XML ...";
						else textoValida = "Validando XML";
						nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
						((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
			        }
			    };
			    increaserTimer = new Timer("MyTimer");
			    
				// Starts 100 ms later and repeats every 375 ms on the timer's own thread, while
				// validate blocks this thread.
				increaserTimer.schedule(increaseTemperature, 100, 375);
				// With no error handler set, the validator throws on the first schema error, so
				// only that error reaches the catches below.
				validator.validate(xml);
			}
			
			catch (SAXParseException e) {
				String messageParseException_es = getMsgSchemaException(e);
				String errorLinea = "";
				
				
				// When the line number is 0, errorLinea stays empty and an empty child node is
				// still inserted.
				if(e.getLineNumber() != 0)  errorLinea = "Por favor, verifique la línea "+ e.getLineNumber() +" del fichero y revise que sea válida."; 
				SalidaSecuenciaFichero.resultado(false);
				String textoValida = "Validación XML:INCORRECTA.";
				nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
				DefaultMutableTreeNode nodo_Valida_Error_1 = new DefaultMutableTreeNode("El XML NO es válido según Esquema");
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_1, nodo_Valida,0);
				DefaultMutableTreeNode nodo_Valida_Error_2 = new DefaultMutableTreeNode(errorLinea);
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_2, nodo_Valida, 1);
				DefaultMutableTreeNode nodo_Valida_Error_3 = new DefaultMutableTreeNode(messageParseException_es.trim());
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_3, nodo_Valida, 2);
				if (increaserTimer != null) increaserTimer.cancel();
				r = false;
			}	
			catch (SAXException e)
			{
				String messageParseException_es = getMsgSchemaException(e);
				SalidaSecuenciaFichero.resultado(false);
				String textoValida = "Validación XML:INCORRECTA.";
				nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
				DefaultMutableTreeNode nodo_Valida_Error_1 = new DefaultMutableTreeNode("El XML NO es válido según Esquema.");
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_1, nodo_Valida,0);
				DefaultMutableTreeNode nodo_Valida_Error_2 = new DefaultMutableTreeNode(messageParseException_es.trim());
				((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_2, nodo_Valida, 1);
				if (increaserTimer != null) increaserTimer.cancel();
				r = false;
			}
		}
		catch (MalformedURLException e) {
			SalidaSecuenciaFichero.resultado(false);
			String textoValida = "Validación XML:INCORRECTA.";
			nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
			DefaultMutableTreeNode nodo_Valida_Error_1 = new DefaultMutableTreeNode("El XML NO es válido.");
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_1, nodo_Valida,0);
			DefaultMutableTreeNode nodo_Valida_Error_2 = new DefaultMutableTreeNode(e.getMessage());
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_2, nodo_Valida, 1);
			if (increaserTimer != null) increaserTimer.cancel();
			r = false;
		} 
		catch (IOException e) {
			SalidaSecuenciaFichero.resultado(false);
			String textoValida = "Validación XML:INCORRECTA.";
			nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
			DefaultMutableTreeNode nodo_Valida_Error_1 = new DefaultMutableTreeNode("El XML NO es válido.");
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_1, nodo_Valida,0);
			DefaultMutableTreeNode nodo_Valida_Error_2 = new DefaultMutableTreeNode(e.getMessage());
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_2, nodo_Valida, 1);
			if (increaserTimer != null) increaserTimer.cancel();
			r = false;
		}
		catch (Exception e) {
			SalidaSecuenciaFichero.resultado(false);
			String textoValida = "Validación XML:INCORRECTA.";
			nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
			DefaultMutableTreeNode nodo_Valida_Error_1 = new DefaultMutableTreeNode("El XML NO es válido según Esquema.");
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_1, nodo_Valida,0);
			DefaultMutableTreeNode nodo_Valida_Error_2 = new DefaultMutableTreeNode("La especificación del nodo raíz no es correcta.");
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida_Error_2, nodo_Valida, 1);
			if (increaserTimer != null) increaserTimer.cancel();
			r = false;
		}	
		
		// Reached after success and after every caught failure, so the animation timer is stopped
		// on all of those paths. After a success the label keeps whatever text the last tick
		// wrote.
		if (increaserTimer != null) increaserTimer.cancel();
		return r;
	}
	/**
	 * Obtiene la descripción del error.
	 * @param e
	 * @return
	 */
	public final String getMsgSchemaException(Exception e) {
		// Returns the exception's localized message as it is. The SAX handlers above call trim on
		// the result.
		return e.getLocalizedMessage();
	}
	/**
	 * Adapta el XML a formato REX2
	 * @return boolean
	 */
	public final boolean AdaptarREX2(final DefaultMutableTreeNode nodo_Adapta){
		// Depends on fileXmlREX2 set by VerificarTipoEnvio. The one-element array lets the
		// anonymous task read a flag this method later changes, and it also serves as the lock
		// both sides share.
		boolean resultado = true;
		final boolean[] parado = {false};
		increaseTemperature = new TimerTask() {
	    	public void run() {
	    		synchronized (parado) {
	    			// Once the flag is set, a tick the timer has already started returns without
	    			// touching the node.
	    			if (parado[0]) return;
	    			String textoValida = nodo_Adapta.getUserObject().toString();
	    			if(textoValida.equals("Adaptando XML"))	textoValida ="Adaptando XML ...";
	    			else textoValida = "Adaptando XML";
	    			nodo_Adapta.setUserObject(new DefaultMutableTreeNode(textoValida));
	    			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Adapta);
	    		}
	        }
	    };
	    increaserTimer = new Timer("MyTimer");
	    
		increaserTimer.schedule(increaseTemperature, 100, 375);
		// Blocks until the conversion ends. Meanwhile the timer keeps animating the node from its
		// own thread.
		resultado=XMLCompressor.fromXMLtoREX2(this,fileXmlREX2,false);
		// The label animation stops before the result is shown, and a tick already running ends
		// first, so the timer cannot overwrite the failure text.
		synchronized (parado) {
			increaserTimer.cancel();
			parado[0] = true;
		}
		
		// Only a failure rewrites the label; a success leaves the last animation text in place.
		if(!resultado){
			String textoAdapta = "Adaptación XML: INCORRECTO.";
			nodo_Adapta.setUserObject(new DefaultMutableTreeNode(textoAdapta));
			((DefaultTreeModel)Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Adapta);
		}
	
		return resultado;
	}
}
