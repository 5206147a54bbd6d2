package pruebas;

import java.awt.Window;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Cierra los diálogos que abre el programa durante una prueba y guarda el texto que mostraban.
 */
public class Dialogos {

	public static final List<String> mensajes = new CopyOnWriteArrayList<String>();
	/** Ficheros que se eligen en el próximo selector de ficheros que se abra. */
	public static volatile File[] ficheros;
	/** Fichero de credenciales y PIN que se dan en el próximo diálogo de acceso. */
	public static volatile String[] credencial;
	private static Thread vigilante;
	/** Diálogos vistos en la pasada anterior: solo se cierran estos, cuando ya esperan al usuario. */
	private static final Set<Window> vistos = new HashSet<Window>();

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
		Set<Window> abiertos = new HashSet<Window>();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				abiertos.add(w);
				if (!vistos.contains(w))
					continue;
				JFileChooser selector = buscar(w, JFileChooser.class);
				if (selector != null && ficheros != null) {
					selector.setSelectedFiles(ficheros);
					ficheros = null;
					selector.approveSelection();
					continue;
				}
				JPasswordField pin = buscar(w, JPasswordField.class);
				if (pin != null && credencial != null) {
					buscar(w, JTextField.class).setText(credencial[0]);
					pin.setText(credencial[1]);
					credencial = null;
					((JDialog) w).getRootPane().getDefaultButton().doClick();
					continue;
				}
				JOptionPane panel = buscar(w, JOptionPane.class);
				if (panel != null)
					mensajes.add(String.valueOf(panel.getMessage()));
				w.dispose();
			}
		vistos.clear();
		vistos.addAll(abiertos);
	}

	private static <T> T buscar(java.awt.Container c, Class<T> tipo) {
		for (java.awt.Component h : c.getComponents()) {
			if (tipo.isInstance(h))
				return tipo.cast(h);
			if (h instanceof java.awt.Container) {
				T p = buscar((java.awt.Container) h, tipo);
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
