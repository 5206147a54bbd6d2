/*
 * A single factory call that gives file dialogs an extension filter backed by SeleccionaFichero.
 */
package utilidad.ficheros;

import javax.swing.filechooser.FileFilter;

import utilidad.SeleccionaFichero;

public class GeneradorFiltroDeFichero {

	public static FileFilter getExtensionFilter(String extension) {
		return new SeleccionaFichero(extension);
	}
}
