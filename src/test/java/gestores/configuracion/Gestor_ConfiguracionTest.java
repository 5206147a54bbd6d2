/*
 * Exercises the startup check, saving and reloading of wincreta.xml, each test in a new temporary
 * application folder. Gestor_Configuracion reads into and saves from the static fields of
 * ConfigurationData. Each test therefore sets the app path and validates first, which creates the
 * file, and only then fills or edits those fields.
 */
package gestores.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pruebas.Dialogos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import gui.Interfaces;
import gui.Interfaces.ConfigurationData;

import javax.swing.JRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Gestor_ConfiguracionTest {

	/**
	 * This is a plain Rule, so every test starts from an empty folder.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void arranqueSinConfigurarYConfigurado() throws Exception {
		File app = carpeta.getRoot();
		Gestor_Configuracion.setAppPath(app.getAbsolutePath());

		// On an empty folder, validation fails but still writes a default wincreta.xml and creates
		// the folder tree.
		assertFalse(Gestor_Configuracion.ValidaConfiguracion());
		File xml = new File(app, "wincreta.xml");
		assertTrue(xml.isFile());
		assertTrue(new File(app, "SVA" + File.separator + "Msjenv").isDirectory());
		assertTrue(new File(app, "Formatos" + File.separator + "xsd").isDirectory());

		// The file is edited directly to imitate a configured install, so the second validation
		// passes and loads the authorization.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(xml)) {
			p.loadFromXML(in);
		}
		assertEquals("2.0", p.getProperty("VersionApp"));
		p.setProperty("Autorizacion", "12345678");
		p.setProperty("FechaAutorizado", "01-02-2020");
		p.setProperty("Titular", "Ana Pruebas");
		try (FileOutputStream out = new FileOutputStream(xml)) {
			p.storeToXML(out, "wincretaCfgXML");
		}

		assertTrue(Gestor_Configuracion.ValidaConfiguracion());
		assertEquals("12345678", gui.Interfaces.ConfigurationData.autorizacion);
	}

	/**
	 * Sets every field to a valid value. Interfaces.rdbConProx is replaced by a new selected
	 * button, so the proxy option is on no matter what earlier tests left behind.
	 */
	private void rellenar() {
		ConfigurationData.autorizacion = "87654321";
		ConfigurationData.fechaautorizacion = "29-02-2024";
		ConfigurationData.despacho = "Despacho Uno";
		ConfigurationData.titular = "Ana Pruebas";
		ConfigurationData.operador = "Luis";
		ConfigurationData.Procesamiento = "3";
		ConfigurationData.Impresora = "PDF";
		ConfigurationData.Conexion = "1";
		ConfigurationData.SProxyServer = "proxy.local";
		ConfigurationData.SProxyPort = "3128";
		ConfigurationData.SProxyUser = "pepe";
		ConfigurationData.SProxyPassword = "secreto";
		ConfigurationData.URLHostSSL = "localhost:8765";
		ConfigurationData.URLProtocolSSL = "http://";
		ConfigurationData.VerHttpSSL = "HTTP/1.1";
		ConfigurationData.URLServletProxyAccesoSSL = "/acceso";
		ConfigurationData.VersionApp = "";
		Interfaces.rdbConProx = new JRadioButton();
		Interfaces.rdbConProx.setSelected(true);
	}

	@Test
	public void guardarYLeerConfiguracion() throws Exception {
		Gestor_Configuracion.setAppPath(carpeta.getRoot().getAbsolutePath());
		Gestor_Configuracion.ValidaConfiguracion();
		rellenar();
		assertTrue(Gestor_Configuracion.GrabarFicheroDeConfiguracion());

		// Clearing the field proves that the value checked below comes back from the file.
		ConfigurationData.autorizacion = null;
		assertTrue(Gestor_Configuracion.ValidaConfiguracion());
		assertEquals("87654321", ConfigurationData.autorizacion);
		assertEquals("29-02-2024", ConfigurationData.fechaautorizacion);
		assertEquals("Despacho Uno", ConfigurationData.despacho);
		assertEquals("Luis", ConfigurationData.operador);
		assertEquals("3", ConfigurationData.Procesamiento);
		assertEquals("1", ConfigurationData.Conexion);
		assertEquals("proxy.local", ConfigurationData.SProxyServer);
		assertEquals("3128", ConfigurationData.SProxyPort);
		assertEquals("secreto", ConfigurationData.SProxyPassword);
		assertEquals("localhost:8765", ConfigurationData.URLHostSSL);
		assertEquals("http://", ConfigurationData.URLProtocolSSL);
		assertEquals("/acceso", ConfigurationData.URLServletProxyAccesoSSL);
	}

	@Test
	public void datosNoValidosSeRechazan() throws Exception {
		Gestor_Configuracion.setAppPath(carpeta.getRoot().getAbsolutePath());
		Gestor_Configuracion.ValidaConfiguracion();
		// vigilar starts collecting dialog messages so the rejection texts can be checked.
		Dialogos.vigilar();
		// Each case gives the field, a bad value and part of the expected message. For example,
		// 15-13-2021 has month 13, and 2021-03-15 is in the wrong order for DD-MM-AAAA.
		String[][] casos = {
				{"autorizacion", "1234567", "ocho d"},
				{"autorizacion", "00000000", "n\u00famero de Autorizaci\u00f3n no v\u00e1lido"},
				{"fecha", "15-13-2021", "DD-MM-AAAA"},
				{"fecha", "2021-03-15", "DD-MM-AAAA"},
				{"servidor", "", "Servidor Proxy"},
				{"puerto", "", "Puerto Proxy"}};
		for (String[] caso : casos) {
			// Refilling before each case means only one field is wrong at a time, so each message
			// can be tied to its case.
			rellenar();
			if (caso[0].equals("autorizacion")) ConfigurationData.autorizacion = caso[1];
			if (caso[0].equals("fecha")) ConfigurationData.fechaautorizacion = caso[1];
			if (caso[0].equals("servidor")) ConfigurationData.SProxyServer = caso[1];
			if (caso[0].equals("puerto")) ConfigurationData.SProxyPort = caso[1];
			Dialogos.mensajes.clear();
			assertFalse(caso[1], Gestor_Configuracion.GrabarFicheroDeConfiguracion());
			assertTrue(Dialogos.todos(), Dialogos.todos().contains(caso[2]));
		}
		// None of the saves succeeded, so the file still holds no valid authorization and
		// validation fails.
		assertFalse(Gestor_Configuracion.ValidaConfiguracion());
	}
}
