package pruebas;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Cierra los diálogos que abre el programa durante una prueba y guarda el texto que mostraban.
 */
public class Dialogos {

	public static final List<String> mensajes = new CopyOnWriteArrayList<String>();
	private static Thread vigilante;

	public static synchronized void vigilar() {
		mensajes.clear();
		if (vigilante != null)
			return;
		vigilante = new Thread(() -> {
			while (true) {
				try {
					SwingUtilities.invokeAndWait(Dialogos::cerrar);
					Thread.sleep(100);
				} catch (Exception e) {
					return;
				}
			}
		});
		vigilante.setDaemon(true);
		vigilante.start();
	}

	private static void cerrar() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane panel = buscar(w);
				if (panel != null)
					mensajes.add(String.valueOf(panel.getMessage()));
				w.dispose();
			}
	}

	private static JOptionPane buscar(java.awt.Container c) {
		for (java.awt.Component h : c.getComponents()) {
			if (h instanceof JOptionPane)
				return (JOptionPane) h;
			if (h instanceof java.awt.Container) {
				JOptionPane p = buscar((java.awt.Container) h);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	public static String todos() {
		return String.join("\n", mensajes);
	}
}
