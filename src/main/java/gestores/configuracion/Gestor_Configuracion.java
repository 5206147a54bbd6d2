package gestores.configuracion;

import gui.Interfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.swing.JOptionPane;

import utilidad.Comun;
import utilidad.MensajeEmergente;
import utilidad.MetodosComunes;

public class Gestor_Configuracion {
	/**
	 * This is shared static state. ValidarFicheroConfiguracion also resets it to true.
	 */
	public static boolean appConfigurada;	
	private static Properties parametrosConfiguracion;
	private static String appPath = "";
		
	public static final int DatosAutorizado = 0;
	public static final int DatosAplicacion = 1;
	public static final int DatosComunicaciones = 2;
	public static final int DatosLocFicheros = 3;
	public static final int DatosImpresora = 4;
	
	public static String getAppPath() {
		return appPath;
	}

	public static void setAppPath(String appPath) {
		Gestor_Configuracion.appPath = appPath;
	}	
			
	public static Properties getParametrosConfiguracion() {
		return parametrosConfiguracion;
	}

	/** Escribe los parámetros en memoria en wincreta.xml, en la ruta de la aplicación. */
	public static void EscribirFicheroDeConfiguracion() throws IOException {
		try (FileOutputStream out = new FileOutputStream(appPath + File.separatorChar + "wincreta.xml")) {
			parametrosConfiguracion.storeToXML(out, "wincretaCfgXML");
		}
	}

	/**
	 * Métodos públicos
	 * Encargados de validar y cargar la pestaña de configuración. Genera el fichero wincreta.xml en caso de no existir.
	 * Configura la aplicación y esta preparada para usar.
	 * @return true -> La aplicación está preparada y configurada
	 */		
	public static boolean ValidaConfiguracion () {
		// The order matters. The file must be loaded before the version is written and before the
		// directory check reads paths from it. The configuration tab is filled last, even when an
		// earlier step failed.
		appConfigurada = true;		
		// Cargamos la configuración y los parametros generales
		// Intentamos leer el fichero de configuración
		if (!ValidarFicheroConfiguracion())
			appConfigurada = false;		
		else
			ValidaAppVersion ();		

		// Comprobamos que todas las carpetas existan. Si falta alguna la crea			
		if (!ValidarEstructuraDeDirectorios())
			appConfigurada = false;
		
		// Comprobamos los datos del autorizado
		// Numero, Fecha, Titular
		if (!ValidarDatosDeAutorizado())
			appConfigurada = false;
		
		// Volcamos todos los datos del fichero de configuración a los campos de la pestaña de configuración
		CargarFicheroDeConfiguracion();
			
		return appConfigurada;
	}
		
	/**
	 * Lee los datos necesarios desde la configuración XML
	 * Si el fichero no se puede leer lo genera con los valores por defecto y lo vuelve a leer
	 */
	private static boolean ValidarFicheroConfiguracion() {		
		appConfigurada = true;
		try {
			// Intentamos cargar el fichero de configuración
			parametrosConfiguracion = new Properties();
			// Any IOException triggers regeneration. That includes
			// InvalidPropertiesFormatException for malformed XML, so an unreadable file is
			// overwritten with defaults and the user's data in it is lost.
			parametrosConfiguracion.loadFromXML(new FileInputStream(new File (appPath + File.separatorChar + "wincreta.xml")));
		
		} catch (IOException e) {
			// Si el fichero no existe, lo generamos y esperamos
			GenerarFicheroDeConfiguracion();
			try {
				
				// This waits one second after writing the defaults before reading the same file
				// back.
				try { Thread.sleep(1000);
				
				} catch (InterruptedException e1) { e1.printStackTrace(); }
				parametrosConfiguracion.loadFromXML(new FileInputStream(new File (appPath + File.separatorChar + "wincreta.xml")));
				
			} catch (IOException e1) { e1.printStackTrace(); }
			
		} 
		// This returns appConfigurada, which is set to true above. A failed reload of the
		// regenerated file is only printed, not returned.
		return appConfigurada;
	}
	
	/**
	 * Establece la propiedad VersionApp y guarda el fichero de configuración
	 */
	private static void ValidaAppVersion () {
		// Despues de que se genere el fichero de configuración, añadimos una propiedad con la versión de la aplicación
		parametrosConfiguracion.setProperty("VersionApp", "2.0");
		try {
			  EscribirFicheroDeConfiguracion();
		  } catch (FileNotFoundException e) {
			  e.printStackTrace();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }	
	}
	
	/**
	 * Genera de cero el fichero de configuración xml con las opciones generales por defecto
	 */
	private static boolean GenerarFicheroDeConfiguracion () {		  	
		boolean EstadoProceso = true;
		// Directorio donde está el proyecto
		String userDir = getAppPath();
		
		 // parametrosConfiguracion must already exist, because this fills the object created in
		 // ValidarFicheroConfiguracion. Every path hangs off appPath. With appPath "C:\app" on
		 // Windows, FicheroRLC becomes "C:\app\XDCR\RLC".
		 try {
			 // Datos del autorizado, se pedirán al usuario
			 parametrosConfiguracion.setProperty("Autorizacion", "");		 	// Código autorizado
			 parametrosConfiguracion.setProperty("FechaAutorizado", "");	// Fecha autorizado
			 parametrosConfiguracion.setProperty("Despacho", "");			// Despacho del autorizado
			 parametrosConfiguracion.setProperty("Titular", "");			// Nombre
			 parametrosConfiguracion.setProperty("Operador", "");			// Funcionario
			 parametrosConfiguracion.setProperty("Procesamiento", "1");		// Procesamiento Testeo o Real
			 
			 // Localización de los ficheros y carpetas de la aplicación
			 parametrosConfiguracion.setProperty("Fichero", userDir);
			 parametrosConfiguracion.setProperty("FicheroXML", userDir + File.separatorChar + "XECR");
			 parametrosConfiguracion.setProperty("FicheroXMLDestino", userDir + File.separatorChar + "XDCR");
			 parametrosConfiguracion.setProperty("FicheroRLC", userDir + File.separatorChar + "XDCR" + File.separatorChar + "RLC");
			 parametrosConfiguracion.setProperty("FicheroRNT", userDir + File.separatorChar + "XDCR" + File.separatorChar + "RNT");
			 parametrosConfiguracion.setProperty("FicheroFormatos", userDir + File.separatorChar + "Formatos");
			 parametrosConfiguracion.setProperty("FicheroXSD", userDir + File.separatorChar + "Formatos" + File.separatorChar +"xsd");  // Ruta fichero XSD
			 parametrosConfiguracion.setProperty("FicheroXSLT", userDir + File.separatorChar + "Formatos" + File.separatorChar +"xslt"); // Ruta fichero XSLT
			 parametrosConfiguracion.setProperty("FicheroXFA", userDir + File.separatorChar + "Formatos" + File.separatorChar +"xfa"); // Ruta del formato de impresión			 
			 parametrosConfiguracion.setProperty("FicheroSVA", userDir + File.separatorChar + "SVA");			 
			 parametrosConfiguracion.setProperty("FicheroMsjenv", userDir + File.separatorChar + "SVA" + File.separatorChar + "Msjenv");
			 parametrosConfiguracion.setProperty("FicheroMsjrec", userDir + File.separatorChar + "SVA" + File.separatorChar + "Msjrec");
			 parametrosConfiguracion.setProperty("FicheroArchrec", userDir + File.separatorChar + "SVA" + File.separatorChar + "Archrec");			 				 
			 parametrosConfiguracion.setProperty("FicheroInternet", userDir + File.separatorChar + "Internet");
			 parametrosConfiguracion.setProperty("FicheroLogs", userDir + File.separatorChar + "Logs");
			 parametrosConfiguracion.setProperty("FicheroImagen", userDir + File.separatorChar + "Media");
			 parametrosConfiguracion.setProperty("FicheroTMP", userDir + File.separatorChar + "TMP");	
			 parametrosConfiguracion.setProperty("VersionApp", "");
			 
			 // Propiedades de conexion
			 parametrosConfiguracion.setProperty("Impresora", "");	// Impresora donde salen los listados (puede ser pdf)
			 parametrosConfiguracion.setProperty("Conexion", "0"); // Conexión WEB o INTERNET
			 parametrosConfiguracion.setProperty("DNServidorSSL", "Seguridad Social");
			 parametrosConfiguracion.setProperty("SProxyPassword", ""); // Password del servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("SProxyPort", ""); // Puerto del servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("SProxyServer", ""); // Servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("SProxyUser", ""); // Usuario del servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("UrlFicheroPCH", "http://www.seg-social.es/descargas/politicas.pch");
			 parametrosConfiguracion.setProperty("UrlHostSSL", "red.seg-social.es:443");
			 parametrosConfiguracion.setProperty("UrlProtocoloSSL", "https://");
			 parametrosConfiguracion.setProperty("UrlServletProxyAccesoSSL", "/servletns/ProxyAccesoWinSuite");
			 parametrosConfiguracion.setProperty("verHttpSSL", "HTTP/1.0");
			 
			 // Datos de la última presentación (último EPF)
			 parametrosConfiguracion.setProperty("UltimoEPF", "");
			  
			EscribirFicheroDeConfiguracion();
			
		  } catch (Exception e) {
			  // Failure is reported only through the return value.
			  EstadoProceso = false;
		  }
		return EstadoProceso;
	}
	
	
	/**
	 * GrabarFicheroDeConfiguracion
	 * Para Editar el fichero, la versión completa
	 * El usuario puede configurar algunos datos 
	 * Otros los configurará el propio sistema
	 */
	public static boolean GrabarFicheroDeConfiguracion () {		  		
		// Directorio donde está el proyecto
		String userDir = getAppPath();
		boolean resultado = true;		
		
		// The array holds 9 messages and at most five checks below can add one each. Adding checks
		// beyond nine needs a larger array.
		String[] erroresConfiguracion = new String[9];
		int numErroresConfiguracion = 0;
		
		 try {
			 
			 // Reloading from disk before writing keeps every key not set below, such as
			 // FicheroXML and UltimoEPF, at its stored value. It also replaces any in-memory value
			 // set through setParam for keys that exist in the file.
			 parametrosConfiguracion.loadFromXML(new FileInputStream(new File (appPath + File.separatorChar + "wincreta.xml")));
			 // Validaciones
				 if (Interfaces.ConfigurationData.autorizacion.length() < 8 || Interfaces.ConfigurationData.autorizacion.trim().equalsIgnoreCase("")) {
					 erroresConfiguracion[numErroresConfiguracion] = "Rellene correctamente el campo Autorizaci\u00f3n con ocho d\u00edgitos.";
					 numErroresConfiguracion++;
					 resultado = false;
				 }
				 if (Interfaces.ConfigurationData.autorizacion.trim().equalsIgnoreCase("00000000")) {
					 erroresConfiguracion[numErroresConfiguracion] = "Campo n\u00famero de Autorizaci\u00f3n no v\u00e1lido.";
					 numErroresConfiguracion++;
					 resultado = false;
				 }

				 if (!Comun.validarFecha(Interfaces.ConfigurationData.fechaautorizacion)) {
					 erroresConfiguracion[numErroresConfiguracion] = "Rellene correctamente el campo Fecha de Autorizaci\u00f3n en formato DD-MM-AAAA.";
					 numErroresConfiguracion++;
					 resultado = false;					 
				 }

				 // Proxy server and port are required only when the proxy option is selected. User
				 // and password are never required.
				 if (Interfaces.rdbConProx.isSelected()) {
					 if ((Interfaces.ConfigurationData.SProxyServer.length() == 0) || (Interfaces.ConfigurationData.SProxyServer.trim().equalsIgnoreCase(""))) {
						 erroresConfiguracion[numErroresConfiguracion] = "Rellene correctamente el campo Servidor Proxy.";
						 numErroresConfiguracion++;
						 resultado = false;
					 }
					 if ((Interfaces.ConfigurationData.SProxyPort.length() == 0) || (Interfaces.ConfigurationData.SProxyPort.trim().equalsIgnoreCase(""))) {
						 erroresConfiguracion[numErroresConfiguracion] = "Rellene correctamente el campo Puerto Proxy.";
						 numErroresConfiguracion++;
						 resultado = false;
					 } 
				 }			 
				 
				 // On any validation error nothing is written to disk. All messages are shown
				 // together in one dialog.
				 if (!resultado) {
					 String erroresFormateados = "Errores:" + System.getProperty("line.separator");
					 for (int i=0; i < numErroresConfiguracion; i++) {
						 erroresFormateados += erroresConfiguracion[i] + System.getProperty("line.separator");
					 }
					 JOptionPane.showMessageDialog(null, erroresFormateados, MensajeEmergente.TITULO, JOptionPane.ERROR_MESSAGE);
					 return resultado;
				 }					 					 
			 
			 // Si no se encuentra ningún error, se graban todos los datos.
			 
			 // Datos del autorizado, se pide al usuario			 
			 parametrosConfiguracion.setProperty("Autorizacion", Interfaces.ConfigurationData.autorizacion);		 	// Código autorizado
			 parametrosConfiguracion.setProperty("FechaAutorizado", Interfaces.ConfigurationData.fechaautorizacion);	// Fecha autorizado
			 parametrosConfiguracion.setProperty("Despacho", Interfaces.ConfigurationData.despacho);			// Despacho del autorizado
			 parametrosConfiguracion.setProperty("Titular", Interfaces.ConfigurationData.titular);			// Nombre
			 parametrosConfiguracion.setProperty("Operador", Interfaces.ConfigurationData.operador);			// Funcionario
			 parametrosConfiguracion.setProperty("Procesamiento", Interfaces.ConfigurationData.Procesamiento);		// Procesamiento Testeo o Real
			 
			 // Localización de los ficheros y carpetas de la aplicación (FicheroXML no se modifica)
			 parametrosConfiguracion.setProperty("Fichero", userDir);
			 parametrosConfiguracion.setProperty("FicheroXMLDestino", userDir + File.separatorChar + "XDCR");
			 parametrosConfiguracion.setProperty("FicheroRLC", userDir + File.separatorChar + "XDCR" + File.separatorChar + "RLC");
			 parametrosConfiguracion.setProperty("FicheroRNT", userDir + File.separatorChar + "XDCR" + File.separatorChar + "RNT");
			 parametrosConfiguracion.setProperty("FicheroFormatos", userDir + File.separatorChar + "Formatos");
			 parametrosConfiguracion.setProperty("FicheroXSD", userDir + File.separatorChar + "Formatos" + File.separatorChar +"xsd");  // Ruta fichero XSD
			 parametrosConfiguracion.setProperty("FicheroXSLT", userDir + File.separatorChar + "Formatos" + File.separatorChar +"xslt"); // Ruta fichero XSLT
			 parametrosConfiguracion.setProperty("FicheroXFA", userDir + File.separatorChar + "Formatos" + File.separatorChar +"xfa"); // Ruta del formato de impresión			 
			 parametrosConfiguracion.setProperty("FicheroSVA", userDir + File.separatorChar + "SVA");			 
			 parametrosConfiguracion.setProperty("FicheroMsjenv", userDir + File.separatorChar + "SVA" + File.separatorChar + "Msjenv");
			 parametrosConfiguracion.setProperty("FicheroMsjrec", userDir + File.separatorChar + "SVA" + File.separatorChar + "Msjrec");
			 parametrosConfiguracion.setProperty("FicheroArchrec", userDir + File.separatorChar + "SVA" + File.separatorChar + "Archrec");			 
				 
			 parametrosConfiguracion.setProperty("FicheroInternet", userDir + File.separatorChar + "Internet");
			 parametrosConfiguracion.setProperty("FicheroLogs", userDir + File.separatorChar + "Logs");
			 parametrosConfiguracion.setProperty("FicheroImagen", userDir +File.separatorChar + "Media");
			 parametrosConfiguracion.setProperty("FicheroTMP", userDir + File.separatorChar + "TMP");			 
			 // The form's VersionApp is saved here, but ValidaAppVersion sets it back to "2.0" on
			 // the next successful startup load.
			 parametrosConfiguracion.setProperty("VersionApp", Interfaces.ConfigurationData.VersionApp);
			 
			 // Propiedades de conexion
			 parametrosConfiguracion.setProperty("Impresora", Interfaces.ConfigurationData.Impresora);	// Impresora donde salen los listados (puede ser pdf)
			 parametrosConfiguracion.setProperty("Conexion", Interfaces.ConfigurationData.Conexion); // Conexión WEB o INTERNET
			 parametrosConfiguracion.setProperty("DNServidorSSL", "Seguridad Social");
			 parametrosConfiguracion.setProperty("SProxyPassword", Interfaces.ConfigurationData.SProxyPassword); // Password del servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("SProxyPort", Interfaces.ConfigurationData.SProxyPort); // Puerto del servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("SProxyServer", Interfaces.ConfigurationData.SProxyServer); // Servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("SProxyUser", Interfaces.ConfigurationData.SProxyUser); // Usuario del servidor Proxy, vacio si Conexion es WEB
			 parametrosConfiguracion.setProperty("UrlFicheroPCH", "http://www.seg-social.es/descargas/politicas.pch");
			 
			 parametrosConfiguracion.setProperty("UrlHostSSL", Interfaces.ConfigurationData.URLHostSSL);
			 parametrosConfiguracion.setProperty("UrlProtocoloSSL", Interfaces.ConfigurationData.URLProtocolSSL);
			 parametrosConfiguracion.setProperty("UrlServletProxyAccesoSSL", Interfaces.ConfigurationData.URLServletProxyAccesoSSL);
			 parametrosConfiguracion.setProperty("verHttpSSL", Interfaces.ConfigurationData.VerHttpSSL);						 			
			  
			 EscribirFicheroDeConfiguracion();
		  } catch (Exception e) {
			  	// Any exception, including a NullPointerException from an unset form field,
			  	// returns false without showing a message.
			  	return false;
		  }
		
		return resultado;
	}	
		
	/**
	 * Lee los datos necesarios desde la configuración XML
	 * Se cargan los datos desde el fichero de configuración a los campos de la pestaña de configuración
	 */
	public static boolean CargarFicheroDeConfiguracion () {		
		boolean EstadoProceso = true;
		try {
			// Intentamos cargar el fichero de configuración
			parametrosConfiguracion.loadFromXML(new FileInputStream(new File (appPath + File.separatorChar +"wincreta.xml")));
		  } catch (InvalidPropertiesFormatException e) {
			  e.printStackTrace();
		  } catch (FileNotFoundException e) {
			  e.printStackTrace();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		
		// A key absent from the file gives null in the corresponding form field.
		Interfaces.ConfigurationData.autorizacion = parametrosConfiguracion.getProperty("Autorizacion");		// Código autorizado
		Interfaces.ConfigurationData.fechaautorizacion = parametrosConfiguracion.getProperty("FechaAutorizado");// Fecha autorizado
		Interfaces.ConfigurationData.despacho = parametrosConfiguracion.getProperty("Despacho");	// Despacho del autorizado
		Interfaces.ConfigurationData.titular = parametrosConfiguracion.getProperty("Titular");		// Nombre
		Interfaces.ConfigurationData.operador = parametrosConfiguracion.getProperty("Operador");		// Funcionario
		Interfaces.ConfigurationData.Procesamiento = parametrosConfiguracion.getProperty("Procesamiento");// Procesamiento Testeo o Real		
		
		// Propiedades de conexion
		Interfaces.ConfigurationData.Impresora = parametrosConfiguracion.getProperty("Impresora");	// Impresora donde salen los listados (puede ser pdf)
		Interfaces.ConfigurationData.Conexion = parametrosConfiguracion.getProperty("Conexion"); // Conexión WEB o INTERNET
		Interfaces.ConfigurationData.DNServidorSSL = parametrosConfiguracion.getProperty("DNServidorSSL");
		Interfaces.ConfigurationData.SProxyPassword = parametrosConfiguracion.getProperty("SProxyPassword"); // Password del servidor Proxy, vacio si Conexion es WEB
		Interfaces.ConfigurationData.SProxyPort = parametrosConfiguracion.getProperty("SProxyPort"); // Puerto del servidor Proxy, vacio si Conexion es WEB
		Interfaces.ConfigurationData.SProxyServer = parametrosConfiguracion.getProperty("SProxyServer"); // Servidor Proxy, vacio si Conexion es WEB
		Interfaces.ConfigurationData.SProxyUser = parametrosConfiguracion.getProperty("SProxyUser"); // Usuario del servidor Proxy, vacio si Conexion es WEB
		Interfaces.ConfigurationData.URLFicheroPCH = parametrosConfiguracion.getProperty("UrlFicheroPCH");
		
		// Propiedades de conexion SSL
		Interfaces.ConfigurationData.URLHostSSL = parametrosConfiguracion.getProperty("UrlHostSSL");
		Interfaces.ConfigurationData.URLProtocolSSL = parametrosConfiguracion.getProperty("UrlProtocoloSSL");
		Interfaces.ConfigurationData.URLServletProxyAccesoSSL = parametrosConfiguracion.getProperty("UrlServletProxyAccesoSSL");
		Interfaces.ConfigurationData.VerHttpSSL = parametrosConfiguracion.getProperty("verHttpSSL");		
		
		// No se puede editar
		Interfaces.ConfigurationData.UltimoEPF= parametrosConfiguracion.getProperty("UltimoEPF");
			
		// The result is always true, even when the load above failed.
		EstadoProceso = true;
		return EstadoProceso;
	}
			

	/**
	 * Verifica si todas las carpetas y subcarpetas necesarias para el programa existan
	 * Es obligatorio ejecutar este método para así poder evitar excepciones al intentar escribir en ellas
	 */
	private static boolean ValidarEstructuraDeDirectorios () {		
		boolean EstadoProceso = true;			
		// The array sizes must equal the number of slots filled below, 8 and 13. An unassigned
		// slot would pass null to validaCarpeta.
		File []carpetas = new File[8];
		File []subCarpetas = new File[13];
		
		// Formatos y sus subcarpetas
		carpetas[0] = new File (parametrosConfiguracion.getProperty("FicheroFormatos"));
		subCarpetas[0] = new File (parametrosConfiguracion.getProperty("FicheroXSD"));
		subCarpetas[1] = new File (parametrosConfiguracion.getProperty("FicheroXSLT"));
		subCarpetas[2] = new File (parametrosConfiguracion.getProperty("FicheroXFA"));
		
		// Internet y sus subcarpetas
		carpetas[1] = new File (parametrosConfiguracion.getProperty("FicheroInternet"));
		// The Internet subfolders are built from FicheroInternet and not stored as their own keys,
		// so they always follow that folder.
		subCarpetas[3] = new File (parametrosConfiguracion.getProperty("FicheroInternet") + File.separator + "Inbox");
		subCarpetas[4] = new File (parametrosConfiguracion.getProperty("FicheroInternet") + File.separator + "Outbox");
		subCarpetas[5] = new File (parametrosConfiguracion.getProperty("FicheroInternet") + File.separator + "Recibos");
		subCarpetas[6] = new File (parametrosConfiguracion.getProperty("FicheroInternet") + File.separator + "Temp");
		subCarpetas[7] = new File (parametrosConfiguracion.getProperty("FicheroInternet") + File.separator + "Descargas");
		
		// Logs
		carpetas[2] = new File (parametrosConfiguracion.getProperty("FicheroLogs"));
		
		// Media
		carpetas[3] = new File (parametrosConfiguracion.getProperty("FicheroImagen"));
		
		// Carpeta SVA
		carpetas[4] = new File (parametrosConfiguracion.getProperty("FicheroSVA"));
		// Subcarpetas SVA
		subCarpetas[8] = new File (parametrosConfiguracion.getProperty("FicheroMsjenv"));
		subCarpetas[9] = new File (parametrosConfiguracion.getProperty("FicheroMsjrec"));
		subCarpetas[10] = new File (parametrosConfiguracion.getProperty("FicheroArchrec"));		
		
		// TMP
		carpetas[5] = new File (parametrosConfiguracion.getProperty("FicheroTMP"));
		
		// XECR y XDCR
		carpetas[6] = new File (parametrosConfiguracion.getProperty("FicheroXML"));
		subCarpetas[11] = new File (parametrosConfiguracion.getProperty("FicheroRLC"));
		subCarpetas[12] = new File (parametrosConfiguracion.getProperty("FicheroRNT"));		
		carpetas[7] = new File (parametrosConfiguracion.getProperty("FicheroXMLDestino"));
		
		// Top-level folders are handled before subfolders, so each parent is processed first. A
		// failure marks the result false but does not stop the remaining folders.
		for (int i = 0; i < carpetas.length; i++) {
			try {
				MetodosComunes.validaCarpeta (carpetas[i]);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				EstadoProceso = false;
			}
		}
		
		for (int i = 0; i < subCarpetas.length; i++) {
			try {
				MetodosComunes.validaCarpeta (subCarpetas[i]);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				EstadoProceso = false;
			}
		}
		
		return EstadoProceso;
	}
		

	
	/**
	 * Generated defaults leave these three keys empty, so a fresh install reports itself
	 * unconfigured until the user saves them. Despacho and Operador are not checked. A missing key
	 * throws NullPointerException at equals.
	 */
	private static boolean ValidarDatosDeAutorizado () {
		boolean EstadoProceso = true;
		// Validación de campo autorización
		if (parametrosConfiguracion.getProperty("Autorizacion").equals(""))			
			EstadoProceso = false;
		// Validación de campo fecha de autorizado		
		if (parametrosConfiguracion.getProperty("FechaAutorizado").equals("")){			
				EstadoProceso = false;
		}
		// Validación de campo titular
		if (parametrosConfiguracion.getProperty("Titular").equals(""))			
			EstadoProceso = false;
			
		return EstadoProceso;
	}
	
	public static void setParam (String param, String value) {
		// This changes memory only. The value reaches disk on the next storeToXML of this object,
		// but GrabarFicheroDeConfiguracion reloads the file first and overwrites it for keys
		// already stored there.
		parametrosConfiguracion.setProperty(param, value);
	}
	
	public static String getParam (String param) {
		// Returns null for an absent key. parametrosConfiguracion is created only in
		// ValidarFicheroConfiguracion, so calling this before ValidaConfiguracion throws
		// NullPointerException.
		return parametrosConfiguracion.getProperty(param);		
	}

}
