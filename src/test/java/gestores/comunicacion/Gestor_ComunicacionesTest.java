/*
 * Drives the communication manager end to end against a local test server. Class setup starts the
 * server with its own folder and prepares an application folder whose host setting points at that
 * server. It then opens the communication screen. The tests share that folder, the server and
 * static dialog state, so captured messages are cleared before each test and the credential is
 * dropped after it. Credentials are supplied through Dialogos.credencial, and results are checked
 * through dialog text, the text pane, files on both sides and the send counters.
 */
package gestores.comunicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gestores.configuracion.Gestor_Configuracion;
import gestores.cotizacion.Gestor_Cotizacion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;

import gui.Interfaces;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pruebas.Aplicacion;
import pruebas.Dialogos;
import servidor.ServidorPruebas;

public class Gestor_ComunicacionesTest {

	@ClassRule
	public static TemporaryFolder carpeta = new TemporaryFolder();
	private static File app;
	private static ServidorPruebas servidor;
	private static File serv;
	private static final String EPF = new File("src/test/resources/ana.epf").getAbsolutePath();

	@BeforeClass
	public static void abrir() throws Exception {
		serv = carpeta.newFolder("servidor");
		// The server is created with port 0, and the port it actually uses is read back with
		// getPuerto to build the host setting.
		servidor = new ServidorPruebas(0, serv, "00000001/01234567");
		// After the folder, preparar takes key/value pairs, here the authorization, the protocol
		// and the host of the test server.
		app = Aplicacion.preparar(carpeta.newFolder("app"), "Autorizacion", "01234567",
				"UrlProtocoloSSL", "http://", "UrlHostSSL", "localhost:" + servidor.getPuerto());
		Aplicacion.abrir(Interfaces.Comunicacion);
	}

	@AfterClass
	public static void parar() {
		// The server is shared by every test, so it is stopped only once, after all of them.
		servidor.parar();
	}

	@Before
	public void limpiar() {
		Dialogos.mensajes.clear();
		Interfaces.textPane.setText("");
	}

	@After
	public void sinCredencial() {
		// Without this reset, a credential left by one test could answer an authentication prompt
		// in the next.
		Dialogos.credencial = null;
	}

	/** Cambia un ajuste en wincreta.xml, que el programa vuelve a leer al autenticar. */
	private static void cambiar(String clave, String valor) throws Exception {
		// Both steps are needed: setParam alone changes only the in-memory value, which would be
		// lost when the file is read again.
		Gestor_Configuracion.setParam(clave, valor);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(app, "wincreta.xml"))) {
			Gestor_Configuracion.getParametrosConfiguracion().storeToXML(out, "wincretaCfgXML");
		}
	}

	/** Espera a que el programa muestre un mensaje que contenga el texto. */
	private static void esperar(String texto) throws InterruptedException {
		// Polls up to 200 times at 100 ms, about 20 seconds, because the messages come from
		// another thread. On failure the assert reports all captured text.
		for (int i = 0; i < 200 && !Dialogos.todos().contains(texto); i++)
			Thread.sleep(100);
		assertTrue(Dialogos.todos(), Dialogos.todos().contains(texto));
	}

	@Test
	public void enviarMensajeDelBuzonDeSalida() throws Exception {
		// Seleccionar_FicheroXML takes this file from the Dialogos stub instead of a real chooser,
		// and processing then queues envio1.msj in the outbox.
		Dialogos.ficheros = new File[] {new File("src/test/resources/xml/envio1.xml").getAbsoluteFile()};
		Gestor_Cotizacion.Seleccionar_FicheroXML("./", "XML");
		Gestor_Cotizacion.Procesar_FicheroXML();
		assertEquals(1, BuzonSalida.getMensajes().size());
		// The queued bytes are kept so they can be compared with what the server stored.
		byte[] enviado = Files.readAllBytes(new File(app, "SVA/Msjenv/envio1.msj").toPath());

		Dialogos.credencial = new String[] {EPF, "123456"};
		// run() is called directly, so the send runs on the test thread.
		new Gestor_Comunicaciones().new EnvioMensajes().run();
		// This is the message from the receive step that follows the send, so seeing it means the
		// send has finished.
		esperar("No se han encontrado mensajes pendientes de descarga.");
		// La recepción que sigue al envío corre en otro hilo: se espera a que cierre la sesión.
		for (int i = 0; i < 200 && Thread.getAllStackTraces().values().stream().anyMatch(pila -> java.util.Arrays.stream(pila)
				.anyMatch(e -> e.getClassName().endsWith("RecibeMensajesSSL"))); i++)
			Thread.sleep(100);

		// The server keeps each upload in its recibidos folder, and exactly one upload is
		// expected.
		File[] recibidos = new File(serv, "recibidos").listFiles();
		assertEquals(1, recibidos.length);
		assertTrue(java.util.Arrays.equals(enviado, Files.readAllBytes(recibidos[0].toPath())));
		// The transmission id is the server file name up to the first underscore; for example, a
		// name like 4711_envio1 gives 4711.
		String idt = recibidos[0].getName().substring(0, recibidos[0].getName().indexOf('_'));
		// The acknowledgement is read as ISO-8859-1, the same charset the other message files use
		// in these tests.
		String acuse = new String(Files.readAllBytes(new File(app, "SVA/Msjrec/" + idt + ".t01").toPath()), "ISO-8859-1");
		assertTrue(acuse, acuse.startsWith("Recibido el fichero envio1.tmp") && acuse.contains("Identificador de transmisión: " + idt));
		assertTrue(new File(app, "SVA/Archrec/" + idt + ".r01").isFile());
		// A successful send empties the outbox and counts one correct send and no failures.
		assertEquals(0, BuzonSalida.getMensajes().size());
		assertEquals(1, ResultadoConexion.getNumEnvCorrectos());
		assertEquals(0, ResultadoConexion.getNumEnvIncorrectos());
		assertTrue(Interfaces.textPane.getText(), Interfaces.textPane.getText().contains("Usuario autenticado de forma CORRECTA."));
		// The certificate used for authentication is remembered as UltimoEPF, with its absolute
		// path.
		assertEquals(new File(EPF).getAbsolutePath(), Gestor_Configuracion.getParam("UltimoEPF"));
	}

	@Test
	public void recibirMensajesPendientes() throws Exception {
		File descargas = new File(serv, "descargas");
		// Una descarga sin mensajes antes, con el mismo gestor, no estorba a la siguiente.
		Gestor_Comunicaciones gestor = new Gestor_Comunicaciones();
		Dialogos.credencial = new String[] {EPF, "123456"};
		gestor.new RecibeMensajesSSL().run();
		// variante copies a sample and replaces text in it. Here it adds an accented phrase so the
		// test can check that the encoding survives the round trip.
		File acentos = Aplicacion.variante(carpeta.getRoot(), "respuesta.rex2", "Liquidacion con errores", "Liquidación presentada fuera de plazo");
		// Dropping the file into the server's download folder makes it pending. RES10XML10 in the
		// name is the subject matched later.
		Files.move(acentos.toPath(), new File(descargas, "0123456.00.0001.A00.RES10XML10.000.msj").toPath());
		// The count is taken first, so the assertion does not depend on messages received earlier
		// in the class.
		int antes = BuzonEntrada.getMensajes().size();

		Dialogos.credencial = new String[] {EPF, "123456"};
		gestor.new RecibeMensajesSSL().run();

		assertTrue(Dialogos.todos(), Dialogos.todos().contains("Mensajes recibidos con éxito."));
		// After a successful receive, no pending files remain on the server.
		assertEquals(0, descargas.listFiles(File::isFile).length);
		assertEquals(antes + 1, BuzonEntrada.getMensajes().size());
		String xml = "";
		for (Mensaje m : BuzonEntrada.getMensajes())
			if (m.getAsunto().contains("RES10XML10") && m.getParentFile().equals(new File(app, "SVA/Msjrec")))
				xml = new String(Files.readAllBytes(m.toPath()), "ISO-8859-1");
		assertTrue(xml, xml.contains(">Liquidación presentada fuera de plazo<"));
	}

	@Test
	public void erroresDeAccesoYConexion() throws Exception {
		// A wrong password makes autenticarUsuario return false and report the error.
		Dialogos.credencial = new String[] {EPF, "mal"};
		assertFalse(new Gestor_Comunicaciones().autenticarUsuario(true));
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("Password erronea."));

		Dialogos.mensajes.clear();
		// The unattended flag is switched on only for this send and reset right after, so other
		// tests run in attended mode.
		Gestor_Cotizacion.desatendida = true;
		Dialogos.credencial = new String[] {EPF, "mal"};
		new Gestor_Comunicaciones().new EnvioMensajes().run();
		Gestor_Cotizacion.desatendida = false;
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("Se produjeron errores durante el envio"));

		Dialogos.mensajes.clear();
		// The authorization is changed to one the certificate does not belong to, then restored at
		// once for the remaining cases.
		cambiar("Autorizacion", "07654321");
		Dialogos.credencial = new String[] {EPF, "123456"};
		new Gestor_Comunicaciones().new RecibeMensajesSSL().run();
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("no pertenece a la autorización 07654321"));
		cambiar("Autorizacion", "01234567");

		Dialogos.mensajes.clear();
		// The host is pointed at a port where the test server is not listening. It is restored
		// before the asserts, so a failed check does not leave the bad host in the file.
		cambiar("UrlHostSSL", "localhost:1");
		Dialogos.credencial = new String[] {EPF, "123456"};
		new Gestor_Comunicaciones().new RecibeMensajesSSL().run();
		cambiar("UrlHostSSL", "localhost:" + servidor.getPuerto());
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("No pudo completarse la descarga de mensajes."));
		assertTrue(Interfaces.textPane.getText(), Interfaces.textPane.getText().contains("Error en recepción de mensajes."));
	}
}
