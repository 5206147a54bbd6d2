package pruebas;

import gestores.comunicacion.Gestor_Comunicaciones;
import gestores.comunicacion.gisscide.JGisscide;
import gestores.comunicacion.xml.XMLRespuesta;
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
import java.util.Collections;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.tree.TreeNode;

import utilidad.Traza;

/**
 * Prepara una carpeta de aplicación configurada (con los Formatos de src/main/app) y abre la
 * ventana principal del programa en el panel indicado.
 */
public class Aplicacion {

	private static int transmision = 2000;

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

	/** Deja una respuesta de muestra en el buzón de entrada como lo hace la descarga, lista para procesarla. */
	public static XMLRespuesta recibir(String muestra, String asunto) throws Exception {
		String idt = String.valueOf(++transmision);
		File msj = new File(Gestor_Configuracion.getParam("FicheroMsjrec"), idt + ".msj");
		File origen = new File(muestra).isAbsolute() ? new File(muestra) : new File("src/test/resources/xml/" + muestra);
		Files.copy(origen.toPath(), msj.toPath());
		BuzonEntrada.addMensaje(BuzonEntrada.messageFactory("/FECHA/=05-02-2024|/HORA/=10:15:30|/DIRECCION/=|/ASUNTO/="
				+ asunto + "|/MSJ/=" + msj.getAbsolutePath() + "|/IDT/=" + idt + "|/NUMENVIO/=0001|/NUMSUBENVIO/=A00|/USUARIO/=0123456|"));
		return new XMLRespuesta(msj.getAbsolutePath(), "05-02-2024", "10:15:30", idt, asunto, "0001", "A00", "0123456");
	}

	/** Copia en la carpeta una muestra con cada texto cambiado por el que le sigue, byte a byte (ISO-8859-1). */
	public static File variante(File carpeta, String muestra, String... cambios) throws Exception {
		String texto = new String(Files.readAllBytes(new File("src/test/resources/xml/" + muestra).toPath()), "ISO-8859-1");
		for (int i = 0; i + 1 < cambios.length; i += 2)
			texto = texto.replace(cambios[i], cambios[i + 1]);
		File copia = File.createTempFile("variante", ".rex2", carpeta);
		Files.write(copia.toPath(), texto.getBytes("ISO-8859-1"));
		return copia;
	}

	/** El texto de un árbol, un nodo por línea. */
	public static String texto(TreeNode nodo) {
		StringBuilder sb = new StringBuilder(String.valueOf(nodo)).append('\n');
		for (TreeNode hijo : Collections.list(nodo.children()))
			sb.append(texto(hijo));
		return sb.toString();
	}

	/** Abre la ventana en el panel dado y espera a que esté construida. */
	public static void abrir(int panel) throws Exception {
		Dialogos.vigilar();
		Interfaces.show(panel);
		EventQueue.invokeAndWait(() -> { });
		EventQueue.invokeAndWait(() -> { });
	}
}
