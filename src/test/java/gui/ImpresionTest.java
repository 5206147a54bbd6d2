/*
 * Checks the print screen of the program against sample responses loaded into a shared temporary
 * application folder. The class setup opens the window on the print panel and processes three
 * samples: two RLC documents that differ only in CCC number and company name, and one RNT
 * document. Each test first clicks its own list button to fill the tree. It then reads the tree as
 * text, drives the search panel, and generates PDFs through Gestor_Impresion. The window, the tree
 * in Interfaces and the Dialogos message list are static, so every test works on the same state.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gestores.impresion.Gestor_Impresion;
import gestores.impresion.MensajeImpresion;
import gestores.impresion.buzon.mensajes.Mensaje;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.XfaForm;

import pruebas.Aplicacion;
import pruebas.Dialogos;
import utilidad.Comun;

public class ImpresionTest {

	/**
	 * The folder is created once for the whole class and removed after the last test, so files
	 * changed by one test stay changed for the next.
	 */
	@ClassRule
	public static TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void abrir() throws Exception {
		// preparar applies these pairs after its own defaults, so the authorisation number here
		// replaces the default one.
		Aplicacion.preparar(carpeta.getRoot(), "Autorizacion", "01234567");
		Aplicacion.abrir(Interfaces.Impresion);
		assertTrue(Aplicacion.recibir("rlc.rex2", "RLC10XML10").Procesar());
		// Turns the first sample into a second employer: "123456789" becomes "555555555" and the
		// company name changes, which yields the CCC 011128555555555 expected below.
		File otra = Aplicacion.variante(carpeta.getRoot(), "rlc.rex2", "123456789", "555555555", "EMPRESA DE PRUEBAS SL", "SEGUNDA EMPRESA SL");
		assertTrue(Aplicacion.recibir(otra.getAbsolutePath(), "RLC10XML10").Procesar());
		assertTrue(Aplicacion.recibir("rnt.rex2", "RNT10XML10").Procesar());
	}

	private static String arbol() {
		return Aplicacion.texto((TreeNode) Interfaces.arbolImpresion.getModel().getRoot());
	}


	/**
	 * Only direct children are collected, so the search fields must sit directly in panelBuscar,
	 * in the order regime, province, number.
	 */
	private static <T extends Component> List<T> componentes(java.awt.Container c, Class<T> tipo) {
		List<T> lista = new ArrayList<T>();
		for (Component h : c.getComponents())
			if (tipo.isInstance(h))
				lista.add(tipo.cast(h));
		return lista;
	}

	private static void buscar(String reg, String prov, String num) throws Exception {
		EventQueue.invokeAndWait(() -> {
			List<JTextField> campos = componentes(Interfaces.panelBuscar, JTextField.class);
			campos.get(0).setText(reg);
			campos.get(1).setText(prov);
			campos.get(2).setText(num);
		});
		// El botón muestra sus avisos en diálogos modales: se pulsa fuera del hilo de eventos para no esperar por ellos.
		EventQueue.invokeLater(() -> componentes(Interfaces.panelBuscar, JButton.class).get(0).doClick());
		// Pumps the event queue about 20 times, roughly 2 seconds. The dialog watcher closes a
		// dialog only on its second pass after seeing it, so a warning needs at least two of its
		// 100 ms rounds to be closed and recorded.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> { });
		}
	}

	private static Mensaje primerDocumento() {
		// Takes the first group under the root and that group's first document; getChildAt throws
		// if the tree is empty.
		DefaultMutableTreeNode rama = (DefaultMutableTreeNode) ((TreeNode) Interfaces.arbolImpresion.getModel().getRoot()).getChildAt(0);
		return new Mensaje((MensajeImpresion) rama.getChildAt(0));
	}

	@Test
	public void documentosPorCccYSuPdf() throws Exception {
		EventQueue.invokeAndWait(() -> Interfaces.btnImpRLC.doClick());
		String todos = arbol();
		assertTrue(todos, todos.contains("CCC = 011128123456789 - Razón Social: EMPRESA DE PRUEBAS SL"));
		assertTrue(todos, todos.contains("CCC = 011128555555555 - Razón Social: SEGUNDA EMPRESA SL"));
		assertTrue(todos, todos.contains("Enero del 2024"));

		buscar("0111", "28", "123456789");
		String filtrado = arbol();
		assertTrue(filtrado, filtrado.contains("011128123456789") && !filtrado.contains("555555555"));

		Dialogos.mensajes.clear();
		// A regime containing a letter must raise a warning that mentions the regime, and must
		// leave the previous filter's tree unchanged.
		buscar("01A1", "28", "123456789");
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("(Régimen)"));
		assertEquals(filtrado, arbol());

		Mensaje mensaje = primerDocumento();
		assertTrue(new Gestor_Impresion().visualizaRespuestas(mensaje));
		// The PDF is expected under the name that Comun.getFileName gives for the message path,
		// plus ".pdf".
		File pdf = new File(Comun.getFileName(mensaje.getRuta()) + ".pdf");
		assertTrue(pdf.getPath(), pdf.isFile());
		XfaForm xfa = new XfaForm(new PdfReader(pdf.getAbsolutePath()));
		// Serialises the XFA datasets, the form's filled-in data, to check the values written into
		// the template.
		String datos = new String(XfaForm.serializeDoc(xfa.getDatasetsNode()), "UTF-8");
		assertTrue(datos, datos.contains("EMPRESA DE PRUEBAS SL") && datos.contains("<CuotaALiquidar>54225</CuotaALiquidar>"));
	}

	@Test
	public void relacionesNominalesYPlantillaQueFalta() throws Exception {
		EventQueue.invokeAndWait(() -> Interfaces.btnImpRNT.doClick());
		assertTrue(arbol(), arbol().contains("CCC = 011108765432109 - Razón Social: OTRA EMPRESA SA"));
		Mensaje mensaje = primerDocumento();
		assertTrue(new Gestor_Impresion().visualizaRespuestas(mensaje));
		assertTrue(new File(Comun.getFileName(mensaje.getRuta()) + ".pdf").isFile());

		// The template is deleted only from the copy in the temporary folder, and it stays missing
		// for the rest of the class.
		new File(carpeta.getRoot(), "Formatos/xfa/RNT.pdf").delete();
		Dialogos.mensajes.clear();
		assertFalse(new Gestor_Impresion().visualizaRespuestas(mensaje));
		assertTrue(Dialogos.todos(), Dialogos.todos().contains("verifique que el fichero exista"));
	}
}
