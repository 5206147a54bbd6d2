package gestores.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Gestor_ConfiguracionTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void arranqueSinConfigurarYConfigurado() throws Exception {
		File app = carpeta.getRoot();
		Gestor_Configuracion.setAppPath(app.getAbsolutePath());

		assertFalse(Gestor_Configuracion.ValidaConfiguracion());
		File xml = new File(app, "wincreta.xml");
		assertTrue(xml.isFile());
		assertTrue(new File(app, "SVA" + File.separator + "Msjenv").isDirectory());
		assertTrue(new File(app, "Formatos" + File.separator + "xsd").isDirectory());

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
}
