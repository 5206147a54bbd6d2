package utilidad.ficheros;

import java.io.File;

import javax.swing.JFileChooser;

import utilidad.registro.Traza;

public class SeleccionDeFichero {

	/**
	 * Abre un diálogo de selección múltiple en dir, filtrado por la extensión indicada.
	 * @return los ficheros elegidos, o null si se cancela
	 */
	public static File[] seleccionarFichero(String dir, String filtro) throws Traza {
		try {
			JFileChooser chooser = new JFileChooser(dir);
			chooser.setMultiSelectionEnabled(true);
			chooser.setFileFilter(GeneradorFiltroDeFichero.getExtensionFilter(filtro));
			if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
				return null;
			return chooser.getSelectedFiles();
		} catch (RuntimeException e) {
			throw new Traza(e);
		}
	}
}
