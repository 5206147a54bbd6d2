/*
 * Checks the inbox and outbox lists against the files behind them. Entries are registered, and
 * verificar reloads the lists. getMensajesSinReferencia lists entries whose message file is
 * missing, and deleteMensaje removes both the file and the entry. Both tests share one prepared
 * application folder.
 */
package gestores.impresion.buzon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gestores.comunicacion.xml.XMLEnvio;
import gestores.impresion.buzon.mensajes.Mensaje;

import java.io.File;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pruebas.Aplicacion;

public class BuzonesTest {

	@ClassRule
	public static TemporaryFolder carpeta = new TemporaryFolder();
	private static File app;

	@BeforeClass
	public static void preparar() throws Exception {
		app = Aplicacion.preparar(carpeta.getRoot());
	}

	/**
	 * Linear search by file name; returns null when no entry matches.
	 */
	private static Mensaje buscar(java.util.Vector<Mensaje> mensajes, String nombre) {
		for (Mensaje m : mensajes)
			if (m.getName().equals(nombre))
				return m;
		return null;
	}

	@Test
	public void buzonDeEntradaListaYBorra() throws Exception {
		File msjrec = new File(app, "SVA/Msjrec");
		// Only 3001 gets a file, so 3002 is the entry expected without a reference.
		Files.write(new File(msjrec, "3001.msj").toPath(), "uno".getBytes());
		// Each entry is a line of /KEY/=value pairs separated by vertical bars, and only IDT and
		// the message file name differ between the two.
		for (String idt : new String[] {"3001", "3002"})
			BuzonEntrada.addMensaje(BuzonEntrada.messageFactory("/FECHA/=05-02-2024|/HORA/=10:15:30|/DIRECCION/=|/ASUNTO/=CAL10XML10|/MSJ/="
					+ new File(msjrec, idt + ".msj").getAbsolutePath() + "|/IDT/=" + idt + "|/USUARIO/=0123456|"));

		// verificar reloads the inbox before the counts and fields are read.
		BuzonEntrada.verificar();
		assertEquals(2, BuzonEntrada.getMensajes().size());
		Mensaje uno = buscar(BuzonEntrada.getMensajes(), "3001.msj");
		assertEquals("05-02-2024", uno.getFecha());
		assertEquals("10:15:30", uno.getHora());
		assertEquals("CAL10XML10", uno.getAsunto());
		assertEquals(1, BuzonEntrada.getMensajesSinReferencia().size());
		assertEquals("3002.msj", BuzonEntrada.getMensajesSinReferencia().get(0).getName());

		assertTrue(BuzonEntrada.deleteMensaje(uno));
		assertFalse(new File(msjrec, "3001.msj").exists());
		BuzonEntrada.verificar();
		assertEquals(1, BuzonEntrada.getMensajes().size());
		// The inbox index msjentra.tgs is rewritten without the deleted message.
		assertFalse(new String(Files.readAllBytes(new File(app, "SVA/msjentra.tgs").toPath())).contains("3001.msj"));
	}

	@Test
	public void buzonDeSalidaListaYBorra() throws Exception {
		File xecr = new File(app, "XECR");
		for (String nombre : new String[] {"a", "b"}) {
			XMLEnvio xml = new XMLEnvio(new File(xecr, nombre + ".xml").getAbsolutePath());
			// escribir registers a.msj and b.msj in the outbox, and only a.msj is given a file
			// afterwards, so b.msj ends up without a reference.
			assertTrue(BuzonSalida.escribir(new Mensaje(xml, xml.getAbsolutePath(), "/ASUNTO/=(BAS10XML10)|"), new DefaultMutableTreeNode()));
		}
		Files.write(new File(app, "SVA/Msjenv/a.msj").toPath(), "<BA>".getBytes());

		BuzonSalida.verificar();
		assertEquals(2, BuzonSalida.getMensajes().size());
		assertEquals(1, BuzonSalida.getMensajesSinReferencia().size());
		assertEquals("b.msj", BuzonSalida.getMensajesSinReferencia().get(0).getName());
		Mensaje a = buscar(BuzonSalida.getMensajes(), "a.msj");
		// The subject keeps its parentheses exactly as written in the entry.
		assertEquals("(BAS10XML10)", a.getAsunto());

		assertTrue(BuzonSalida.deleteMensaje(a));
		assertFalse(new File(app, "SVA/Msjenv/a.msj").exists());
		BuzonSalida.verificar();
		assertEquals(1, BuzonSalida.getMensajes().size());
	}
}
