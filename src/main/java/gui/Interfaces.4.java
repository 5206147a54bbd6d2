package gui;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.DateTimeSyntax;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.ResolutionSyntax;
import javax.print.attribute.SetOfIntegerSyntax;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.TextSyntax;
import javax.print.attribute.URISyntax;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import utilidad.Comun;
import utilidad.MensajeEmergente;

public final class Interfaces {
	static JPanel panelImpresion;
	private static JTextField textField;
	private static JTextField txtDdmmyyyy;

	private static JTextField textField_2;
	private static JTextField textField_3;
	private static JTextField textField_4;
	private static JTextField textField_5;
	private static JTextField textField_6;
	private static JTextField textField_7;
	private static JPasswordField textField_8;

	private static JTextField textField_9;
	private static JRadioButton rdbtnVal;
	private static JRadioButton rdbtnValAdap;
	private static JRadioButton rdbtnValAdapEnv;
	private static JRadioButton rdbConDir;
	private static JRadioButton rdbConTel;
	public static JRadioButton rdbConProx;

	private static JList jlImpresoras;
	private static String sSeleccionada;
	private static PrintService impresora;

	private static JTextPane jtAtributos;
	static JTree arbolImpresion;
	public static JTextArea textPane;

	private static JTabbedPane tpConfiguracion;
	public static JScrollPane scrollPaneComunicacion;

	public static JScrollPane scpProcesado;
	public static JTree treeFicheros;
	public static JTree treeProcesado;

	// Muestra los atributos por defecto de la impresora indicada en textField_9
	private static void MostrarAtributosImpresora() {
		PrintService[] imp = PrinterJob.lookupPrintServices();
		impresora = null;
		Class<?>[] atributos = null;
		sSeleccionada = textField_9.getText();
		// There is no break, so if several services match the name (compared ignoring case), the
		// last one wins. If none match, atributos stays null and the pane keeps its previous text.
		for (int i = 0; i < imp.length; i++) {
			if (imp[i].getName().equalsIgnoreCase(sSeleccionada)) {
				atributos = imp[i].getSupportedAttributeCategories();
				impresora = imp[i];
			}
		}
		if (atributos != null) {
			StringBuffer sb = new StringBuffer(300);
			sb.append(sSeleccionada);
			sb.append("\n");
			for (int i = 0; i < atributos.length; i++) {
				// If one category throws, including a null default that fails at getName(), only
				// that category's line is dropped and the rest still print.
				try {
					Attribute obj = (Attribute) impresora.getDefaultAttributeValue((Class<? extends Attribute>) atributos[i]);
					sb.append(obj.getName());
					sb.append(" = ");
					if (obj instanceof DateTimeSyntax) {
						sb.append(((DateTimeSyntax) obj).getValue());
					} else if (obj instanceof EnumSyntax) {
						// These yes/no attributes print as true or false rather than by name.
						if (obj instanceof ColorSupported) {
							sb.append(obj.equals(ColorSupported.SUPPORTED));
						} else if (obj instanceof PrinterIsAcceptingJobs) {
							sb.append(obj.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS));
						} else if (obj instanceof Fidelity) {
							sb.append(obj.equals(Fidelity.FIDELITY_TRUE));
						} else if (obj instanceof Chromaticity) {
							if (obj.equals(Chromaticity.COLOR)) {
								sb.append("COLOR");
							} else {
								sb.append("MONOCHROME");
							}
						} else if (obj instanceof SheetCollate) {
							if (obj.equals(SheetCollate.COLLATED)) {
								sb.append("COLLATED");
							} else {
								sb.append("UNCOLLATED");
							}
						} else if (obj instanceof Sides) {
							// Sides.DUPLEX and Sides.TUMBLE are the same values as
							// TWO_SIDED_LONG_EDGE and TWO_SIDED_SHORT_EDGE, so two-sided defaults
							// print as DUPLEX or TUMBLE. Any value not listed adds nothing after "
							// = ".
							if (obj.equals(Sides.DUPLEX)) {
								sb.append("DUPLEX");
							} else if (obj.equals(Sides.ONE_SIDED)) {
								sb.append("ONE_SIDED");
							} else if (obj.equals(Sides.TUMBLE)) {
								sb.append("TUMBLE");
							} else if (obj.equals(Sides.TWO_SIDED_LONG_EDGE)) {
								sb.append("TWO_SIDED_LONG_EDGE");
							} else if (obj.equals(Sides.TWO_SIDED_SHORT_EDGE)) {
								sb.append("TWO_SIDED_SHORT_EDGE");
							}
						} else if (obj instanceof OrientationRequested) {
							if (obj.equals(OrientationRequested.PORTRAIT)) {
								sb.append("PORTRAIT");
							} else if (obj.equals(OrientationRequested.LANDSCAPE)) {
								sb.append("LANDSCAPE");
							} else if (obj.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
								sb.append("REVERSE_LANDSCAPE");
							} else if (obj.equals(OrientationRequested.REVERSE_PORTRAIT)) {
								sb.append("REVERSE_PORTRAIT");
							}
						} else if (obj instanceof Media) {
							if (obj instanceof MediaName) {
								sb.append(" nombre = ");
								if (obj.equals(MediaName.ISO_A4_TRANSPARENT)) {
									sb.append("ISO_A4_TRANSPARENT");
								} else if (obj.equals(MediaName.ISO_A4_WHITE)) {
									sb.append("ISO_A4_WHITE");
								} else if (obj.equals(MediaName.NA_LETTER_TRANSPARENT)) {
									sb.append("NA_LETTER_TRANSPARENT");
								} else if (obj.equals(MediaName.NA_LETTER_WHITE)) {
									sb.append("NA_LETTER_WHITE");
								}
							} else if (obj instanceof MediaSizeName) {
								sb.append(" size = ");
								// Sizes not listed here fall back to the attribute's own
								// toString().
								if (obj.equals(MediaSizeName.A)) {
									sb.append("A");
								} else if (obj.equals(MediaSizeName.ISO_A4)) {
									sb.append("ISO_A4");
								} else {
									sb.append(obj.toString());
								}
							} else if (obj instanceof MediaTray) {
								sb.append(" bandeja = ");
								if (obj.equals(MediaTray.BOTTOM)) {
									sb.append("BOTTOM");
								} else if (obj.equals(MediaTray.ENVELOPE)) {
									sb.append("ENVELOPE");
								} else if (obj.equals(MediaTray.LARGE_CAPACITY)) {
									sb.append("LARGE_CAPACITY");
								} else if (obj.equals(MediaTray.MAIN)) {
									sb.append("MAIN");
								} else if (obj.equals(MediaTray.MANUAL)) {
									sb.append("MANUAL");
								} else if (obj.equals(MediaTray.MIDDLE)) {
									sb.append("MIDDLE");
								} else if (obj.equals(MediaTray.SIDE)) {
									sb.append("SIDE");
								} else if (obj.equals(MediaTray.TOP)) {
									sb.append("TOP");
								}
							}
						} else {
							sb.append(((EnumSyntax) obj).getValue());
						}
					} else if (obj instanceof IntegerSyntax) {
						sb.append(((IntegerSyntax) obj).getValue());
					} else if (obj instanceof ResolutionSyntax) {
						// 254 is ResolutionSyntax.DPCM, so both numbers are dots per centimetre,
						// cross-feed first and then feed.
						int[] res = ((ResolutionSyntax) obj).getResolution(254);
						sb.append(res[0]);
						sb.append(" x ");
						sb.append(res[1]);
						sb.append(" mm.");
					} else if (obj instanceof SetOfIntegerSyntax) {
						// Each member is a [lower, upper] range. A single range 1..10 prints as
						// "1-10", and the last '-' of each range is dropped. An empty set adds
						// nothing.
						int[][] mem = ((SetOfIntegerSyntax) obj).getMembers();
						for (int k = 0; k < mem.length; k++) {
							for (int j = 0; j < mem[k].length; j++) {
								sb.append(mem[k][j]);
								sb.append('-');
							}
							sb.deleteCharAt(sb.length() - 1);
						}
					} else if (obj instanceof Size2DSyntax) {
						// 1000 is Size2DSyntax.MM, so this gives X then Y in millimetres, for
						// example 210.0 x 297.0 for A4.
						float[] size = ((Size2DSyntax) obj).getSize(1000);
						sb.append(size[0]);
						sb.append(" x ");
						sb.append(size[1]);
						sb.append(" mm.");
					} else if (obj instanceof TextSyntax) {
						sb.append(((TextSyntax) obj).getValue());
					} else if (obj instanceof URISyntax) {
						sb.append(((URISyntax) obj).getURI().toString());
					} else if (obj instanceof MediaPrintableArea) {
						// The four values are x, y, width and height in millimetres, joined by
						// 'x', for example "0.0x0.0x210.0x297.0 mm.".
						float[] mpa = ((MediaPrintableArea) obj).getPrintableArea(1000);
						for (int k = 0; k < mpa.length; k++) {
							sb.append(mpa[k]);
							sb.append('x');
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(" mm.");
					}
					sb.append("\n");
				} catch (Exception e) {
				}
			}
			// The content type must be set before setText, because changing it installs a new
			// document and would discard text already set.
			jtAtributos.setContentType("text/xml");
			jtAtributos.setText(sb.toString());
			return;
		}
	}

	/**
	 * Global static settings that the configuration tab fills. All values are held as strings, and
	 * every reader sees the same copy.
	 */
	public static class ConfigurationData {
		public static String autorizacion;
		public static String fechaautorizacion;
		public static String despacho;
		public static String titular;
		public static String operador;

		public static String Procesamiento;

		public static String Fichero;
		public static String FicheroXML;
		public static String FicheroRLC;
		public static String FicheroRNT;
		public static String FicheroXSD;
		public static String FicheroXSLT;
		public static String FicheroXFA;
		public static String FicheroSVA;
		public static String FicheroMsjenv;
		public static String FicheroMsjrec;
		public static String FicheroArchrec;
		public static String FicheroInternet;
		public static String FicheroImagen;
		public static String FicheroTMP;

		public static String VersionApp;

		public static String Impresora;

		public static String Conexion;

		public static String DNServidorSSL;
		public static String SProxyPassword;
		public static String SProxyPort;
		public static String SProxyServer;
		public static String SProxyUser;
		public static String URLFicheroPCH;
		public static String URLHostSSL;
		public static String URLProtocolSSL;
		public static String URLServletProxyAccesoSSL;
		public static String VerHttpSSL;
		public static String UltimoEPF;
	}

	private static void ObtenerDatosConfiguracion() {
		// Obtener los datos de la pestaña de configuracion
		Interfaces.ConfigurationData.autorizacion = textField.getText();

		Interfaces.ConfigurationData.fechaautorizacion = txtDdmmyyyy.getText();

		Interfaces.ConfigurationData.despacho = textField_2.getText();
		Interfaces.ConfigurationData.titular = textField_3.getText();
		Interfaces.ConfigurationData.operador = textField_4.getText();

		// If no button is selected, Procesamiento keeps its earlier value.
		if (rdbtnVal.isSelected()) {
			Interfaces.ConfigurationData.Procesamiento = "1"; 
		}
		if (rdbtnValAdap.isSelected()) {
			Interfaces.ConfigurationData.Procesamiento = "2"; 
		}
		if (rdbtnValAdapEnv.isSelected()) {
			Interfaces.ConfigurationData.Procesamiento = "3"; 
		}

		// Every folder is built under Fichero with the platform separator. For example, Fichero
		// "C:\app" gives FicheroRLC "C:\app\XDCR\RLC".
		String sl = System.getProperty("file.separator");
		Interfaces.ConfigurationData.Fichero = txtDdmmyyyy.getText();
		Interfaces.ConfigurationData.FicheroXML = Interfaces.ConfigurationData.Fichero + sl + "XECR";
		Interfaces.ConfigurationData.FicheroRLC = Interfaces.ConfigurationData.Fichero + sl + "XDCR" + sl + "RLC";
		Interfaces.ConfigurationData.FicheroRNT = Interfaces.ConfigurationData.Fichero + sl + "XDCR" + sl + "NT";
		Interfaces.ConfigurationData.FicheroXSD = Interfaces.ConfigurationData.Fichero + sl + "Formatos" + sl + "XSD";
		Interfaces.ConfigurationData.FicheroXSLT = Interfaces.ConfigurationData.Fichero + sl + "Formatos" + sl + "XSLT";
		Interfaces.ConfigurationData.FicheroXFA = Interfaces.ConfigurationData.Fichero + sl + "Formatos" + sl + "XFA";
		Interfaces.ConfigurationData.FicheroSVA = Interfaces.ConfigurationData.Fichero + sl + "SVA";
		Interfaces.ConfigurationData.FicheroMsjenv = Interfaces.ConfigurationData.Fichero + sl + "SVA" + sl + "Msjenv";
		Interfaces.ConfigurationData.FicheroMsjrec = Interfaces.ConfigurationData.Fichero + sl + "SVA" + sl + "Msjrec";
		Interfaces.ConfigurationData.FicheroArchrec = Interfaces.ConfigurationData.Fichero + sl + "SVA" + sl + "Archrec";
		Interfaces.ConfigurationData.FicheroInternet = Interfaces.ConfigurationData.Fichero + sl + "Internet";
		Interfaces.ConfigurationData.FicheroImagen = Interfaces.ConfigurationData.Fichero + sl + "Media";
		Interfaces.ConfigurationData.FicheroTMP = Interfaces.ConfigurationData.Fichero + sl + "TMP";

		Interfaces.ConfigurationData.VersionApp = "";

		// With no printer selected, Impresora keeps its earlier value.
		if (jlImpresoras.getSelectedValue() != null) {
			Interfaces.ConfigurationData.Impresora = jlImpresoras.getSelectedValue().toString();
		}

		// The codes do not follow button order: direct is "0", proxy "1" and telephone "2". If no
		// button is selected, the earlier value is kept.
		if (rdbConDir.isSelected()) {
			Interfaces.ConfigurationData.Conexion = "0";
		}
		if (rdbConTel.isSelected()) {
			Interfaces.ConfigurationData.Conexion = "2";
		}
		if (rdbConProx.isSelected()) {
			Interfaces.ConfigurationData.Conexion = "1";
		}

		Interfaces.ConfigurationData.DNServidorSSL = txtDdmmyyyy.getText();
		Interfaces.ConfigurationData.SProxyPassword = textField_8.getText();
		Interfaces.ConfigurationData.SProxyPort = textField_6.getText();
		Interfaces.ConfigurationData.SProxyServer = textField_5.getText();
		Interfaces.ConfigurationData.SProxyUser = textField_7.getText();

	}

	public static File seleccionarDirectorio(String strPath, String title) {
		JFileChooser chooser = new JFileChooser(strPath);
		File dir = null;
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// An empty or null title leaves the chooser's default title.
		if ((title != null) && (title.length() > 0))
			chooser.setDialogTitle(title);

		// Asks again until the user cancels or picks an existing directory. The result is null on
		// cancel, close or error, and otherwise a directory.
		while (true) {
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				dir = chooser.getSelectedFile();
				if (!dir.isDirectory())
					dir = null;
			}
			if ((returnVal != JFileChooser.APPROVE_OPTION) || (dir != null))
				break;
		}
		return dir;
	}

	public static void actualizarArbolImpresion(JTree arbol) {
		// The model is shared, not copied, so later changes to it show in both trees.
		arbolImpresion.setModel(arbol.getModel());
		panelImpresion.updateUI();
	}

	public static void refrescarPanelComunicaciones() {
		// Moves the view to the full height of the text area so the latest output is shown.
		Dimension tamanhoTextArea = textPane.getSize();
		Point p = new Point(0, tamanhoTextArea.height);
		scrollPaneComunicacion.getViewport().setViewPosition(p);
		textPane.updateUI();
	}

	public static void refrescarPanelCotizacion() throws ArrayIndexOutOfBoundsException, NullPointerException {
		scpProcesado.scrollRectToVisible(treeProcesado.getBounds());
		int i;
		// getRowCount() is read again on each pass. Expanding a row adds its children as new rows,
		// so the loop goes on to open every level of the tree.
		for (i = 0; i < treeProcesado.getRowCount(); ++i) {
			treeProcesado.expandRow(i);
		}

		for (i = 0; i < treeFicheros.getRowCount(); ++i)
			treeFicheros.expandRow(i);
	}

	/**
	 * Works depth-first and handles each path after all of its descendants, so the whole subtree
	 * ends expanded or collapsed. Recursion depth equals the depth of the tree.
	 */
	public static void expandirColapsarTree(JTree tree, TreePath path, boolean expanded) {
		Object lastNode = path.getLastPathComponent();
		for (int i = 0; i < tree.getModel().getChildCount(lastNode); ++i) {
			Object child = tree.getModel().getChild(lastNode, i);
			TreePath pathToChild = path.pathByAddingChild(child);
			expandirColapsarTree(tree, pathToChild, expanded);
		}
		if (expanded)
			tree.expandPath(path);
		else
			tree.collapsePath(path);
	}

	private static String erroresCccBusqueda;

	/**
	 * Regimen must be exactly 4 characters and province exactly 2, and both must pass
	 * Comun.isInteger. The number must be 1 to 9 characters and pass Comun.isInteger. All three
	 * are checked so that every error is collected, then shown in one warning. Null arguments
	 * throw NullPointerException.
	 */
	private static boolean validarCCCBusqueda(String reg, String prov, String num) {
		boolean resultado = true;
		// Cleared on each call, so it holds only the errors of the latest check.
		erroresCccBusqueda = "";

		if (reg.length() < 1) {
			erroresCccBusqueda = erroresCccBusqueda.concat("R\u00e9gimen no cumplimentada.")
					+ System.getProperty("line.separator");
			resultado = false;
		} else if (reg.length() != 4) {
			erroresCccBusqueda = erroresCccBusqueda.concat("El valor introducido no es v\u00e1lido. (R\u00e9gimen)")
					+ System.getProperty("line.separator");
			resultado = false;
		} else if (!Comun.isInteger(reg)) {
			erroresCccBusqueda = erroresCccBusqueda.concat("El valor introducido no es v\u00e1lido. (R\u00e9gimen)")
					+ System.getProperty("line.separator");
			resultado = false;
		}

		if (prov.length() < 1) {
			erroresCccBusqueda = erroresCccBusqueda.concat("Provincia no cumplimentada.")
					+ System.getProperty("line.separator");
			resultado = false;
		} else if (prov.length() != 2) {
			erroresCccBusqueda = erroresCccBusqueda.concat("El valor introducido no es v\u00e1lido. (Provincia)")
					+ System.getProperty("line.separator");
			resultado = false;
		} else if (!Comun.isInteger(prov)) {
			erroresCccBusqueda = erroresCccBusqueda.concat("El valor introducido no es v\u00e1lido. (Provincia)")
					+ System.getProperty("line.separator");
			resultado = false;
		}

		if (num.length() < 1) {
			erroresCccBusqueda = erroresCccBusqueda.concat("N\u00famero no cumplimentado.")
					+ System.getProperty("line.separator");
			resultado = false;
		} else if (!Comun.isInteger(num)) {
			erroresCccBusqueda = erroresCccBusqueda.concat("El valor introducido no es v\u00e1lido. (N\u00famero)")
					+ System.getProperty("line.separator");
			resultado = false;
		} else if (num.length() > 9) {
			erroresCccBusqueda = erroresCccBusqueda.concat("El valor introducido no es v\u00e1lido. (N\u00famero)")
					+ System.getProperty("line.separator");
			resultado = false;
		}

		if (!resultado) {
			MensajeEmergente.advertencia(erroresCccBusqueda);
		}
		return resultado;
	}

	private static String[] erroresConfiguracion;
	private static int numErroresConfiguracion;

	/**
	 * A field that is null or blank after trim counts as missing. Messages are stored in
	 * erroresConfiguracion[0..numErroresConfiguracion-1], with at most 5 of the 9 slots used.
	 */
	private static boolean validarDatosConfiguracion() {
		boolean resultado = true;

		erroresConfiguracion = new String[9];
		numErroresConfiguracion = 0;

		if ((Interfaces.ConfigurationData.autorizacion == null)
				|| (Interfaces.ConfigurationData.autorizacion.trim().equalsIgnoreCase(""))) {
			erroresConfiguracion[numErroresConfiguracion] = "Campo N\u00famero de Autorizaci\u00f3n obligatorio";
			numErroresConfiguracion++;
			resultado = false;
		}
		if ((Interfaces.ConfigurationData.fechaautorizacion == null)
				|| (Interfaces.ConfigurationData.fechaautorizacion.trim().equalsIgnoreCase(""))) {
			erroresConfiguracion[numErroresConfiguracion] = "Campo Fecha de Autorizaci\u00f3n obligatorio";
			numErroresConfiguracion++;
			resultado = false;
		}
		if ((Interfaces.ConfigurationData.despacho == null)
				|| (Interfaces.ConfigurationData.despacho.trim().equalsIgnoreCase(""))) {
			erroresConfiguracion[numErroresConfiguracion] = "Campo Despacho o Empresa obligatorio";
			numErroresConfiguracion++;
			resultado = false;
		}
		if ((Interfaces.ConfigurationData.titular == null)
				|| (Interfaces.ConfigurationData.titular.trim().equalsIgnoreCase(""))) {
			erroresConfiguracion[numErroresConfiguracion] = "Campo Usuario Principal de la Autorizaci\u00f3n obligatorio";
			numErroresConfiguracion++;
			resultado = false;
		}
		if ((Interfaces.ConfigurationData.operador == null)
				|| (Interfaces.ConfigurationData.operador.trim().equalsIgnoreCase(""))) {
			erroresConfiguracion[numErroresConfiguracion] = "Campo Usuario de la Aplicaci\u00f3n obligatorio";
			numErroresConfiguracion++;
			resultado = false;
		}

		return resultado;
	}

	/**
	 * Assumes the tabbed pane has at least five tabs. Indexes 0 to 4 are set to the same state,
	 * and fewer tabs throws IndexOutOfBoundsException.
	 */
	public static void habilitarPestanyasConfiguracion(boolean tipo) {
		if (tipo) {
			tpConfiguracion.setEnabledAt(0, true);
			tpConfiguracion.setEnabledAt(1, true);
			tpConfiguracion.setEnabledAt(2, true);
			tpConfiguracion.setEnabledAt(3, true);
			tpConfiguracion.setEnabledAt(4, true);
		} else {
			tpConfiguracion.setEnabledAt(0, false);
			tpConfiguracion.setEnabledAt(1, false);
			tpConfiguracion.setEnabledAt(2, false);
			tpConfiguracion.setEnabledAt(3, false);
			tpConfiguracion.setEnabledAt(4, false);
		}
	}
}
