import gestores.comunicacion.Gestor_Comunicaciones;
import gestores.comunicacion.gisscide.JGisscide;
import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonSalida;

import gui.Interfaces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.JOptionPane;

import utilidad.Traza;

/*
 * Clase CretaPruebas
 * Arranque del entorno
 * 
 */

public final class CretaPruebas {
	
//	 Validaciones iniciales de arranque
	private static boolean Arranque() {

		
		boolean appConfigurada = true;
		
		try {
			// Decodes percent escapes such as %20 in the code-source location, so that a path
			// containing spaces resolves to a real directory; a plus sign stays a plus sign.
			String path = URLDecoder.decode(CretaPruebas.class.getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"),"UTF-8");
			// The application path is the directory that holds the jar or class folder, e.g.
			// /opt/app/creta.jar gives /opt/app.
			String appPath = new File(path).getAbsolutePath().substring(0,new File(path).getAbsolutePath().lastIndexOf(File.separator));
			
			// When the location lies under a bin folder, the working directory is used instead of
			// the parent of the location.
			if ((new File(path).getAbsolutePath() + File.separator).toLowerCase().lastIndexOf(File.separator +"bin" + File.separator) != -1) {
			   appPath = System.getProperty("user.dir");
			}

			Gestor_Configuracion.setAppPath(appPath);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Configuration is validated only after setAppPath, because it is resolved against that
		// path.
		appConfigurada = Gestor_Configuracion.ValidaConfiguracion();
		
		
		// With an invalid configuration, only the configuration screen is opened, and none of the
		// services below are started.
		if (!appConfigurada){
			  Interfaces.pestanyasConfiguracion= false;
			  Interfaces.show(Interfaces.Configuracion);
		}else{

			// WinCreta solamente administrar una instancia
			// ============================================
			try {
				Interfaces.pestanyasConfiguracion= true;
				// Any IOException from opening the log is treated as a second instance already
				// running, and the process exits.
				Traza.init(Gestor_Configuracion.getAppPath() + File.separatorChar + "wincreta.log",CretaPruebas.class);
			}catch ( IOException e1) {
				JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(),
				"<html><font color='red'><b>ATENCIÓN:</b></font><br>No es posible iniciar multiples instancias de la aplicacion.<br>Por favor, compruebe que la aplicación no ha sido iniciada con anterioridad.</html>",
				"Aviso WinCreta Beta", JOptionPane.WARNING_MESSAGE);
				System.exit(0);
				e1.printStackTrace();
			}
	
			BuzonEntrada.verificar();
			BuzonSalida.verificar();
			
	  		Gestor_Comunicaciones.inicializaAutorizado();
	  		
			try {
				File entrust = new File(Gestor_Configuracion.getParam("Fichero") + File.separator + "entrust.ini");
				File seguridad = new File(Gestor_Configuracion.getParam("Fichero") + File.separator + "seguridad.ini");
				
				// A FileNotFoundException here only shows a warning, and startup goes on to open
				// the main window.
				JGisscide.inicializar(entrust,seguridad);
				
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(),
						"Se ha producido un error en la aplicación. " + 
						System.getProperty("line.separator")+
						Gestor_Configuracion.getParam("Fichero") + File.separator + "entrust.ini" +
						System.getProperty("line.separator")+
						Gestor_Configuracion.getParam("Fichero") + File.separator + "seguridad.ini" +
						System.getProperty("line.separator")+
						"Por favor, revise que las rutas de los ficheros sean correctas.",
						"Información WinCreta Beta", JOptionPane.WARNING_MESSAGE);
					e.printStackTrace();
			}
  		
			//La ventana principal no se muestra hasta que todo el entorno de trabajo esta listo.
			Interfaces.show(Interfaces.Inicio);
	  		
		}
		return appConfigurada;
	}
	
	// main method of the project
	public static void main(String[] args) {
		Arranque();
		
	}

}
