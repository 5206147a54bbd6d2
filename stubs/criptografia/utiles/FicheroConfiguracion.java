/*
 * Stand-in for the commercial signing and encryption library (criptografia) that no registry
 * serves: the security settings file, read as properties when it exists.
 */
package criptografia.utiles;

import criptografia.exception.CifraFirmaException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class FicheroConfiguracion {

	private static String fichero;
	private static Properties propiedades = new Properties();

	public static void setFichero(String ruta) {
		fichero = ruta;
	}

	public static void LeerIni() throws CifraFirmaException {
		propiedades = new Properties();
		if (fichero == null || !new File(fichero).isFile())
			return;
		try (FileInputStream fis = new FileInputStream(fichero)) {
			propiedades.load(fis);
		} catch (IOException e) {
			throw new CifraFirmaException(e.toString());
		}
	}
}
