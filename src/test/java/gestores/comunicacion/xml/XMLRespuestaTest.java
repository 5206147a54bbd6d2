/*
 * Checks the processing of received responses. Aplicacion.recibir places a sample in the inbox as
 * an XMLRespuesta with a given subject, and Procesar converts it. The tests then inspect the
 * produced XML, the inbox, the Calculos and Errores viewers, and the Seguimiento tables. Class
 * setup prepares one application folder and opens the mailbox screen. All tests share that folder
 * and the static idt that recibir updates. Small builders assemble tagged fragments that are
 * spliced into a sample to inject error codes.
 */
package gestores.comunicacion.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import almacen.basedatos.gestor.Seguimiento;

import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.mensajes.Mensaje;

import gui.Calculos;
import gui.Errores;
import gui.Interfaces;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pruebas.Aplicacion;
import pruebas.Dialogos;

public class XMLRespuestaTest {

	@ClassRule
	public static TemporaryFolder carpeta = new TemporaryFolder();
	private static File app;
	/**
	 * This is the id of the last response received through recibir, used to build expected file
	 * names, so it must be read right after that call.
	 */
	private static int idt;

	@BeforeClass
	public static void abrir() throws Exception {
		app = Aplicacion.preparar(carpeta.getRoot(), "Autorizacion", "01234567");
		Aplicacion.abrir(Interfaces.Buzon);
	}

	@Before
	public void limpiar() {
		Dialogos.mensajes.clear();
	}

	static XMLRespuesta recibir(String muestra, String asunto) throws Exception {
		XMLRespuesta r = Aplicacion.recibir(muestra, asunto);
		// getIdt is a string, and a non-numeric id would make parseInt throw.
		idt = Integer.parseInt(r.getIdt());
		return r;
	}

	private static String texto(TreeModel modelo) {
		return Aplicacion.texto((TreeNode) modelo.getRoot());
	}


	/**
	 * For example, errores("E1", "E2") gives one t24 holding two t25 entries, each with the code
	 * in t26 and "Error <code>" in t27. With no codes, the result is an empty t24.
	 */
	private static String errores(String... codigos) {
		String e = "<t24>";
		for (String c : codigos)
			e += "<t25><t26>" + c + "</t26><t27>Error " + c + "</t27></t25>";
		return e + "</t24>";
	}

	/**
	 * The error block is appended only when codes are given, so a value-only field has no t24.
	 */
	private static String dato(String codigo, String valor, String... errores) {
		return "<t2><t3>C</t3><t4>" + codigo + "</t4><t5>" + valor + "</t5>" + (errores.length > 0 ? errores(errores) : "") + "</t2>";
	}

	/**
	 * The period tags carry fixed values. Any tramo-level errors go between them and the t9
	 * holding the field.
	 */
	private static String tramo(String errores, String dato) {
		return "<t31><t32><t33><t22>01</t22><t20>01</t20><t21>2024</t21></t33><t34><t22>31</t22><t20>01</t20><t21>2024</t21></t34>"
				+ errores + "<t9>" + dato + "</t9></t32></t31>";
	}

	/**
	 * Worker-level errors come right after the t30 number and before the tramos; either part may
	 * be an empty string.
	 */
	private static String trabajador(String naf, String errores, String tramos) {
		return "<t29><t30>" + naf + "</t30>" + errores + tramos + "</t29>";
	}

	/**
	 * Walks the component tree depth first. A JTree is collected without looking inside it, and
	 * any other container is searched recursively.
	 */
	private static java.util.List<javax.swing.JTree> arboles(java.awt.Container c) {
		java.util.List<javax.swing.JTree> lista = new java.util.ArrayList<javax.swing.JTree>();
		for (java.awt.Component h : c.getComponents())
			if (h instanceof javax.swing.JTree)
				lista.add((javax.swing.JTree) h);
			else if (h instanceof java.awt.Container)
				lista.addAll(arboles((java.awt.Container) h));
		return lista;
	}

	/**
	 * Matches on the exact absolute path string, so a path written another way would not be found.
	 */
	private static boolean enBuzon(String ruta) {
		for (Mensaje m : BuzonEntrada.getMensajes())
			if (m.getAbsolutePath().equals(ruta))
				return true;
		return false;
	}

	@Test
	public void calculosRecibidosYSuVisor() throws Exception {
		// The subject CAL10XML10 makes Procesar treat the sample as a calculations response.
		XMLRespuesta r = recibir("calculos.rex2", "CAL10XML10");
		assertTrue(r.Procesar());
		File xml = r.getFileXmlDREX2();
		String contenido = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-1");
		assertTrue(contenido, contenido.contains("<Naf>289876543210</Naf>") && contenido.contains("</Calculos>"));
		assertTrue(enBuzon(xml.getAbsolutePath()));

		Calculos visor = new Calculos();
		visor.showCalculos(xml);
		String arbol = texto(visor.treeCalculos.getModel());
		assertTrue(arbol, arbol.contains("REF-CAL-1") && arbol.contains("NAF: 281234567890") && arbol.contains("NAF: 289876543210"));
		assertTrue(visor.lblRef.getText(), visor.lblRef.getText().contains("Autorizado: 01234567") && visor.lblRef.getText().contains("05/02/2024 10:15:30"));
		visor.frameCalculos.dispose();

		Calculos otro = new Calculos();
		// A missing file still opens the viewer, but without the sample's reference, so no
		// exception is expected.
		otro.showCalculos(new File(carpeta.getRoot(), "no-existe.xml"));
		assertFalse(texto(otro.treeCalculos.getModel()).contains("REF-CAL-1"));
		otro.frameCalculos.dispose();
	}

	@Test
	public void erroresRecibidosYSusVisores() throws Exception {
		// Trabajadores tratados (t7) y no tratados (t6) con tramos cuyos datos tienen errores (códigos E4xx a E7xx).
		String tratados = trabajador("280000000001", "", tramo("", dato("D02", "000100", "E400", "E401")))
				+ trabajador("280000000003", "", tramo("", dato("D03", "000200")));
		String noTratados = trabajador("280000000001", errores("E500"), "")
				+ trabajador("280000000002", "", tramo(errores("E600"), dato("D04", "000300", "E601", "E602")))
				+ trabajador("280000000003", "", tramo("", dato("D05", "000400", "E700")));
		// Replacements come in pairs of old and new text. The t5 value 123 later shows as "Valor:
		// 1,23", two implied decimals. The last pair appends the extra treated workers and a whole
		// t6 block of untreated ones before the closing tags.
		File acentos = Aplicacion.variante(carpeta.getRoot(), "respuesta.rex2", "Liquidacion con errores", "Liquidación presentada fuera de plazo",
				"<t5>012345</t5>", "<t5>123</t5>", "</t29></t28></t7></t12>", "</t29>" + tratados + "</t28></t7><t6><t7><t28>" + noTratados + "</t28></t7></t6></t12>");
		XMLRespuesta r = recibir(acentos.getAbsolutePath(), "RES10XML10");
		assertTrue(r.Procesar());
		File xml = r.getFileXmlDREX2();
		assertTrue(enBuzon(xml.getAbsolutePath()));

		Errores visor = new Errores();
		visor.showCCC(xml);
		String arbol = texto(visor.tree.getModel());
		assertTrue(arbol, arbol.contains("REF-RES-1") && arbol.contains("E100") && arbol.contains("E200"));
		assertTrue(arbol, arbol.contains("Liquidación presentada fuera de plazo") && arbol.contains("Valor: 1,23"));
		// Row 1 is selected, and Enter is delivered straight to each key listener, which opens the
		// detail trees beside the main one.
		visor.tree.setSelectionRow(1);
		for (java.awt.event.KeyListener l : visor.tree.getKeyListeners())
			l.keyPressed(new java.awt.event.KeyEvent(visor.tree, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
		String derecho = "";
		// The text of every tree except the main one is joined into one string to check the detail
		// view.
		for (javax.swing.JTree t : arboles(visor.frmCretpruebasVisorDe.getContentPane()))
			if (t != visor.tree)
				derecho += texto(t.getModel());
		// Equal first and last positions prove that E401 is listed exactly once.
		assertTrue(derecho, derecho.contains("E401 ,") && derecho.indexOf("E401 ,") == derecho.lastIndexOf("E401 ,"));
		assertTrue(derecho, derecho.contains("E602 , Error E602") && derecho.contains("E700 , Error E700"));
		visor.frmCretpruebasVisorDe.dispose();

		Errores arbolXml = new Errores();
		arbolXml.showXMLTree(xml);
		arbol = texto(arbolXml.tree.getModel());
		assertTrue(arbol, arbol.contains("Campo Valor no valido"));
		arbolXml.tree.setSelectionRow(1);
		// This path goes through dispatchEvent, and only the absence of an exception is checked.
		arbolXml.tree.dispatchEvent(new java.awt.event.KeyEvent(arbolXml.tree, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
		arbolXml.frmCretpruebasVisorDe.dispose();
	}

	@Test
	public void recibosYRelacionesSeGuardanEnLaBaseDeDatos() throws Exception {
		// An accented company name checks that the text reaches the database unchanged.
		File acentos = Aplicacion.variante(carpeta.getRoot(), "rlc.rex2", "DE PRUEBAS", "PEÑA IBÁÑEZ");
		XMLRespuesta rlc = recibir(acentos.getAbsolutePath(), "RLC10XML10");
		assertTrue(rlc.Procesar());
		// A processed RLC response is stored under XDCR/RLC with the transmission id as its file
		// name.
		assertTrue(new File(app, "XDCR/RLC/" + idt + ".xml").isFile());
		// getRowSet returns null when the query fails, so a failure would show here as an
		// exception on rs.next().
		ResultSet rs = Seguimiento.getRowSet("SELECT CCC, RAZONSOCIAL, PERIODOLIQUIDACION, REFERENCIA, CUOTALIQUIDAR, AUTORIZADO FROM F_RLC");
		assertTrue(rs.next());
		assertEquals("011128123456789", rs.getString("CCC"));
		assertEquals("EMPRESA PEÑA IBÁÑEZ SL", rs.getString("RAZONSOCIAL"));
		assertEquals(20240101, rs.getInt("PERIODOLIQUIDACION"));
		// REFERENCIA holds the stored file name, which links the row to the file under XDCR/RLC.
		assertEquals(idt + ".xml", rs.getString("REFERENCIA"));
		assertEquals("54225", rs.getString("CUOTALIQUIDAR"));

		XMLRespuesta rnt = recibir("rnt.rex2", "RNT10XML10");
		assertTrue(rnt.Procesar());
		rs = Seguimiento.getRowSet("SELECT CCC, RAZONSOCIAL FROM F_RNT");
		assertTrue(rs.next());
		assertEquals("011108765432109", rs.getString("CCC"));
		assertEquals("OTRA EMPRESA SA", rs.getString("RAZONSOCIAL"));
	}

	@Test
	public void respuestasQueNoSeProcesan() throws Exception {
		// With the subject BAS10XML10, even valid calculations content is not processed, and the
		// response is marked not processable.
		XMLRespuesta acuse = recibir("calculos.rex2", "BAS10XML10");
		assertFalse(acuse.Procesar());
		assertFalse(acuse.esProcesable);

		// The target already has the .xml extension, so Procesar refuses it. Apart from the path
		// and subject, the constructor arguments are left as empty strings.
		XMLRespuesta yaXml = new XMLRespuesta(new File(app, "SVA/Msjrec/" + idt + ".xml").getAbsolutePath(), "", "", "", "RES10XML10", "", "", "");
		Files.write(yaXml.toPath(), "<Respuesta/>".getBytes());
		assertFalse(yaXml.Procesar());
		assertFalse(yaXml.esProcesable);

		// A path with no file behind it produces the localization message instead of an exception.
		XMLRespuesta falta = new XMLRespuesta(new File(app, "SVA/Msjrec/no.msj").getAbsolutePath(), "", "", "", "CAL10XML10", "", "", "");
		assertFalse(falta.Procesar());
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("No es posible localizar el mensaje descargado"));

		Dialogos.mensajes.clear();
		// Changing /V1/ to /V7/ gives a version the processing does not handle.
		File v7 = Aplicacion.variante(carpeta.getRoot(), "calculos.rex2", "/V1/", "/V7/");
		XMLRespuesta version = new XMLRespuesta(v7.getAbsolutePath(), "", "", "", "CAL10XML10", "", "", "");
		assertFalse(version.Procesar());
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("Versión de fichero no contemplada"));
	}
}
