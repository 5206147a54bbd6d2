/*
 * Checks that processing contribution XML files builds a result tree and queues valid requests in
 * the outbox. procesar clears earlier results and passes the files to the selection step through
 * the Dialogos stub. It then processes them and returns the result tree flattened to text.
 */
package gestores.cotizacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gestores.impresion.buzon.BuzonSalida;

import gui.Interfaces;

import java.io.File;
import java.nio.file.Files;

import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pruebas.Aplicacion;
import pruebas.Dialogos;

public class Gestor_CotizacionTest {

	@ClassRule
	public static TemporaryFolder carpeta = new TemporaryFolder();
	/**
	 * Every test shares one prepared folder, so the outbox keeps what earlier steps queued.
	 */
	private static File app;

	@BeforeClass
	public static void abrir() throws Exception {
		app = Aplicacion.preparar(carpeta.getRoot());
		Aplicacion.abrir(Interfaces.Cotizacion);
	}

	private static File xml(String nombre) {
		return new File("src/test/resources/xml/" + nombre).getAbsoluteFile();
	}

	private static String procesar(File... ficheros) {
		Gestor_Cotizacion.EliminaInfoProcesado();
		Dialogos.ficheros = ficheros;
		Gestor_Cotizacion.Seleccionar_FicheroXML("./", "XML");
		Gestor_Cotizacion.Procesar_FicheroXML();
		return Aplicacion.texto((TreeNode) Interfaces.treeProcesado.getModel().getRoot());
	}


	@Test
	public void solicitudValidaQuedaEnElBuzonDeSalida() throws Exception {
		String arbol = procesar(xml("envio1.xml"));
		assertTrue(arbol, arbol.contains("CORRECTOS (1/1) INCORRECTOS (0/1)"));
		File msj = new File(app, "SVA/Msjenv/envio1.msj");
		assertTrue(msj.isFile());
		String rex2 = new String(Files.readAllBytes(msj.toPath()), "ISO-8859-1");
		// The authorization from the configuration goes into the AU tag, and the message carries
		// no Autorizado text.
		assertTrue(rex2, rex2.contains("<AU>12345678</AU>") && !rex2.contains("Autorizado"));
		assertTrue(rex2, rex2.contains("<Titular>Peña Ibáñez</Titular>"));
		// The outbox index msjsalid.tgs is read as UTF-8 and must list the subject and the message
		// file.
		String bandeja = new String(Files.readAllBytes(new File(app, "SVA/msjsalid.tgs").toPath()), "UTF-8");
		assertTrue(bandeja, bandeja.contains("/ASUNTO/=(BAS10XML10)") && bandeja.contains("envio1.msj"));
		assertEquals(1, BuzonSalida.getMensajes().size());

		// All four files are rejected. envio1.xml is refused this time because it was already
		// processed, so the outbox still holds one message.
		arbol = procesar(xml("otra.xml"), xml("malo.xml"), xml("version7.xml"), xml("envio1.xml"));
		assertTrue(arbol, arbol.contains("CORRECTOS (0/4) INCORRECTOS (4/4)"));
		assertTrue(arbol, arbol.contains("OTRA.XML:(*)\nEl XML NO es válido."));
		// Entries are joined with newlines, so this exact text depends on the order of the tree
		// nodes.
		assertTrue(arbol, arbol.contains("MALO.XML:(*)\nValidación XML:INCORRECTA.\nEl XML NO es válido según Esquema\nPor favor, verifique la línea 3"));
		assertTrue(arbol, arbol.contains("de versión 7."));
		assertTrue(arbol, arbol.contains("ENVIO1.XML:(*)\nEl fichero  envio1.xml no se procesará"));
		assertEquals(1, BuzonSalida.getMensajes().size());
	}
}
