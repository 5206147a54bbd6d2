package pruebas;

import gestores.comunicacion.Gestor_Comunicaciones;
import gestores.comunicacion.gisscide.JGisscide;
import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonSalida;

import gui.Interfaces;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.stream.Stream;

import utilidad.Traza;

/**
 * Prepara una carpeta de aplicación configurada (con los Formatos de src/main/app) y abre la
 * ventana principal del programa en el panel indicado.
 */
public class Aplicacion {

	public static File preparar(File carpeta, String... ajustes) throws Exception {
		Path origen = new File("src/main/app/Formatos").toPath();
		try (Stream<Path> rutas = Files.walk(origen)) {
			for (Path p : (Iterable<Path>) rutas::iterator) {
				Path destino = carpeta.toPath().resolve("Formatos").resolve(origen.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(destino);
				else
					Files.copy(p, destino, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Gestor_Configuracion.setAppPath(carpeta.getAbsolutePath());
		Gestor_Configuracion.ValidaConfiguracion();
		Gestor_Configuracion.setParam("Autorizacion", "12345678");
		Gestor_Configuracion.setParam("FechaAutorizado", "01-02-2020");
		Gestor_Configuracion.setParam("Titular", "Ana Pruebas");
		for (int i = 0; i + 1 < ajustes.length; i += 2)
			Gestor_Configuracion.setParam(ajustes[i], ajustes[i + 1]);
		Properties p = Gestor_Configuracion.getParametrosConfiguracion();
		try (FileOutputStream out = new FileOutputStream(new File(carpeta, "wincreta.xml"))) {
			p.storeToXML(out, "wincretaCfgXML");
		}
		if (!Gestor_Configuracion.ValidaConfiguracion())
			throw new IllegalStateException("configuración no válida");
		Traza.init(new File(carpeta, "wincreta.log").getAbsolutePath(), Aplicacion.class);
		BuzonEntrada.verificar();
		BuzonSalida.verificar();
		Gestor_Comunicaciones.inicializaAutorizado();
		JGisscide.inicializar(new File(carpeta, "entrust.ini"), new File(carpeta, "seguridad.ini"));
		return carpeta;
	}

	/** Abre la ventana en el panel dado y espera a que esté construida. */
	public static void abrir(int panel) throws Exception {
		Dialogos.vigilar();
		Interfaces.show(panel);
		EventQueue.invokeAndWait(() -> { });
		EventQueue.invokeAndWait(() -> { });
	}
}
