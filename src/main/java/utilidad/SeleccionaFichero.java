package utilidad;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro de ficheros por extensión para los diálogos de selección (p.ej. "XML").
 */
public class SeleccionaFichero extends FileFilter {

	private final String extension;

	public SeleccionaFichero(String extension) {
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return "Ficheros " + extension.toUpperCase() + " (*." + extension.toLowerCase() + ")";
	}
}
