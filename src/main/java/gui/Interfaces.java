/*
 * Builds and drives the single main window through static members. initialize creates one
 * fixed-size frame with a null layout and six named panels: start, quotation, communications,
 * printing, configuration and mailboxes. show(int) runs that build on the event thread and then
 * reveals one panel. Navigation handlers call setUltimoPanel before they switch, which pushes the
 * panel being left onto Paneles; the back button pops that history. Settings move between the
 * widgets and ConfigurationData through MostrarDatosConfiguracion and ObtenerDatosConfiguracion,
 * and validarDatosConfiguracion checks them before saving. The mailbox table shows each message
 * vector reversed, so row i maps to vector index size-(i+1).
 */
package gui;

import com.ibm.icu.text.SimpleDateFormat;
import gestores.comunicacion.Gestor_Comunicaciones;
import gestores.comunicacion.xml.XMLRespuesta;
import gestores.configuracion.Gestor_Configuracion;
import gestores.cotizacion.Gestor_Cotizacion;
import gestores.impresion.Gestor_Impresion;
import gestores.impresion.MensajeImpresion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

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
import javax.swing.ButtonGroup;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Caret;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import utilidad.Comun;
import utilidad.MensajeEmergente;
import utilidad.ficheros.FilePlainPrinter;

/**
 * All widgets are static fields assigned inside initialize. Any static method that touches them
 * before the first build throws NullPointerException. A later call to initialize replaces every
 * field with fresh components and a new frame.
 */
public final class Interfaces {		
	/**
	 * The frame is rebuilt by each initialize call. Its content pane uses absolute positioning,
	 * and setUltimoPanel scans that pane's direct children to find the panel that is currently
	 * visible.
	 */
	private static JFrame ContenedorPrincipal;
	
	/**
	 * These six panels are told apart by the names set in initialize. setUltimoPanel matches those
	 * names, ignoring case, to decide which panel id to push.
	 */
	private static JPanel PanelCotizacion;
	private static JPanel PanelComunicacion;
	private static JPanel panelBuzones;
	static JPanel panelImpresion;
	private static JPanel PanelConfiguracion; 
	private static JPanel PanelInicio;
	
	/**
	 * Fields of the Autorizado and Comunicaciones settings tabs. MostrarDatosConfiguracion fills
	 * them from ConfigurationData, and ObtenerDatosConfiguracion copies them back before
	 * validation and saving.
	 */
	private static JTextField txtAutorizacion;
	private static JTextField txtFechaAutorizacion;
	private static JTextField txtDespacho;
	private static JTextField txtTitular;
	private static JTextField txtOperador;
	private static JTextField txtProxyServidor;
	private static JTextField txtProxyPuerto;
	private static JTextField txtProxyUsuario;
	private static JPasswordField txtProxyPassword;
	private static JTextField txtImpresora;
	/**
	 * This text area carries the client property key 1 with the value "text". PanelCotizacion
	 * appends to it only when called with that same property name.
	 */
	private static JTextArea tpInfoProceso;
	
	/**
	 * Starts a ProcesarThread when pressed. It starts disabled. PanelCotizacion("btnAdaptar",
	 * "enabled", ...) switches it on or off, and it is disabled again when the file tree loses its
	 * last file.
	 */
	public static JButton btnAdaptar;
	
	/**
	 * The processing mode is saved as Procesamiento "1", "2" or "3", one value per button in this
	 * order. Each button's action listener deselects the other two by hand, because only the first
	 * and third share a ButtonGroup.
	 */
	private static JRadioButton rdbtnVal;
	private static JRadioButton rdbtnValAdap;
	private static JRadioButton rdbtnValAdapEnv;
	
	/**
	 * The connection type is saved as Conexion "0" for direct, "2" for telephone and "1" for
	 * proxy. Selecting the proxy option enables the four proxy fields through its change listener.
	 */
	private static JRadioButton rdbConDir;
	private static JRadioButton rdbConTel;
	public static JRadioButton rdbConProx;
	
	/**
	 * Panel ids stored in Paneles and switched on by show and by the back button. The values only
	 * need to be distinct from each other.
	 */
	public final static int Inicio = 0,Cotizacion = 1,Comunicacion = 2,Impresion=3,Configuracion=4,Buzon=5;

	public static JFrame getContenedorPrincipal(){
		return ContenedorPrincipal;
	}
	
	/**
	 * Panel holds the last id recorded or restored. Paneles is the history of panels left, and it
	 * grows by one entry per setUltimoPanel match. PunteroPanel indexes its top entry and drops to
	 * -1 once the back button has consumed the last one.
	 */
	public static int Panel,Paneles[] = new int[0], PunteroPanel = 0;
	private static JButton btnEnviar;
	private static JScrollPane scrollPaneCotizacion;
	private static JTextArea area;
	/**
	 * Public so that processing code can drive it. It starts with a maximum of 0 and an empty
	 * string.
	 */
	public static JProgressBar pbTotal;	
	private static JTextArea taLocalizacionFicheros;
	/**
	 * Printer tab state. MostrarAtributosImpresora copies the chosen name into sSeleccionada,
	 * stores the matching PrintService in impresora, and writes that service's default attributes
	 * into jtAtributos.
	 */
	private static JList jlImpresoras;
	private static String sSeleccionada;
	private static PrintService impresora;
	private static JTextPane jtAtributos;
	private static JButton btnVolver;
	/**
	 * Tree of printable messages. Its model is replaced whole on every RLC or RNT load or search,
	 * either here through setModel or through actualizarArbolImpresion.
	 */
	static JTree arbolImpresion;
	/**
	 * These two toggles are kept exclusive by their own listeners, which deselect the other one;
	 * they are not in a ButtonGroup.
	 */
	static JToggleButton btnImpRLC;
	static JToggleButton btnImpRNT;
	
	private static JButton btnVisualizarMensaje;
	private static JButton btnImprimirMensaje;
	/**
	 * Communications log. Handlers append to it by setting the whole text again, and
	 * refrescarPanelComunicaciones scrolls it to the end afterwards.
	 */
	public static JTextArea textPane;
	private static JTabbedPane pnlComRes;
	private static JTextArea taComPreVis;
	/**
	 * Mailbox table. Its model is rebuilt by cargaTablaMensajesEntrada and
	 * cargaTablaMensajesSalida, while its selection model, stored in row, stays the same object.
	 */
	public static JTable tbComMensajes;
	private static JScrollPane psComList;
	private static JScrollPane psComList2;
	/**
	 * Selection model of tbComMensajes, assigned once after the table is built. The delete, view
	 * and print handlers, and the selection listener, turn its indices back into messages with
	 * size-(index+1).
	 */
	public static ListSelectionModel row;

	/**
	 * switchEntSal is true while the table shows the inbox (BuzonEntrada) and false for the
	 * outbox. cambioBuzon is set true while a mailbox switch reloads the table, so the row
	 * listener ignores the selection events that reload fires.
	 */
	private static boolean switchEntSal=true, cambioBuzon = false; // Switch
																	// Entrada y
																	// Salida 

	public static JButton btnBuzBorrar;
	/**
	 * Enabled only by the row selection listener, for inbox messages whose subject is one of the
	 * viewable codes.
	 */
	private static JButton btnBuzVisualizar;
	private static JButton btnOpciones;
	private static JButton btnComunicacion;
	private static JToggleButton btnBuzonSalida;
	private static JToggleButton btnBuzonEntrada;
	private static JToolBar BarraMenu;
	private static JMenuItem mntmInicio;
	private static JMenuItem mntmCotizacionCret;
	private static JMenuItem mntmRLC;
	private static JMenuItem mntmRNT;
	private static JMenuItem mntmComunicacin;
	private static JMenuItem mntmVisualizarBuznEntrada;
	private static JMenuItem mntmVisualizarBuznSalida;
	private static JMenuItem mntmConfiguracin;
	private static JMenu mntmImpresin;
	private static JMenu mnComunicaciones;
	private static JMenu mnOpciones;
	private static JMenuItem mntmContenidoDeLa;
	private static JMenuItem mntmAcercaDe;
	private static JLabel lblSegSocial;
	private static JButton btnAnterior;
	private static JButton btnSiguiente;
	private static JTabbedPane tpConfiguracion;
	public static JScrollPane scrollPaneComunicacion;
	public static JLabel lblInfoMsgEnvio;
	private static JButton btnImprimir;
	private static JLabel lblInfoBuzon;
	public static JButton btnProcesar;
	public static JButton btnEnviarRecibir;
	public static JButton btnIniciarRecepcin;
	/**
	 * CCC search controls of the print panel. panelBuscar holds the three CCC fields and the OK
	 * and cancel buttons, and it is shown while btnBuscar is toggled on.
	 */
	static JToggleButton btnBuscar;
	static JToggleButton btnVerTodo;
	static JPanel panelBuscar;
	private static JLabel lblCCC;
	private static JTextField txtReg;
	private static JTextField txtProv;
	private static JTextField txtNumero;
	private static JButton btnOk;
	private static JButton btnCancelar;
	/**
	 * Search key built by btnOk as regime plus province plus the number passed through
	 * Comun.rellenaPorIzquierda with width 9 and '0'. validarCCCBusqueda fills erroresCccBusqueda,
	 * one message per line.
	 */
	private static String cccBusqueda;
	private static String erroresCccBusqueda;
	
	/**
	 * The mailbox message currently acted on. The row listener and the delete, view and print
	 * handlers set it, and each table reload clears it. The preview tab reads it through getMsj to
	 * start loading.
	 */
	private static Mensaje msj;
	/**
	 * Wizard progress, from 20 on the first configuration tab up to 100 on the fifth, in steps of
	 * 20.
	 */
	private static JProgressBar pbConfiguracion;
	private static JSplitPane spCotizacion;
	public static JScrollPane scpFicheros;
	public static JScrollPane scpProcesado;
	/**
	 * treeFicheros lists the files chosen for processing under a counting root. treeProcesado
	 * shows the per-file processing steps that other code adds, and the renderer colours them by
	 * their text.
	 */
	public static JTree treeFicheros;
	public static JTree treeProcesado;
	private static JButton btnBorrar;
	public static JProgressBar pbUnitario;
	public static JButton btnAgregar;
	public static JButton btnImpresin;
	public static JButton btnLimpiar;
	public static JButton btnExpandir;
	
	/**
	 * Filled by validarDatosConfiguracion. The array holds nine slots and numErroresConfiguracion
	 * counts the filled ones. Callers print only the first numErroresConfiguracion entries.
	 */
	private static String[] erroresConfiguracion;
	private static int numErroresConfiguracion;
	/**
	 * Read once near the end of initialize to enable or disable all five configuration tabs. To
	 * change the tabs after the build, call habilitarPestanyasConfiguracion.
	 */
	public static boolean pestanyasConfiguracion = false;

	public static JProgressBar progressBarComunicacion;
	/**
	 * Text search bar for the preview tab. It is visible only while the second tab of pnlComRes is
	 * selected.
	 */
	private static JPanel panelBuscar2;
	private static JLabel lblCriterioBuzon;
	private static JTextField txtCriterioBusqueda;
	private static JButton btnBusqueda;
	
	/**
	 * Lets other code set or clear the message that the preview tab loads. Clearing it means
	 * switching to that tab starts no load.
	 */
	public static void setMsj(Mensaje msj){
		Interfaces.msj = msj;
	}
	
	public static Mensaje getMsj(){
		return Interfaces.msj;
	}

	public static JPanel getPanelInicio() {
		return Interfaces.PanelInicio;
	}
	
	public static JPanel getPanelComunicacion() {
		return Interfaces.PanelComunicacion;
	}
	
	public static JPanel getPanelCotizacion() {
		return Interfaces.PanelCotizacion;
	}

	/**
	 * Returns true at once; the build and the panel switch happen later, on the event thread. Each
	 * call builds a brand-new frame through initialize, centres it with
	 * setLocationRelativeTo(null), and then shows only the panel matching the id. An unknown id
	 * leaves every panel hidden, because the panels are created invisible.
	 */
	public static boolean show(int Panel) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					initialize();
					ContenedorPrincipal.setLocationRelativeTo(null);
					ContenedorPrincipal.setVisible(true);

					
					// Panel here is the method parameter, which shadows the static field of the
					// same name, so the static history is not touched by show.
					switch (Panel) {	
					case Inicio:					
						PanelInicio.setVisible(true);
						PanelCotizacion.setVisible(false);
						PanelComunicacion.setVisible(false);
						panelImpresion.setVisible(false);
						PanelConfiguracion.setVisible(false);
						panelBuzones.setVisible(false);
												
						// Refreshes the pending-outbox counter. With an empty outbox the label
						// keeps whatever text it had before.
						if (BuzonSalida.getMensajes().size() > 0) {
							String numero = Integer.valueOf(BuzonSalida.getMensajes().size()).toString();
							Interfaces.lblInfoMsgEnvio.setText("<html><font color='gray' size='5'><b>"+numero+"</b></font> mensaje/s para envío.</html>");
						}
						break;
					case Cotizacion:						
						PanelInicio.setVisible(false);
						PanelCotizacion.setVisible(true);
						PanelComunicacion.setVisible(false);
						panelImpresion.setVisible(false);
						PanelConfiguracion.setVisible(false);
						panelBuzones.setVisible(false);
						break;
					case Comunicacion:
						PanelInicio.setVisible(false);
						PanelCotizacion.setVisible(false);
						PanelComunicacion.setVisible(true);
						panelImpresion.setVisible(false);
						PanelConfiguracion.setVisible(false);
						panelBuzones.setVisible(false);						
						break;
					case Impresion:
						PanelInicio.setVisible(false);
						PanelCotizacion.setVisible(false);
						PanelComunicacion.setVisible(false);
						panelImpresion.setVisible(true);
						PanelConfiguracion.setVisible(false);
						panelBuzones.setVisible(false);
						break;
					case Configuracion:
						PanelInicio.setVisible(false);
						PanelCotizacion.setVisible(false);
						PanelComunicacion.setVisible(false);
						panelImpresion.setVisible(false);
						PanelConfiguracion.setVisible(true);
						panelBuzones.setVisible(false);
						
						//si WinCreta no está configurado
						if (!Gestor_Configuracion.appConfigurada){
							pbConfiguracion.setStringPainted(true);
							if (JOptionPane.showConfirmDialog(ContenedorPrincipal, "La aplicacion WinCreta Beta no se encuentra configurada." + System.getProperty("line.separator") + "Si es la primera vez que se inicia es necesario que rellene de forma correcta"+ System.getProperty("line.separator") +"la información solicitada en cada una de las pestañas de configuración."+System.getProperty("line.separator")+System.getProperty("line.separator")+"En otro caso, compruebe que los datos introducidos son los correctos." + System.getProperty("line.separator"), "Información WinCreta Beta", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
								if (JOptionPane.showConfirmDialog(ContenedorPrincipal, "¿Desea salir de WinCreta Beta?", "Información WinCreta Beta", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
									System.exit(0);
							}
						}
						else //si WinCreta está configurado cargo los datos de la configuración
							Gestor_Configuracion.CargarFicheroDeConfiguracion();
						
						//si hay autorización guardada, se muestran los datos de configuración
						if (!ConfigurationData.autorizacion.equalsIgnoreCase("")){
							MostrarDatosConfiguracion();
						}						
						MostrarDirectorios();
						MostrarImpresoras();
						break;
					case Buzon:
						PanelInicio.setVisible(false);
						PanelCotizacion.setVisible(false);
						PanelComunicacion.setVisible(false);
						panelImpresion.setVisible(false);
						PanelConfiguracion.setVisible(false);
						panelBuzones.setVisible(true);
						// Clears the search text and the preview so that the mailbox opens without
						// a stale selection.
						if (txtCriterioBusqueda!=null)
							txtCriterioBusqueda.setText("");
						if (taComPreVis!=null)
							taComPreVis.setText("No hay ningún mensaje seleccionado en el Listado de mensajes.");
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return true;
	}
	
	/**
	 * Shows the quotation panel alone, directly on the calling thread. initialize must have run
	 * first, because the panel fields are only assigned there.
	 */
	public static void showDesatendida(){
		PanelCotizacion.setVisible(true);
		PanelComunicacion.setVisible(false);
		panelImpresion.setVisible(false);
		PanelConfiguracion.setVisible(false);
		PanelInicio.setVisible(false);
		panelBuzones.setVisible(false);
	}
	
	// Invierte recursivamente el estado habilitado de cada componente
	private static void enableDisableContainer(Container c) {
		Component[] components = c.getComponents();
	
		for (int i = 0; i < components.length; i++) {
	
			if(components[i].isEnabled()){
				components[i].setEnabled(false);
				components[i].setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			else{
				components[i].setEnabled(true);
				components[i].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
	
			if (components[i] instanceof Container)
				enableDisableContainer((Container) components[i]);
		}
	}
	
	/**
	 * Must run before the caller changes visibility, because it records the panel being left. It
	 * also shows the back button and resets the frame cursor. Only direct children of the content
	 * pane are scanned, and each visible named JPanel pushes its id. If two were visible, both
	 * would be pushed in child order.
	 */
	private static void setUltimoPanel(Container c) {
		Component[] components = c.getComponents();
		btnVolver.setEnabled(true);  
		btnVolver.setVisible(true);
		ContenedorPrincipal.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		for (int i=0; i!= components.length; i++){ 
			if (components[i] instanceof JPanel && components[i].isVisible()){
				// The same panel is appended again even if it is already the last entry.
				if (components[i].getName().equalsIgnoreCase("PanelInicio"))
				{
					Panel = Interfaces.Inicio;
					// Example trace: leaving the start panel for the quotation panel turns Paneles
					// [] into [0] with PunteroPanel 0. A second step from quotation to
					// communications gives [0, 1] with PunteroPanel 1.
					Paneles = java.util.Arrays.copyOf(Paneles, Paneles.length + 1);
					Paneles[Paneles.length - 1] = Panel;
					PunteroPanel = Paneles.length - 1;
				}
				if (components[i].getName().equalsIgnoreCase("PanelCotizacion"))
				{
					Panel = Interfaces.Cotizacion;
					Paneles = java.util.Arrays.copyOf(Paneles, Paneles.length + 1);
					Paneles[Paneles.length - 1] = Panel;
					PunteroPanel = Paneles.length - 1;
				}
				if (components[i].getName().equalsIgnoreCase("PanelComunicacion"))
				{
					Panel = Interfaces.Comunicacion;
					Paneles = java.util.Arrays.copyOf(Paneles, Paneles.length + 1);
					Paneles[Paneles.length - 1] = Panel;
					PunteroPanel = Paneles.length - 1;
				}
				if (components[i].getName().equalsIgnoreCase("PanelImpresion"))
				{
					Panel = Interfaces.Impresion;
					Paneles = java.util.Arrays.copyOf(Paneles, Paneles.length + 1);
					Paneles[Paneles.length - 1] = Panel;
					PunteroPanel = Paneles.length - 1;
				}
				if (components[i].getName().equalsIgnoreCase("PanelConfiguracion")){
					Panel = Interfaces.Configuracion;
					Paneles = java.util.Arrays.copyOf(Paneles, Paneles.length + 1);
					Paneles[Paneles.length - 1] = Panel;
					PunteroPanel = Paneles.length - 1;					
				}
				if (components[i].getName().equalsIgnoreCase("panelBuzones")){
					Panel = Interfaces.Buzon;
					Paneles = java.util.Arrays.copyOf(Paneles, Paneles.length + 1);
					Paneles[Paneles.length - 1] = Panel;
					PunteroPanel = Paneles.length - 1;
				}
				
				btnVolver.setToolTipText("Atrás");
			}
		}
	}

	/**
	 * Inicializar componentes graficos del contenedor principal
	 */
	private static void initialize() {

		/* Añadir Nimbus L&F */
		try {
			// The system look and feel is applied first, then replaced by Nimbus when it is
			// installed. Any failure is ignored and leaves the default look.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
			for (javax.swing.UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel( info.getClassName() );
					break;
				}
			}
		} catch (Exception e) {
		}

		// PanelImagen becomes the content pane, and its null layout means every child is placed by
		// setBounds. The frame is fixed at 740 by 500 and is not resizable, so those bounds stay
		// valid.
		PanelImagen p = new PanelImagen();
		p.setBorder(new EmptyBorder(5, 5, 5, 5));
		p.setLayout(new BorderLayout(0, 0));
		
		ContenedorPrincipal = new JFrame();
		
		ContenedorPrincipal.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		ContenedorPrincipal.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		// Closing the window does nothing by itself. The window listener below asks for
		// confirmation first.
		ContenedorPrincipal.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		ContenedorPrincipal.setResizable(false);
		ContenedorPrincipal.setTitle("WinCreta Beta");
		ContenedorPrincipal.setBounds(100, 100, 740, 500);
		ContenedorPrincipal.setContentPane(p);
		ContenedorPrincipal.getContentPane().setLayout(null);
		ContenedorPrincipal.setIconImage(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"logoTGSS.png").getImage());
		ContenedorPrincipal.addWindowListener( 
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) { 
						JFrame frame = (JFrame)e.getSource(); 
						// ask for user confirmation before exiting
						int confirm = JOptionPane.showConfirmDialog( 
								ContenedorPrincipal, 	
								"¿Desea salir de WinCreta Beta?","Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
						// Swing applies the default close operation after the listeners have
						// handled WINDOW_CLOSING. Switching it to EXIT_ON_CLOSE here therefore
						// ends the application within this same close event, while a No answer
						// leaves DO_NOTHING_ON_CLOSE in place.
						if (confirm == JOptionPane.YES_OPTION) {
							frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
						}
					}}
		); 	
		
		// Any window state change, such as minimising and restoring, enables the back button but
		// does not make it visible.
		ContenedorPrincipal.addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent e) {

				btnVolver.setEnabled(true);

			}
		});

		// Añade un MouseListener
		MouseListener ml = new MouseAdapter() {

			// habilita visualizar/imprimir al pulsar sobre un mensaje del arbol
			public void mousePressed(MouseEvent e) { 

				// A press below the last row gives a null path, and the exception it causes is
				// swallowed, so the buttons keep their previous state. Otherwise the CCC search
				// panel is closed and both message buttons are disabled before the node is tested.
				try{

					// seleccion de path para esta location
					TreePath selPath = arbolImpresion.getPathForLocation(e.getX(), e.getY());

					Object nodo = selPath.getLastPathComponent();
					
					panelBuscar.setVisible(false);
					btnOk.setVisible(false);
			    	btnCancelar.setVisible(false);
					btnBuscar.setSelected(false);
					
					btnVisualizarMensaje.setEnabled(false);
					btnImprimirMensaje.setEnabled(false);

					// The buttons end up enabled only when the pressed node is a MensajeImpresion.
					// A category or root node fails this cast, and the catch below leaves both
					// buttons disabled.
					if((MensajeImpresion) nodo !=null){
						btnVisualizarMensaje.setEnabled(true);
						btnImprimirMensaje.setEnabled(true);
					}

					btnBuscar.setSelected(false);
					panelBuscar.setVisible(false);
					btnOk.setVisible(false);
			    	btnCancelar.setVisible(false);

				} catch (Exception ex) {

				}

			}

			// A click also closes the search panel and untoggles the search button, as a backstop
			// to mousePressed.
			public void mouseClicked(MouseEvent e) {
				
				panelBuscar.setVisible(false);
				btnBuscar.setSelected(false);

			}

		}; 

		// Placeholder root for the empty print tree, installed at the end of the printing section
		// until RLC or RNT is loaded.
		DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("Arbol de mensajes");
		DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);
		
		//Boton de cierre de aplicacion
		JButton btnSalir = new JButton("");
		// Exits the process immediately on a Yes answer, without going through the window's close
		// operation.
		btnSalir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {	
				int confirm = JOptionPane.showConfirmDialog(ContenedorPrincipal, "¿Desea salir de WinCreta Beta?","Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);								
				if (confirm == JOptionPane.YES_OPTION) {
					//Finaliza Aplicacion
					System.exit(0);				
				}
			}
		});
		
		btnSalir.setToolTipText("<html><b>Cierre</b> de la aplicaci"+(char)243+"n</html>");
		btnSalir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		/**
		 * Boton ATRAS
		 */
		btnVolver = new JButton("");
		// The back button stays hidden until setUltimoPanel first records a panel.
		btnVolver.setEnabled(false);
		btnVolver.setVisible(false);
		
		btnVolver.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Pops one history entry. The config file is reloaded first, then the panel at
		// Paneles[PunteroPanel] is shown. Example: with [0, 1] and PunteroPanel 1, a press shows
		// quotation (1), the pointer drops to 0 and the array shrinks to [0]. The next press shows
		// start (0), hides the button, and leaves the pointer at -1 with [0] still stored.
		btnVolver.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Recarga el fichero de configuracion para obtener parametros modificados en tiempo de ejecucion				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();
				
				//Figura el panel del top del stack
				ContenedorPrincipal.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				Panel =  Paneles[PunteroPanel]; 
				switch (Panel){
				case Inicio: PanelInicio.setVisible(true); PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false); PanelConfiguracion.setVisible(false);panelBuzones.setVisible(false); btnVolver.setEnabled(false); btnVolver.setVisible(false);
				break;
				case Cotizacion: PanelInicio.setVisible(false); PanelCotizacion.setVisible(true);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false); PanelConfiguracion.setVisible(false);panelBuzones.setVisible(false);
				break;
				case Comunicacion: PanelInicio.setVisible(false); PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(true);panelImpresion.setVisible(false); PanelConfiguracion.setVisible(false);panelBuzones.setVisible(false);
				break;
				case Impresion: PanelInicio.setVisible(false); PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(true); PanelConfiguracion.setVisible(false);panelBuzones.setVisible(false);
				break;
				case Configuracion: PanelInicio.setVisible(false); PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false); PanelConfiguracion.setVisible(true);panelBuzones.setVisible(false);    
				break;
				case Buzon: PanelInicio.setVisible(false); PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false); PanelConfiguracion.setVisible(false);panelBuzones.setVisible(true);
				if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
				if(taComPreVis!=null) taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
				break;}

				// Once the pointer goes below zero the array is not shrunk, so the stale entry
				// stays. The next setUltimoPanel appends after it and points at the new last
				// index.
				PunteroPanel--;
				if (PunteroPanel < 0) {
					btnVolver.setEnabled(false);
					btnVolver.setVisible(false);
				} else
					Paneles = Arrays.copyOf(Paneles, Paneles.length - 1);
			}
		});
		
		btnSiguiente = new JButton("");
		btnSiguiente.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Moves the first-run wizard forward one tab. setSelectedIndex works even when the tabs
		// are disabled for mouse use. The tab change listener then rewrites the progress bar to 20
		// times (index+1) and resets the tooltips, and the lines after each switch set them again.
		btnSiguiente.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// From the fourth tab the wizard moves to the last one, so Siguiente is disabled
				// and its tooltip cleared.
				if (tpConfiguracion.getSelectedIndex()==3){
					pbConfiguracion.setValue(pbConfiguracion.getValue()+20);
					tpConfiguracion.setSelectedIndex(tpConfiguracion.getSelectedIndex() + 1);
					btnSiguiente.setEnabled(false);
					btnSiguiente.setToolTipText("");
					btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
					btnAnterior.setEnabled(true);
				}				
				else if (tpConfiguracion.getSelectedIndex()==0) {
					// The first tab, Autorizado, is validated before leaving it. On failure the
					// messages are joined one per line and shown as a warning, and the tab does
					// not change.
					ObtenerDatosConfiguracion();
					if (!validarDatosConfiguracion()){	
						String erroresFormateados ="";
							for (int i=0;i<numErroresConfiguracion;i++){erroresFormateados=erroresFormateados+erroresConfiguracion[i]+System.getProperty("line.separator");}							
							JOptionPane.showMessageDialog(null, erroresFormateados, MensajeEmergente.TITULO, JOptionPane.WARNING_MESSAGE);						
						return;
					}			
					// This +20 is overwritten at once by the tab change listener, which sets the
					// bar from the new index. Example: going from tab 0 to tab 1 ends at 40 either
					// way.
					pbConfiguracion.setValue(pbConfiguracion.getValue()+20);
					tpConfiguracion.setSelectedIndex(tpConfiguracion.getSelectedIndex() + 1);
					btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));
					btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
					btnAnterior.setEnabled(true);
				}
				else{
					pbConfiguracion.setValue(pbConfiguracion.getValue()+20);
					tpConfiguracion.setSelectedIndex(tpConfiguracion.getSelectedIndex() + 1);
					btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));
					btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
					btnAnterior.setEnabled(true);
				}
			}
		});
		// Hidden here; it is shown near the end of initialize only while the application is not
		// yet configured.
		btnSiguiente.setVisible(false);
		
		
		/**
		 * Panel de buzones
		 */
		panelBuzones = new JPanel();
		panelBuzones.setOpaque(false);
		// The names given to the six panels are what setUltimoPanel compares against, ignoring
		// case.
		panelBuzones.setName("panelBuzones");
		panelBuzones.setVisible(false);
		
		 
		/**
		 * Panel de Cotizacion
		 */
		PanelCotizacion = new JPanel();
		PanelCotizacion.setOpaque(false);
		PanelCotizacion.setName("PanelCotizacion");
		PanelCotizacion.setVisible(false);
		
		
		/**
		 * Panel de Comunicacion 
		 */
		PanelComunicacion = new JPanel(); 
		PanelComunicacion.setOpaque(false);
		PanelComunicacion.setName("PanelComunicacion");
		PanelComunicacion.setVisible(false); 
		
		/**
		 * Panel de Configuracion 
		 */
		PanelConfiguracion = new JPanel(); 
		PanelConfiguracion.setOpaque(false);
		PanelConfiguracion.setName("PanelConfiguracion");
		PanelConfiguracion.setVisible(false); 
		
		/**
		 * Panel de Impresion 
		 */
		panelImpresion = new JPanel(); 
		panelImpresion.setOpaque(false);
		// The name "PanelImpresion" differs in case from the field. It still matches because
		// setUltimoPanel uses equalsIgnoreCase.
		panelImpresion.setName("PanelImpresion");
		panelImpresion.setBounds(2, 25, 730, 415);
		panelImpresion.setVisible(false);
		
		
		

		/**
		 * Panel de Inicio 
		 */		
		PanelInicio  = new JPanel(); 
		PanelInicio.setBorder(null);
		PanelInicio.setOpaque(false);
		PanelInicio.setName("PanelInicio");
		PanelInicio.setBounds(2, 50, 730, 390);
		PanelInicio.setVisible(false);
		ContenedorPrincipal.getContentPane().add(PanelInicio);
		PanelInicio.setLayout(null);	
		
		JButton btnCotizacion = new JButton("");
		btnCotizacion.setHorizontalAlignment(SwingConstants.CENTER);
		// The same three steps are used by every start-panel tile. First the panel being left is
		// recorded, then the settings are reloaded from the config file, then only the target
		// panel is made visible. Recording must come first, since it looks for whichever panel is
		// still visible.
		btnCotizacion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
				
				PanelCotizacion.setVisible(true);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false);panelBuzones.setVisible(false);
			}
		});
		btnCotizacion.setBorder(null);
		btnCotizacion.setBorderPainted(false);
		btnCotizacion.setOpaque(false);
		btnCotizacion.setBackground(UIManager.getColor("Button.highlight"));
		btnCotizacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnCotizacion.setToolTipText("<html><b>Validaci"+(char)243+"n y adaptaci"+(char)243+"n</b> de Solicitud de Borrador, Bases y Solicitud de C"+(char)225+"lculos <br>para su env"+(char)237+"o a la TGSS.</html>");

		// The version text comes from the VersionApp configuration parameter, read once when the
		// window is built.
		JLabel lblCretsuiteV = new JLabel("WinCreta Beta " + Gestor_Configuracion.getParam("VersionApp"));
		lblCretsuiteV.setForeground(Color.GRAY);
		lblCretsuiteV.setToolTipText("WinCreta Beta " + Gestor_Configuracion.getParam("VersionApp"));
		lblCretsuiteV.setHorizontalAlignment(SwingConstants.CENTER);
		lblCretsuiteV.setFont(new Font("Arial", Font.BOLD, 30));
		lblCretsuiteV.setBackground(UIManager.getColor("Button.background"));
		lblCretsuiteV.setBounds(440, 250, 295, 41);
		PanelInicio.add(lblCretsuiteV);
		btnCotizacion.setFont(new Font("Arial", Font.PLAIN, 12));
		btnCotizacion.setBounds(40, 12, 175, 175);

		// Every icon path is the FicheroImagen parameter plus a file name. A missing file yields
		// an empty ImageIcon rather than an exception, so the button simply shows no picture.
		btnCotizacion.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza.png"));
		PanelInicio.add(btnCotizacion);
		
		btnComunicacion = new JButton("");
		btnComunicacion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
				
				PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(true);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false); panelBuzones.setVisible(false);
			}
		});
		
		btnComunicacion.setBorder(null);
		btnComunicacion.setBorderPainted(false);
		btnComunicacion.setOpaque(false);
		btnComunicacion.setBackground(UIManager.getColor("Button.highlight"));
		btnComunicacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		btnComunicacion.setToolTipText("<html><b>Env"+(char)237+"o y Recepci"+(char)243+"n</b> de Solicitud de Borrador, Bases, Solicitud de C"+(char)225+"lculos,<br>" +
				" RNT (Relaci"+(char)243+"n Nominal de Trabajadores), RLC (Recibos de Liquidaci"+(char)243+"n),<br>" +
				" C"+(char)225+"culos y Respuestas 'a' y 'desde' la TGSS.</html>");
		
		btnComunicacion.setFont(new Font("Arial", Font.PLAIN, 12));
		btnComunicacion.setBounds(265, 12, 175, 175);
		btnComunicacion.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunica.png"));
		PanelInicio.add(btnComunicacion);
		
		JButton btnImpresion = new JButton("");
		btnImpresion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
			        
				PanelCotizacion.setVisible(false); PanelComunicacion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false); panelBuzones.setVisible(false);
				      
				panelImpresion.setVisible(true);
			    
			}
		});
		btnImpresion.setBorder(null);
		btnImpresion.setBorderPainted(false);
		btnImpresion.setOpaque(false);
		btnImpresion.setBackground(UIManager.getColor("Button.highlight"));
		btnImpresion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImpresion.setToolTipText("<html><b>Visualizacion e Impresi"+(char)243+"n </b>de mensajes RLC (Recibos de Liquidaci"+(char)243+"n)<br> " +
				           "\r\ny mensajes RNT (Relaci"+(char)243+"n Nominal de Trabajadores).</html>");
		btnImpresion.setFont(new Font("Arial", Font.BOLD, 12));
		btnImpresion.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion.png"));
		btnImpresion.setBounds(490, 12, 175, 175);
		PanelInicio.add(btnImpresion);
		
		
		
		
		
		btnOpciones = new JButton("");
		btnOpciones.addActionListener(new ActionListener() {
			// The settings are reloaded twice. The widgets are filled from ConfigurationData while
			// it holds a non-empty authorisation number, the file is read again, and then the
			// directory list and the printer selection are shown from the reloaded parameters.
			public void actionPerformed(ActionEvent arg0) {
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
				
				PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(true);
				
				//necesario para recargar los datos de la configuracion
				//en la 1º carga no hay autorizacion, por eso se comprueba antes
				if(!ConfigurationData.autorizacion.equalsIgnoreCase(""))
					MostrarDatosConfiguracion();
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();
				
				MostrarDirectorios();				 
				MostrarImpresoras();					
				PanelInicio.setVisible(false); panelBuzones.setVisible(false);
			}
		});
		btnOpciones.setBorderPainted(false);
		btnOpciones.setBorder(null);
		btnOpciones.setOpaque(false);
		btnOpciones.setBackground(UIManager.getColor("Button.highlight"));
		btnOpciones.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnOpciones.setToolTipText("<html>Opciones de <b>configuraci"+(char)243+"n</b> de la aplicaci"+(char)243+"n WinCreta.</html>");
		btnOpciones.setFont(new Font("Arial", Font.BOLD, 12));
		btnOpciones.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"configuracion.png"));
		btnOpciones.setBounds(265, 200, 175, 175);
		PanelInicio.add(btnOpciones);
		
		
		JButton btnBuzones = new JButton("");
		btnBuzones.addActionListener(new ActionListener() {
			// Opens the inbox. cambioBuzon suppresses the row listener while the table is rebuilt
			// and is cleared only after the refresh, and the toggle buttons are set to show the
			// inbox.
			public void actionPerformed(ActionEvent arg0) {
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
				
				PanelCotizacion.setVisible(false); PanelComunicacion.setVisible(false); panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false);cambioBuzon = true;			
				
				// The inbox is checked before the table is rebuilt from BuzonEntrada.getMensajes.
				BuzonEntrada.verificar();
				// When coming from the outbox, the lead selection is moved to row 0 and the
				// delete, view and print buttons are disabled, so none of them acts on a row of
				// the other mailbox.
				if(!switchEntSal) {
					row.setLeadSelectionIndex(0);				
					taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					btnBuzBorrar.setEnabled(false);
					btnBuzVisualizar.setEnabled(false);	
					btnImprimir.setEnabled(false);						
				}
				
				lblInfoBuzon.setText("  Buz"+(char)243+"n de Entrada");		
					
				switchEntSal = true;
								
				// Rebuilds the table model; this also sets msj to null.
				cargaTablaMensajesEntrada();					
				
				panelBuzones.setVisible(true);				
				
				if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
				if(taComPreVis!=null) taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
				
				// Returning to the list tab fires pnlComRes's change listener, which hides the
				// preview search bar.
				pnlComRes.setSelectedIndex(0);				
				
				actualizarPanelBuzones(switchEntSal);			

				cambioBuzon = false;
				
				btnBuzonSalida.setSelected(false);
				btnBuzonEntrada.setSelected(true);
			}
		});
		
		btnBuzones.setBorder(null);
		btnBuzones.setBorderPainted(false);
		btnBuzones.setOpaque(false);
		btnBuzones.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnBuzones.setToolTipText("<html><b>Mensajes de</b> Solicitud de Borrador, Bases y Solicitud de C"+(char)225+"lculos " +
		" disponibles para su env"+(char)237+"o a la TGSS<br> y mensajes de C"+(char)225+"lculos y Respuestas recibidos de la TGSS.</html>");
		btnBuzones.setFont(new Font("Arial", Font.BOLD, 12));
		btnBuzones.setBackground(UIManager.getColor("Button.highlight"));
		btnBuzones.setBounds(40, 200, 175, 175);		
		btnBuzones.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"buzones.PNG"));
		PanelInicio.add(btnBuzones);
		
		
		
		

		
		
		
		
// ----------------- Panel IMPRESION ------------------//
	
		
		
		
		ContenedorPrincipal.getContentPane().add(panelImpresion);
		panelImpresion.setLayout(null);
		
		// Boton Mensajes Tipo RLC
		btnImpRLC = new JToggleButton("RLC");
		btnImpRLC.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImpRLC.setToolTipText("<html>Recibos de Liquidaci"+(char)243+"n.(TC2)</html>");
		// Loads the full RLC list. The tree gets a fresh root first,
		// Gestor_Impresion.mostrarArbolRLCImpresion fills it, and then the RNT toggle is cleared.
		btnImpRLC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
					
					DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidaci"+(char)243+"n de Cotizaci"+(char)243+"n)</b></html>");
					DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
					// Building a JTree on modeloAux and asking for its model hands back modeloAux
					// itself. The temporary tree is discarded.
					arbolImpresion.setModel(new JTree(modeloAux).getModel());		
					
					Gestor_Impresion.mostrarArbolRLCImpresion();
					
					btnImpRNT.setSelected(false);
					
					panelImpresion.updateUI();
				
			}
		});
				
		btnImpRNT = new JToggleButton("RNT");
		btnImpRNT.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImpRNT.setToolTipText("<html>Relaci"+(char)243+"n Nominal de Trabajadores. (TC2)</html>");
		// Mirror of the RLC toggle, using the RNT root label and loader.
		btnImpRNT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Recibo Nominal de Trabajadores)</b></html>");
				DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
				arbolImpresion.setModel(new JTree(modeloAux).getModel());	
				
				Gestor_Impresion.mostrarArbolRNTImpresion();
				
				btnImpRLC.setSelected(false);
				
				panelImpresion.updateUI();
			}
		});
		btnImpRNT.setFont(new Font("Arial", Font.PLAIN, 12));
		btnImpRNT.setBounds(0,5,97, 28);	
		
		btnImpRNT.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono.png"));
		panelImpresion.add(btnImpRNT);

		

	
		btnImpRLC.setFont(new Font("Arial", Font.PLAIN, 12));
		btnImpRLC.setBounds(97, 5, 97, 28);
		
		btnImpRLC.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono.png"));
		
		panelImpresion.add(btnImpRLC);	
		// endregion Mensajes Tipo RLC			

	
		
		// Boton Visualizar Mensaje 
		btnVisualizarMensaje = new JButton("Visualizar");
		btnVisualizarMensaje.setEnabled(false);
		btnVisualizarMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnVisualizarMensaje.addActionListener(new ActionListener() {
			// Wait cursors are shown on the button and the frame. The selected tree node becomes a
			// Mensaje, and if Gestor_Impresion.visualizaRespuestas returns true, the matching PDF
			// is opened with the desktop's default application.
			public void actionPerformed(ActionEvent arg0) {
				// region Visualizar Mensaje 
				if(btnVisualizarMensaje.isEnabled()){
					
					try{
						
						btnVisualizarMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
												
						
						// With nothing selected, getSelectionPath returns null; a non-message node
						// fails the cast. Either case lands in the generic catch, which shows the
						// "select a message" warning.
						MensajeImpresion msj = (MensajeImpresion)arbolImpresion.getSelectionPath().getLastPathComponent(); 		
						Mensaje mensaje = new Mensaje(msj);
						
						Gestor_Impresion gi = new Gestor_Impresion();					
						if(gi.visualizaRespuestas(mensaje)){
							

							// The PDF path is Comun.getFileName applied to the message path, with
							// ".pdf" appended.
							File pdf = new File(Comun.getFileName(mensaje.getRuta())+".pdf");
							
							Desktop.getDesktop().open(pdf); 						
							
							btnVisualizarMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
							
						}
					}catch(IOException ex){
						// An IOException, for example from Desktop.open on a file that is missing,
						// is only printed, and the cursors are restored.
						ex.printStackTrace();
						
						btnVisualizarMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
						
					}catch(Exception ex){
				
						JOptionPane.showMessageDialog(getContenedorPrincipal(), "ATENCI"+(char)211+"N:"+ System.getProperty("line.separator")+"Debe seleccionar un mensaje a visualizar.", "Aviso Fusionado WinCreta Beta", JOptionPane.WARNING_MESSAGE);
						
						btnVisualizarMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					// The panel cursor is reset on every path, including when visualizaRespuestas
					// returned false.
					btnVisualizarMensaje.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					panelImpresion.updateUI();
				} 
		
				// endregion Visualizar Mensaje
			}
		});
		btnVisualizarMensaje.setFont(new Font("Arial", Font.PLAIN, 12));
		btnVisualizarMensaje.setToolTipText("<html>Visualiza el contenido del mensaje seleccionado.</html>");
		btnVisualizarMensaje.setBounds(464, 35, 130, 28);
		btnVisualizarMensaje.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono2.png"));
		panelImpresion.add(btnVisualizarMensaje);
		
		
		 
		// Boton Imprimir Mensaje 
		btnImprimirMensaje = new JButton("Imprimir");
		btnImprimirMensaje.setEnabled(false);
		btnImprimirMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImprimirMensaje.addActionListener(new ActionListener() {
			// Follows exactly the same steps as the view button: it wraps the selected message,
			// calls visualizaRespuestas, and opens the same derived PDF. Only the warning text
			// differs.
			public void actionPerformed(ActionEvent arg0) {		
				if(btnImprimirMensaje.isEnabled()){
					
					
					try{
						
						btnImprimirMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
																		
						MensajeImpresion msj = (MensajeImpresion)arbolImpresion.getSelectionPath().getLastPathComponent(); 		
						Mensaje mensaje = new Mensaje(msj);
						
						Gestor_Impresion gi = new Gestor_Impresion();					
						if(gi.visualizaRespuestas(mensaje)){
							

							File pdf = new File(Comun.getFileName(mensaje.getRuta())+".pdf");
							
							Desktop.getDesktop().open(pdf); 						
							
							btnImprimirMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
							
						}
					}catch(IOException ex1){
						ex1.printStackTrace();
						
						btnImprimirMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
						
					}catch(Exception ex1){
				
						JOptionPane.showMessageDialog(getContenedorPrincipal(), "ATENCI"+(char)211+"N:"+ System.getProperty("line.separator")+"Debe seleccionar un mensaje a imprimir.", "Aviso Fusionado WinCreta Beta", JOptionPane.WARNING_MESSAGE);				
						
						btnImprimirMensaje.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
					}

					btnImprimirMensaje.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					panelImpresion.updateUI();					
				} 
				
				
			}
		});
		
		
		

		
		
		btnBuscar = new JToggleButton("Buscar");		
		// Opens or closes the CCC search panel. It works only after RLC or RNT has been chosen;
		// otherwise it untoggles itself and warns.
		btnBuscar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// A search needs a message type, because btnOk calls the RLC or RNT loader
				// according to which toggle is on.
				if(btnImpRLC.isSelected()||btnImpRNT.isSelected()){

					if(btnBuscar.isEnabled()){
						btnVerTodo.setSelected(false);
						

						if(btnBuscar.isSelected()){
							
							// The fields keep their last values. Focus goes to the regime field so
							// the user can type straight away.
							panelBuscar.setVisible(true);							
							btnOk.setVisible(true);
							btnCancelar.setVisible(true);
							
							/* Foco TXT Registro */
							txtReg.requestFocus();
							
						} else {
							
							panelBuscar.setVisible(false);
							btnOk.setVisible(false);
					    	btnCancelar.setVisible(false);
							
							
						}
					}
				}else{
										
					btnBuscar.setSelected(false);
					MensajeEmergente.advertencia("RNT/RLC no seleccionado.");					
				}
				
				
			}
		});
		btnBuscar.setToolTipText("<html>Filtrar los mensajes por CCC.</html>");
		btnBuscar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBuscar.setBounds(334, 35, 130, 28);
		
		btnBuscar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono4.png"));
		btnBuscar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		panelImpresion.add(btnBuscar);
		
		btnVerTodo = new JToggleButton("Ver Todos");
		btnVerTodo.setToolTipText("<html>Ver todos los mensajes sin filtro alguno.</html>");
		btnVerTodo.setFont(new Font("Arial", Font.PLAIN, 12));
		btnVerTodo.setBounds(0, 35, 130, 28);
		
		btnVerTodo.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono5.png"));

		// Reloads the unfiltered list for whichever type is selected. If both toggles were on, the
		// RNT block runs first and clears RLC, so only one reload happens.
		btnVerTodo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				
				
				if(btnImpRNT.isSelected()){
								
					DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Recibo Nominal de Trabajadores)</b></html>");
					DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
					arbolImpresion.setModel(new JTree(modeloAux).getModel());	
										
					Gestor_Impresion.mostrarArbolRNTImpresion();
					
					btnImpRLC.setSelected(false);
					
					panelImpresion.updateUI();
				}
				
				if(btnImpRLC.isSelected()){
										
					DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidaci"+(char)243+"n de Cotizaci"+(char)243+"n)</b></html>");
					DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
					arbolImpresion.setModel(new JTree(modeloAux).getModel());		
							
					Gestor_Impresion.mostrarArbolRLCImpresion();
					
					btnImpRNT.setSelected(false);
					
					panelImpresion.updateUI();
				}
				
				
			}
		});
		panelImpresion.add(btnVerTodo);
				
		btnImprimirMensaje.setFont(new Font("Arial", Font.PLAIN, 12));
		btnImprimirMensaje.setToolTipText("<html>Fusiona el mensaje seleccionado con su correspondiente plantilla PDF.</html>");
		btnImprimirMensaje.setBounds(595, 35, 130, 28);
		
		btnImprimirMensaje.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono3.png"));
		panelImpresion.add(btnImprimirMensaje);
		
		
		
		
		 // panelBuscar
		panelBuscar = new JPanel(); 
		panelBuscar.setOpaque(false);
		panelBuscar.setBorder(new LineBorder(new Color(128, 128, 128)));	
		panelBuscar.setVisible(false);
		panelBuscar.setBounds(335, 69, 300, 60);
		panelBuscar.setOpaque(true);
		panelBuscar.paintComponents(ContenedorPrincipal.getGraphics());
		panelImpresion.add(panelBuscar);
		panelBuscar.setLayout(null);
		
		lblCCC = new JLabel("Introducir CCC (R"+(char)233+"gimen | Provincia | N"+(char)250+"mero):");
		lblCCC.setHorizontalAlignment(SwingConstants.LEFT);
		lblCCC.setForeground(Color.DARK_GRAY);
		lblCCC.setFont(new Font("Arial", Font.BOLD, 12));
		lblCCC.setBounds(5, 0, 270, 20);
		panelBuscar.add(lblCCC);
		
		txtReg = new JTextField();		
		txtReg.setToolTipText("Regim"+(char)233+"n");
		txtReg.setText("");
		txtReg.setFont(new Font("Arial", Font.PLAIN, 12));
		txtReg.setColumns(10);
		txtReg.setBounds(5, 25, 40, 30);
		// Typed input is capped at four characters, and focus moves on to the province field once
		// four are present. Pasted text is not limited by this listener.
		txtReg.addKeyListener(new KeyListener() {
			
			public void keyTyped(KeyEvent e) {
				
				// keyTyped runs before the character is inserted, so consuming the event at length
				// 4 drops a fifth keystroke.
				if(txtReg.getText().length()== 4){
					
					txtReg.transferFocus();//Mueve el foco al siguiente campo 
					e.consume();}
			}
			
			public void keyReleased(KeyEvent e) {
				
				// keyReleased fires after the fourth character is in place, which triggers the
				// automatic move to the next field.
				if(txtReg.getText().length()== 4){				
					txtReg.transferFocus();} //Mueve el foco al siguiente campo 
				
			}
			
			public void keyPressed(KeyEvent e) {
				
			}
		});
		panelBuscar.add(txtReg);
		
		txtProv = new JTextField();		
		txtProv.setToolTipText("Provincia");
		txtProv.setText("");
		txtProv.setFont(new Font("Arial", Font.PLAIN, 12));
		txtProv.setColumns(10);
		txtProv.setBounds(45, 25, 30, 30);
		// Same pattern as the regime field, with a two-character limit.
		txtProv.addKeyListener(new KeyListener() {
			
			public void keyTyped(KeyEvent e) {
				
				if(txtProv.getText().length()== 2){
					
					txtProv.transferFocus();//Mueve el foco al siguiente campo 
					e.consume();}
				
			}
			
			public void keyReleased(KeyEvent e) {
				
				if(txtProv.getText().length()== 2){				
					txtProv.transferFocus();} //Mueve el foco al siguiente campo 
			}
			
			public void keyPressed(KeyEvent e) {
				
			}
		});
		panelBuscar.add(txtProv);
		
		txtNumero = new JTextField();		
		txtNumero.setToolTipText("N"+(char)250+"mero");
		txtNumero.setText("");
		txtNumero.setFont(new Font("Arial", Font.PLAIN, 12));
		txtNumero.setColumns(10);
		txtNumero.setBounds(75, 25, 80, 30);
		// Same pattern with a nine-character limit. Focus then moves to the next focusable
		// component in the search panel.
		txtNumero.addKeyListener(new KeyListener() {
			
			public void keyTyped(KeyEvent e) {
				if(txtNumero.getText().length()== 9){
					txtNumero.transferFocus();//Mueve el foco al siguiente campo 
					e.consume();}
				
			}
			
			public void keyReleased(KeyEvent e) {
				
				if(txtNumero.getText().length()== 9){				
					txtNumero.transferFocus();} //Mueve el foco al siguiente campo 
			}
			
			public void keyPressed(KeyEvent e) {
				
			}
		});
		panelBuscar.add(txtNumero);
		
		btnOk = new JButton("");				
		btnOk.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		btnOk.setToolTipText("<html>Buscar</html>");
		btnOk.setFont(new Font("Arial", Font.PLAIN, 12));
		btnOk.setBounds(255, 60, 65, 28);
		
		btnOk.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono4.png"));		
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
								
				if(btnImpRLC.isSelected()){					
					
					// On invalid input, validarCCCBusqueda has already shown its warning, so the
					// tree is left unchanged.
					if(validarCCCBusqueda(txtReg.getText(),txtProv.getText(),txtNumero.getText())){
					
						cccBusqueda = txtReg.getText()+txtProv.getText()+Comun.rellenaPorIzquierda(txtNumero.getText(), 9, '0');				
						
						DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidaci"+(char)243+"n de Cotizaci"+(char)243+"n)</b></html>");
						DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
						arbolImpresion.setModel(new JTree(modeloAux).getModel());		
						
						
						Gestor_Impresion.mostrarArbolRLCImpresion(cccBusqueda);
						
						btnVerTodo.setSelected(false);
						
						// The number field is given the same padded value that went into
						// cccBusqueda, so what the user sees matches what was searched.
						txtNumero.setText(Comun.rellenaPorIzquierda(txtNumero.getText(), 9, '0'));
						
						panelImpresion.updateUI();			
					}
					
				}else if(btnImpRNT.isSelected()){
					
					if(validarCCCBusqueda(txtReg.getText(),txtProv.getText(),txtNumero.getText())){
						cccBusqueda = txtReg.getText()+txtProv.getText()+Comun.rellenaPorIzquierda(txtNumero.getText(), 9, '0');
						
						DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Recibo Nominal de Trabajadores)</b></html>");
						DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
						arbolImpresion.setModel(new JTree(modeloAux).getModel());	
											
						Gestor_Impresion.mostrarArbolRNTImpresion(cccBusqueda);
						
						btnVerTodo.setSelected(false);
						
						txtNumero.setText(Comun.rellenaPorIzquierda(txtNumero.getText(), 9, '0'));
						
						panelImpresion.updateUI();
					}				
					
					
				}else{
						
					MensajeEmergente.advertencia("RNT/RLC no seleccionado.");			
					
				}
				
				
				
			}
		});
		
		btnOk.setToolTipText("Buscar");
		btnOk.setFont(new Font("Arial", Font.PLAIN, 12));
		// These bounds and this icon replace those set a few lines above. They place the OK button
		// inside panelBuscar, to the right of the three fields.
		btnOk.setBounds(165, 25, 65, 28);
		
		btnOk.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono4.png"));
		panelBuscar.add(btnOk);
		
		btnCancelar = new JButton("");		
		// Leaving the cancel button closes the search panel and untoggles search, so tabbing past
		// it dismisses the panel.
		btnCancelar.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				
				panelBuscar.setVisible(false);				
				
				btnBuscar.setSelected(false);
				
				
			}
		});
		btnCancelar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Closes the search panel and makes sure the search toggle is both off and enabled.
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if(btnCancelar.isEnabled()){
										
					panelBuscar.setVisible(false);
					
					btnBuscar.setSelected(false);
					btnBuscar.setEnabled(true);
					
					
				}
			}
		});
		
		btnCancelar.setToolTipText("<html>Cancelar</html>");
		btnCancelar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnCancelar.setBounds(230, 25, 65, 28);
		
		btnCancelar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono4.png"));
		panelBuscar.add(btnCancelar);		
		
		
		
		
				
		// Exploracion Mensaje
		arbolImpresion = new JTree();		
		// Focusing or typing in the tree dismisses the CCC search panel.
		arbolImpresion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				panelBuscar.setVisible(false);
				btnBuscar.setSelected(false);
								
			}
		});
		arbolImpresion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent arg0) {
				panelBuscar.setVisible(false);
				btnBuscar.setSelected(false);				
				
			}
		});
		
		// Directiva de scroll para el arbol  
		JScrollPane scrollPaneImpresion = new JScrollPane(arbolImpresion);
		scrollPaneImpresion.setBorder(new LineBorder(new Color(128, 128, 128)));	
		scrollPaneImpresion.setViewportBorder(null); 		
		scrollPaneImpresion.setSize(725,335);
		scrollPaneImpresion.setLocation(0,65);		
		// A press on the scroll pane outside the tree also hides the search panel together with
		// its buttons.
		scrollPaneImpresion.addMouseListener(new MouseAdapter() { 
			@Override
			public void mousePressed(MouseEvent e) {		
				
				try{
					panelBuscar.setVisible(false);
					btnOk.setVisible(false);
			    	btnCancelar.setVisible(false);
					btnBuscar.setSelected(false);
					
			    
				}catch(Exception ex){
					
				}
				
			}	
		});
		panelImpresion.add(scrollPaneImpresion);  
				
		// Definicion del renderer propio
		DefaultTreeCellRenderer rendererImpresion = new DefaultTreeCellRenderer(){
		
			@Override
		    public Component getTreeCellRendererComponent(JTree tree, Object value,
			       boolean selected, boolean expanded, boolean isLeaf, int row,
			       boolean focused){
				
				// Se apoya en la implemantacion por defecto 
				Component c=super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focused);
				
				if (isLeaf) {
					
					setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono4.png"));
					setFont(new Font("Arial", Font.PLAIN, 12));
					setForeground(Color.black);		            	

					if(selected){
						setForeground(Color.white);
					}
					
				} 
							
				return c;
				
		
			}}; 
		
		arbolImpresion.setCellRenderer(rendererImpresion);
		arbolImpresion.setSize(new Dimension(200, 200));		  		    
	 	arbolImpresion.setAutoscrolls(true);  
	 	arbolImpresion.setScrollsOnExpand(false);
		arbolImpresion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Se añade el MouseListener al arbolImpresion
		arbolImpresion.addMouseListener(ml); 		
		// The tree starts with the placeholder root until an RLC or RNT load replaces the model.
		arbolImpresion.setModel(new JTree(modeloAux).getModel());
		arbolImpresion.setFont(new Font("Arial", Font.PLAIN, 12));
		
		// sin borde
		arbolImpresion.setBorder(null);
		arbolImpresion.setBounds(0,50,725,320);
		
		// endregion Exploracion Mensajes		
		
		
		
// ----------------- Panel CONFIGURACION ------------------//
				
		PanelConfiguracion.setBorder(null);	
		PanelConfiguracion.setBounds(2, 25, 730, 415);		
		ContenedorPrincipal.getContentPane().add(PanelConfiguracion);		
		PanelConfiguracion.setLayout(null);				
				
		JButton btnGuardar = null;

		//Barra de Progreso de Configuracion
		pbConfiguracion = new JProgressBar();
		pbConfiguracion.setOpaque(false);
		pbConfiguracion.setBorder(new LineBorder(new Color(128, 128, 128), 1, true));
		pbConfiguracion.setUI(new GradientPalletProgressBarUI());
		pbConfiguracion.setFont(new Font("Arial", Font.BOLD, 12));
		pbConfiguracion.setBounds(0, 395, 725, 16);
		PanelConfiguracion.add(pbConfiguracion);
		
		//Estos parametros controlan la barra
		pbConfiguracion.setMaximum(100);
		pbConfiguracion.setMinimum(0);
		// Matches tab 0; the tab change listener keeps the bar at 20 times (index+1) from here on.
		pbConfiguracion.setValue(20);
		
		btnGuardar = new JButton("Guardar");
		btnGuardar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnGuardar.setFont(new Font("Arial", Font.PLAIN, 11));
		// Saves the settings after confirmation. The widgets are read into ConfigurationData and
		// validated, with all errors listed under an "Errores:" header. The advanced parameters
		// are written next, and only then is the main configuration file stored.
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				int confirm = JOptionPane.showConfirmDialog(ContenedorPrincipal, "¿Desea grabar los datos de configuraci"+(char)243+"n?","Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
								
				if (confirm == JOptionPane.YES_OPTION) {
					
					ObtenerDatosConfiguracion();
					
					// Validation failure returns before anything is written, so a partial save
					// cannot happen from this button.
					if (!validarDatosConfiguracion()){		
						
						String erroresFormateados = "Errores:"+System.getProperty("line.separator");
						
						for (int i=0;i<numErroresConfiguracion;i++){erroresFormateados=erroresFormateados+erroresConfiguracion[i]+System.getProperty("line.separator");}
						
						JOptionPane.showMessageDialog(null, erroresFormateados, MensajeEmergente.TITULO, JOptionPane.ERROR_MESSAGE);
				
						return;										
					}				
					
					//guardamos los datos de los parametros avanzados
					try {
						// Failures writing the advanced parameters are only printed.
						// GrabarFicheroDeConfiguracion still runs afterwards.
						Gestor_Configuracion.EscribirFicheroDeConfiguracion();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					
					//guardar los datos de configuracion en el fichero de propiedades
					
					if(Gestor_Configuracion.GrabarFicheroDeConfiguracion()){
						// On a first save, the user is asked to restart, and Yes ends the process.
						// When the app was already configured, only a confirmation is shown.
						if (!Gestor_Configuracion.appConfigurada){
							if (JOptionPane.showConfirmDialog(ContenedorPrincipal, "Configuración guardada correctamente."+System.getProperty("line.separator")+"Es necesario iniciar de nuevo la aplicación."+System.getProperty("line.separator")+"Por favor, pulse SI para cerrar WinCreta Beta.","Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)							
								System.exit(0);						
						}else JOptionPane.showConfirmDialog(ContenedorPrincipal, "Configuración guardada correctamente."+System.getProperty("line.separator"),"Informaci"+(char)243+"n WinCreta Beta",JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
		btnGuardar.setBounds(595, 35, 130, 28);
		btnGuardar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"configuracion_icono.png"));
		PanelConfiguracion.add(btnGuardar);
		
		// Tabs are added in the order Autorizado, Aplicacion, Comunicaciones, file locations and
		// printer, giving indices 0 to 4. The wizard buttons, the change listener and
		// habilitarPestanyasConfiguracion all rely on that order.
		tpConfiguracion = new JTabbedPane(JTabbedPane.TOP);
		tpConfiguracion.setBorder(null);
		tpConfiguracion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tpConfiguracion.setFont(new Font("Arial", Font.PLAIN, 12));
		tpConfiguracion.setBounds(0, 45, 725, 350);
		PanelConfiguracion.add(tpConfiguracion);
		
		JLayeredPane lpAutorizado = new JLayeredPane();
		
		lpAutorizado.setBorder(new LineBorder(Color.GRAY));
		lpAutorizado.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lpAutorizado.setToolTipText("Información asociada a la autorizaci"+(char)243+"n");
		tpConfiguracion.addTab("Autorizado", null, lpAutorizado, null);
		lpAutorizado.setLayout(null);
		
		JLabel lblClaves = new JLabel("claves:");
		lblClaves.setBounds(20, 4, 697, 22);
		lblClaves.setFont(new Font("Arial",Font.BOLD, 12));
		lpAutorizado.add(lblClaves);
		
		JLabel lblNumeroDeAutorizacin = new JLabel("Numero de Autorizaci"+(char)243+"n:");
		lblNumeroDeAutorizacin.setFont(new Font("Arial", Font.PLAIN, 12));
		lblNumeroDeAutorizacin.setBounds(20, 24, 233, 22);
		lpAutorizado.add(lblNumeroDeAutorizacin);
		
		txtAutorizacion = new JTextField();
		// When the field loses focus, a non-empty value is left-padded with zeros to eight
		// characters. Example: "1234" becomes "00001234". An empty field is left empty.
		txtAutorizacion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!txtAutorizacion.getText().equalsIgnoreCase("") && txtAutorizacion!=null)
					while (txtAutorizacion.getText().length()<8)
						txtAutorizacion.setText("0"+txtAutorizacion.getText());
			}
		});
		// Only the digits 0 to 9 are accepted from the keyboard, and at most eight of them.
		txtAutorizacion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				char car = e.getKeyChar();
				if(txtAutorizacion.getText().length()>=8){
					e.consume();
				}
				if((car < '0') || (car > '9'))  
					e.consume();  
			}
		});
		txtAutorizacion.setFont(new Font("Arial", Font.PLAIN, 12));
		txtAutorizacion.setToolTipText("N"+(char)250+"mero de Autorizaci"+(char)243+"n");
		txtAutorizacion.setBounds(20, 49, 140, 30);
		lpAutorizado.add(txtAutorizacion);
		txtAutorizacion.setColumns(10);
		
		JLabel lblFechaDeAutorizacin = new JLabel("Fecha de Autorizaci"+(char)243+"n: (DD-MM-AAAA)");
		lblFechaDeAutorizacin.setFont(new Font("Arial", Font.PLAIN, 12));
		lblFechaDeAutorizacin.setBounds(20, 80, 266, 22);
		lpAutorizado.add(lblFechaDeAutorizacin);
		 
		txtFechaAutorizacion = new JTextField();
		
		// The date is checked when the field loses focus by parsing it as dd-MM-yyyy. Text that
		// cannot be parsed, including an empty field, clears the field. The parsed Date is not
		// kept.
		txtFechaAutorizacion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat(
                        "dd-MM-yyyy");
                String strFecha = txtFechaAutorizacion.getText();
                Date fecha = null;
                
                try {
                    fecha = formatoDelTexto.parse(strFecha);
                    
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    txtFechaAutorizacion.setText("");
                    
                }
                
			}
		});
		txtFechaAutorizacion.setFont(new Font("Arial", Font.PLAIN, 12));
		txtFechaAutorizacion.setToolTipText("Fecha de Autorizaci"+(char)243+"n (DD-MM-AAAA)");
		txtFechaAutorizacion.setColumns(10);
		txtFechaAutorizacion.setBounds(20, 105, 140, 30);
		lpAutorizado.add(txtFechaAutorizacion);
		
		JLabel lblDespachoOEmpresa = new JLabel("Despacho o Empresa:");
		lblDespachoOEmpresa.setFont(new Font("Arial", Font.PLAIN, 12));
		lblDespachoOEmpresa.setBounds(322, 24, 233, 22);
		lpAutorizado.add(lblDespachoOEmpresa);
		
		txtDespacho = new JTextField();
		// Typed input is capped at 50 characters. The holder field below uses the same cap, and
		// the application user field uses 25.
		txtDespacho.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (txtDespacho.getText().length()>=50){
					e.consume();
				}
			}
		});
		txtDespacho.setFont(new Font("Arial", Font.PLAIN, 12));
		txtDespacho.setToolTipText("Despacho o Empresa");
		txtDespacho.setColumns(10);
		txtDespacho.setBounds(322, 49, 385, 30);
		lpAutorizado.add(txtDespacho);
		
		JLabel lblTitularDeAutorizacin = new JLabel("Usuario Principal de la Autorizaci"+(char)243+"n:");
		lblTitularDeAutorizacin.setFont(new Font("Arial", Font.PLAIN, 12));
		lblTitularDeAutorizacin.setBounds(322, 80, 233, 22);
		lpAutorizado.add(lblTitularDeAutorizacin);
		
		txtTitular = new JTextField();
		txtTitular.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (txtTitular.getText().length()>=50){
					e.consume();
				}
			}
		});
		txtTitular.setFont(new Font("Arial", Font.PLAIN, 12));
		txtTitular.setToolTipText("Usuario Principal de la Autorizaci"+(char)243+"n");
		txtTitular.setColumns(10);
		txtTitular.setBounds(322, 105, 385, 30);
		lpAutorizado.add(txtTitular);
		
		JLabel lblOperadorDeLa = new JLabel("Usuario de la Aplicaci"+(char)243+"n:");
		lblOperadorDeLa.setFont(new Font("Arial", Font.PLAIN, 12));
		lblOperadorDeLa.setBounds(322, 132, 233, 22);
		lpAutorizado.add(lblOperadorDeLa);
		
		txtOperador = new JTextField();		
		txtOperador.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (txtOperador.getText().length()>=25){
					e.consume();
				}
			}
		});
		txtOperador.setFont(new Font("Arial", Font.PLAIN, 12));
		txtOperador.setToolTipText("Usuario de la Aplicaci"+(char)243+"n");
		txtOperador.setColumns(10);
		txtOperador.setBounds(322, 156, 385, 30);
		lpAutorizado.add(txtOperador);
		
		JButton btnCrearMensajeDe = new JButton("Crear mensaje de instalaci"+(char)243+"n");
		btnCrearMensajeDe.setVisible(false);
		btnCrearMensajeDe.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnCrearMensajeDe.setEnabled(false);
		btnCrearMensajeDe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
			}
		});
		btnCrearMensajeDe.setFont(new Font("Arial", Font.PLAIN, 12));
		btnCrearMensajeDe.setBounds(20, 156, 200, 28);
		lpAutorizado.add(btnCrearMensajeDe);
		
		JLayeredPane lpAplicacion = new JLayeredPane();
		lpAplicacion.setBorder(new LineBorder(Color.GRAY));
		lpAplicacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lpAplicacion.setToolTipText("Opciones de automatizaci"+(char)243+"n para el procesamiento de ficheros");
		tpConfiguracion.addTab("Aplicacion", null, lpAplicacion, null); 
		
		JLabel lblProcesoDeFicheros = new JLabel("Proceso de ficheros:");
		lblProcesoDeFicheros.setFont(new Font("Arial", Font.BOLD, 12));
		lblProcesoDeFicheros.setBounds(20, 4, 697, 22);
		lpAplicacion.add(lblProcesoDeFicheros);
		
		rdbtnVal = new JRadioButton("Validaci"+(char)243+"n y Adaptaci"+(char)243+"n");
		rdbtnVal.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rdbtnVal.setOpaque(false);
		rdbtnVal.setToolTipText("Validaci"+(char)243+"n y Adaptaci"+(char)243+"n");
		// Selecting this mode clears the other two, which keeps the three choices exclusive even
		// though rdbtnValAdap is outside groupVal.
		rdbtnVal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (rdbtnVal.isSelected()){
					rdbtnValAdap.setSelected(false);
					rdbtnValAdapEnv.setSelected(false);
					
					
				}
			}
		});
		rdbtnVal.setSelected(true);
		rdbtnVal.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbtnVal.setBounds(20, 25, 224, 23);
		
		lpAplicacion.add(rdbtnVal);
		
		rdbtnValAdap = new JRadioButton("Validaci"+(char)243+"n XSD y Adaptaci"+(char)243+"n REX2");
		rdbtnValAdap.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rdbtnValAdap.setOpaque(false);
		rdbtnValAdap.setToolTipText("Validaci"+(char)243+"n XSD y Adaptaci"+(char)243+"n REX2");
		rdbtnValAdap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (rdbtnValAdap.isSelected()){
					rdbtnVal.setSelected(false);
					rdbtnValAdapEnv.setSelected(false);
				}
			}
		});
		rdbtnValAdap.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbtnValAdap.setBounds(20, 41, 224, 23);
		
		rdbtnValAdapEnv = new JRadioButton("Validaci"+(char)243+"n, Adaptaci"+(char)243+"n y Env"+(char)237+"o");
		rdbtnValAdapEnv.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rdbtnValAdapEnv.setOpaque(false);
		rdbtnValAdapEnv.setToolTipText("Validaci"+(char)243+"n, Adaptaci"+(char)243+"n y Env"+(char)237+"o");
		rdbtnValAdapEnv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (rdbtnValAdapEnv.isSelected()){
					rdbtnValAdap.setSelected(false);
					rdbtnVal.setSelected(false);
					
					
					
				}
			}
		});
		rdbtnValAdapEnv.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbtnValAdapEnv.setBounds(20, 57, 280, 23);
		
		lpAplicacion.add(rdbtnValAdapEnv);

		// Only the first and third processing choices are grouped. The second stays exclusive
		// through the listeners.
		ButtonGroup groupVal = new ButtonGroup();
		groupVal.add(rdbtnVal);
		groupVal.add(rdbtnValAdapEnv);
		
		JLayeredPane lpComunicacion = new JLayeredPane();
		lpComunicacion.setBorder(new LineBorder(Color.GRAY));
		lpComunicacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lpComunicacion.setToolTipText("Configuraci"+(char)243+"n de la comunicaci"+(char)243+"n con la TGSS");
		tpConfiguracion.addTab("Comunicaciones", null, lpComunicacion, null);
		
		JLabel lblTipoConexinInternet = new JLabel("Tipo conexi"+(char)243+"n internet:");
		lblTipoConexinInternet.setFont(new Font("Arial", Font.BOLD, 12));
		lblTipoConexinInternet.setBounds(20, 4, 287, 22);
		lpComunicacion.add(lblTipoConexinInternet);
		
		rdbConDir = new JRadioButton("Conexion directa sin Proxy (ADSL, Cable)");
		rdbConDir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rdbConDir.setOpaque(false);
		rdbConDir.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbConDir.setToolTipText("Conexion directa sin Proxy (ADSL, Cable)");
		rdbConDir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (rdbConDir.isSelected()){
					rdbConTel.setSelected(false);
					rdbConProx.setSelected(false);
				}
			}
		});
		rdbConDir.setSelected(true);
		rdbConDir.setBounds(20, 25, 277, 23);
		
		lpComunicacion.add(rdbConDir);
		
		rdbConTel = new JRadioButton("Acceso telef"+(char)243+"nico a redes");
		rdbConTel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rdbConTel.setVisible(false);
		rdbConTel.setOpaque(false);
		rdbConTel.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbConTel.setToolTipText("Acceso telef"+(char)243+"nico a redes");
		rdbConTel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (rdbConTel.isSelected()){
					rdbConDir.setSelected(false);
					rdbConProx.setSelected(false);
				}
			}
		});
		rdbConTel.setBounds(20, 41, 242, 23);
		
		lpComunicacion.add(rdbConTel);	
		
		rdbConProx = new JRadioButton("A trav"+(char)233+"s de red local mediante Proxy");
		rdbConProx.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The proxy fields are disabled on every state change and re-enabled only while the proxy
		// option is selected, so they always follow the current selection.
		rdbConProx.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				txtProxyServidor.setEnabled(false);
				txtProxyPuerto.setEnabled(false);
				txtProxyUsuario.setEnabled(false);
				txtProxyPassword.setEnabled(false);
				if (rdbConProx.isSelected()) {
					txtProxyServidor.setEnabled(true);
					txtProxyPuerto.setEnabled(true);
					txtProxyUsuario.setEnabled(true);
					txtProxyPassword.setEnabled(true);
				}
			}
		});
		rdbConProx.setOpaque(false);
		rdbConProx.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbConProx.setToolTipText("A trav"+(char)233+"s de red local mediante Proxy");
		rdbConProx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (rdbConProx.isSelected()){
					rdbConDir.setSelected(false);
					rdbConTel.setSelected(false);
				}
			}
		});
		rdbConProx.setBounds(20, 41, 292, 23);
		
		lpComunicacion.add(rdbConProx);	
		
		ButtonGroup groupComms = new ButtonGroup();
		groupComms.add(rdbConDir);
		groupComms.add(rdbConProx);
		
		JLabel lblServidor = new JLabel("Servidor:");
		lblServidor.setToolTipText("");
		lblServidor.setFont(new Font("Arial", Font.PLAIN, 12));
		lblServidor.setBounds(20, 63, 233, 22);
		lpComunicacion.add(lblServidor);
		
		txtProxyServidor = new JTextField();
		// The server name is capped at 50 typed characters and the proxy user at 25.
		txtProxyServidor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (txtProxyServidor.getText().length()>=50){
					e.consume();
				}
			}
		});
		txtProxyServidor.setFont(new Font("Arial", Font.PLAIN, 12));
		txtProxyServidor.setToolTipText("Servidor:");
		txtProxyServidor.setColumns(10);
		txtProxyServidor.setBounds(20, 82, 212, 30);
		lpComunicacion.add(txtProxyServidor);
		
		JLabel lblPuerto = new JLabel("Puerto:");
		lblPuerto.setFont(new Font("Arial", Font.PLAIN, 12));
		lblPuerto.setBounds(20, 116, 233, 22);
		lpComunicacion.add(lblPuerto);		
				
		txtProxyPuerto = new JTextField();
		// The port accepts digits only, at most five of them.
		txtProxyPuerto.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				char car = e.getKeyChar();
				if (txtProxyPuerto.getText().length()>=5){
					e.consume();
				}
				if((car < '0') || (car > '9'))  
					e.consume();  
			}
		});
		txtProxyPuerto.setFont(new Font("Arial", Font.PLAIN, 12));
		txtProxyPuerto.setToolTipText("Puerto:");
		txtProxyPuerto.setColumns(10);
		txtProxyPuerto.setBounds(20, 133, 212, 30);
		lpComunicacion.add(txtProxyPuerto);
		
		JLabel lblUsuario = new JLabel("Usuario:");
		lblUsuario.setFont(new Font("Arial", Font.PLAIN, 12));
		lblUsuario.setBounds(20, 174, 233, 22);
		lpComunicacion.add(lblUsuario);
		
		txtProxyUsuario = new JTextField();
		txtProxyUsuario.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (txtProxyUsuario.getText().length()>=25){
					e.consume();
				}
			}
		});
		txtProxyUsuario.setFont(new Font("Arial", Font.PLAIN, 12));
		txtProxyUsuario.setToolTipText("Usuario:");
		txtProxyUsuario.setColumns(10);
		txtProxyUsuario.setBounds(20, 192, 212, 30);
		lpComunicacion.add(txtProxyUsuario);
		
		JLabel lblPassword = new JLabel("Password:");
		lblPassword.setFont(new Font("Arial", Font.PLAIN, 12));
		lblPassword.setBounds(20, 230, 233, 22);
		lpComunicacion.add(lblPassword);
		
		txtProxyPassword = new JPasswordField();
		txtProxyPassword.setFont(new Font("Arial", Font.PLAIN, 12));
		txtProxyPassword.setToolTipText("Password:");
		txtProxyPassword.setColumns(10);
		txtProxyPassword.setBounds(20, 249, 212, 30);
		lpComunicacion.add(txtProxyPassword);
		
		
		JButton btnParametrosAvanzados = new JButton("Par"+(char)225+"metros avanzados");
		// Opens the advanced parameters dialog as a modal window centred on the frame. This
		// handler blocks until the dialog closes.
		btnParametrosAvanzados.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				ParametrosAvanzados pa = new ParametrosAvanzados(ContenedorPrincipal);
				pa.setModal(true);
				pa.setLocationRelativeTo(ContenedorPrincipal);
				
				pa.show(true);
			}
		});
		btnParametrosAvanzados.setFont(new Font("Arial", Font.PLAIN, 11));
		btnParametrosAvanzados.setBounds(20, 290, 212, 28);
		lpComunicacion.add(btnParametrosAvanzados);
		
		JLabel lblPerfilesUsuario = new JLabel("Perfiles usuario:");
		lblPerfilesUsuario.setFont(new Font("Arial", Font.BOLD, 12));
		lblPerfilesUsuario.setBounds(334, 4, 432, 22);
		lpComunicacion.add(lblPerfilesUsuario);
		
		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setEnabled(false);
		textArea.setFont(new Font("Arial", Font.PLAIN, 12));
		textArea.setToolTipText("Perfiles usuario:");
		textArea.setBorder(new LineBorder(Color.GRAY));
		textArea.setBounds(334, 25, 374, 256);
		lpComunicacion.add(textArea);
		
		JButton btnNuevo = new JButton("Nuevo");
		btnNuevo.setEnabled(false);
		btnNuevo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		btnNuevo.setFont(new Font("Arial", Font.PLAIN, 12));
		btnNuevo.setBounds(334, 290, 130, 28);
		lpComunicacion.add(btnNuevo);
		
		JButton btnEditar = new JButton("Editar");
		btnEditar.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		btnEditar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnEditar.setEnabled(false);
		btnEditar.setBounds(464, 290, 130, 28);
		lpComunicacion.add(btnEditar);
		
		JButton btnEliminar = new JButton("Eliminar");
		btnEliminar.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		btnEliminar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnEliminar.setEnabled(false);
		btnEliminar.setBounds(593, 290, 115, 28);
		lpComunicacion.add(btnEliminar);		
		
		JLayeredPane lpLocalizacion = new JLayeredPane();
		lpLocalizacion.setBorder(new LineBorder(Color.GRAY));
		lpLocalizacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lpLocalizacion.setToolTipText("Informaci"+(char)243+"n de la localizaci"+(char)243+"n de directorios del aplicativo.");
		tpConfiguracion.addTab("Localizaci"+(char)243+"n de ficheros", null, lpLocalizacion, null);
				
		JLabel lblDirectoriosQueIntervienen = new JLabel("Directorios que intervienen en Cret@Pruebas:");
		lblDirectoriosQueIntervienen.setFont(new Font("Arial", Font.BOLD, 12));
		lblDirectoriosQueIntervienen.setBounds(20, 4, 343, 22);
		lpLocalizacion.add(lblDirectoriosQueIntervienen);
		
		taLocalizacionFicheros = new JTextArea();
		taLocalizacionFicheros.setForeground(Color.GRAY);
		taLocalizacionFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		taLocalizacionFicheros.setToolTipText("Localizaci"+(char)243+"n de directorios del aplicativo.");
		taLocalizacionFicheros.setEditable(false);
		taLocalizacionFicheros.setFont(new Font("Courier New", Font.BOLD, 12));
		taLocalizacionFicheros.setBorder(null);
		taLocalizacionFicheros.setBounds(10, 44, 767, 329);
		
		
		JScrollPane  scrollPane =  new JScrollPane(taLocalizacionFicheros);
		scrollPane.setBorder(new LineBorder(Color.GRAY));
		scrollPane.setBounds(20, 25, 695, 256);
		scrollPane.setViewportBorder(null);
	   
		lpLocalizacion.add(scrollPane);
		
		JButton btnCargarDirectoriosPor = new JButton("Cargar directorios por defecto");
		btnCargarDirectoriosPor.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnCargarDirectoriosPor.setToolTipText("Actualizaci"+(char)243+"n de la vista de directorios.");
		btnCargarDirectoriosPor.setFont(new Font("Arial", Font.PLAIN, 12));
		btnCargarDirectoriosPor.setBounds(515, 290, 200, 28);
		// Resets every directory parameter to a folder under the application path. Example: with
		// an application path of /opt/app, FicheroSVA becomes /opt/app/SVA and FicheroMsjenv
		// /opt/app/SVA/Msjenv. The values go through setParam and are then redisplayed; nothing
		// here writes them to disk.
		btnCargarDirectoriosPor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				
				//Ficheros XML 
				Gestor_Configuracion.setParam("FicheroXML",Gestor_Configuracion.getAppPath() +File.separatorChar +"XECR");				
				Gestor_Configuracion.setParam("FicheroXMLDestino",Gestor_Configuracion.getAppPath() +File.separatorChar +"XDCR");				
				Gestor_Configuracion.setParam("FicheroRLC",Gestor_Configuracion.getAppPath() +File.separatorChar +"XDCR"+File.separatorChar+"RLC");
				Gestor_Configuracion.setParam("FicheroRNT",Gestor_Configuracion.getAppPath() +File.separatorChar +"XDCR"+File.separatorChar+"RNT");
				
				
				//Ficheros de datos XML 
				Gestor_Configuracion.setParam("FicheroFormatos",Gestor_Configuracion.getAppPath() +File.separatorChar +"Formatos");
				Gestor_Configuracion.setParam("FicheroXSD",Gestor_Configuracion.getAppPath() +File.separatorChar +"Formatos"+File.separatorChar+"xsd");
				Gestor_Configuracion.setParam("FicheroXSLT",Gestor_Configuracion.getAppPath() +File.separatorChar +"Formatos"+File.separatorChar+"xslt");
				Gestor_Configuracion.setParam("FicheroXFA",Gestor_Configuracion.getAppPath() +File.separatorChar +"Formatos"+File.separatorChar+"xfa");
				
				
				
				//Ficheros para la comunicacion
				Gestor_Configuracion.setParam("FicheroSVA",Gestor_Configuracion.getAppPath() +File.separatorChar +"SVA");
				Gestor_Configuracion.setParam("FicheroMsjenv",Gestor_Configuracion.getAppPath() +File.separatorChar +"SVA"+File.separatorChar+"Msjenv");
				Gestor_Configuracion.setParam("FicheroMsjrec",Gestor_Configuracion.getAppPath() +File.separatorChar +"SVA"+File.separatorChar+"Msjrec");
				Gestor_Configuracion.setParam("FicheroArchrec",Gestor_Configuracion.getAppPath() +File.separatorChar +"SVA"+File.separatorChar+"Archrec");
								
				
				//Ficheros para los LOGS
				Gestor_Configuracion.setParam("FicheroInternet",Gestor_Configuracion.getAppPath() +File.separatorChar +"Internet");
				Gestor_Configuracion.setParam("FicheroLogs",Gestor_Configuracion.getAppPath() +File.separatorChar +"Logs");
				
				
				//Ficheros contenedores iconos PNG 
				Gestor_Configuracion.setParam("FicheroImagen",Gestor_Configuracion.getAppPath() +File.separatorChar +"Media");
				
				Gestor_Configuracion.setParam("FicheroTMP",Gestor_Configuracion.getAppPath() +File.separatorChar +"TMP");
				
				MostrarDirectorios();
		}
		});
		lpLocalizacion.add(btnCargarDirectoriosPor);
		
		JButton btnCambiarRutaXML = new JButton("Cambiar ruta ficheros XML");
		btnCambiarRutaXML.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnCambiarRutaXML.setToolTipText("Personalizaci"+(char)243+"n del usuario, modificaci"+(char)243+"n de directorios de localizaci"+(char)243+"n de ficheros XML.");
		// Lets the user pick the XML folder, starting from its current value, then refreshes the
		// directory list.
		btnCambiarRutaXML.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {	
				
				Gestor_Configuracion.setParam("FicheroXML",(seleccionarDirectorio(Gestor_Configuracion.getParam("FicheroXML"),"Seleccione ruta para ficheros XML")).getAbsolutePath());
				
				MostrarDirectorios();
	
			}
		});
		btnCambiarRutaXML.setFont(new Font("Arial", Font.PLAIN, 12));
		btnCambiarRutaXML.setBounds(20, 290, 200, 28);
		lpLocalizacion.add(btnCambiarRutaXML);
		
		JLayeredPane lpImpresora = new JLayeredPane();
		lpImpresora.setBorder(new LineBorder(Color.GRAY));
		lpImpresora.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lpImpresora.setToolTipText("Impresoras instaladas");
		tpConfiguracion.addTab("Impresora", null, lpImpresora, null);
		
		JLabel lblImpresoraPredeterminadaPara = new JLabel("Impresora predeterminada para Cret@Pruebas:");
		lblImpresoraPredeterminadaPara.setFont(new Font("Arial", Font.BOLD, 12));
		lblImpresoraPredeterminadaPara.setBounds(20, 4, 343, 22);
		lpImpresora.add(lblImpresoraPredeterminadaPara);
		
		jtAtributos = new JTextPane();
		jtAtributos.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		jtAtributos.setForeground(Color.GRAY);
		jtAtributos.setFont(new Font("Arial", Font.BOLD, 12));
		jtAtributos.setToolTipText("Informaci"+(char)243+"n de la impresora seleccionada por defecto");
		jtAtributos.setEditable(false);
		jtAtributos.setBorder(new LineBorder(Color.GRAY));
		jtAtributos.setBounds(20, 25, 374, 290);
		lpImpresora.add(jtAtributos);
		
		JLabel lblImpresoraSeleccionada = new JLabel("Impresora seleccionada:");
		lblImpresoraSeleccionada.setFont(new Font("Arial", Font.BOLD, 12));
		lblImpresoraSeleccionada.setBounds(400, 4, 233, 22);
		lpImpresora.add(lblImpresoraSeleccionada);
		
		txtImpresora = new JTextField();
		txtImpresora.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		txtImpresora.setForeground(Color.GRAY);
		txtImpresora.setFont(new Font("Arial", Font.BOLD, 12));
		txtImpresora.setEditable(false);
		txtImpresora.setColumns(10);
		txtImpresora.setBounds(400, 25, 320, 30);
		lpImpresora.add(txtImpresora);
		
		// The list is filled once, at build time, from Impresoras.getImpresoras.
		jlImpresoras = new JList<Object>((new Impresoras()).getImpresoras()); 
		jlImpresoras.setFont(new Font("Arial", Font.PLAIN, 12));
		jlImpresoras.setToolTipText("Listado de impresoras instaladas");
		jlImpresoras.setBorder(new LineBorder(Color.GRAY));
		jlImpresoras.addListSelectionListener(new ListSelectionListener() {
			// Each selection copies the printer name into txtImpresora and rebuilds the attribute
			// view for that name.
			public void valueChanged(ListSelectionEvent e) {
				txtImpresora.setText(jlImpresoras.getSelectedValue().toString());
				MostrarAtributosImpresora();
			}
		});
		jlImpresoras.setBounds(400, 67, 320, 248);
		lpImpresora.add(jlImpresoras);

		
		// -----------------------------------------------------//
		
		
		
// ----------------- Panel COMUNICACION ------------------//
		
		
		// region de Comunicacion
		PanelComunicacion.setBounds(2, 25, 730, 415);
		ContenedorPrincipal.getContentPane().add(PanelComunicacion);
		PanelComunicacion.setLayout(null);
		
		//Barra de Progreso de Comunicaciones
		progressBarComunicacion = new JProgressBar();
		progressBarComunicacion.setOpaque(false);
		progressBarComunicacion.setBorder(new LineBorder(new Color(128, 128, 128), 1, true));
		progressBarComunicacion.setUI(new GradientPalletProgressBarUI());
		progressBarComunicacion.setFont(new Font("Arial", Font.BOLD, 12));
		progressBarComunicacion.setBounds(0, 395, 725, 16);
		progressBarComunicacion.setStringPainted(false);
		PanelComunicacion.add(progressBarComunicacion);
		
		//Estos parametros controlan la barra
		progressBarComunicacion.setMaximum(100);
		progressBarComunicacion.setMinimum(0);
		progressBarComunicacion.setValue(0);
		
		//Boton de Enviar/Recibir
		btnEnviarRecibir = new JButton("Env"+(char)237+"o/Recepci"+(char)243+"n");
		btnEnviarRecibir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Creates a Gestor_Comunicaciones, loads the authorised-user data through the static
		// inicializaAutorizado, and only then starts a combined send and receive.
		btnEnviarRecibir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				
				if(btnEnviarRecibir.isEnabled()){
					
					// Llamar a proceso Comunicaciones 
					Gestor_Comunicaciones gc = new Gestor_Comunicaciones();
					Gestor_Comunicaciones.inicializaAutorizado();

					gc.Enviar_recibir();				

				}				

			}
		});
		btnEnviarRecibir.setFont(new Font("Arial", Font.PLAIN, 12));
		btnEnviarRecibir.setToolTipText("<html>1.- Se inicia el proceso de env"+(char)237+"o.<br>2.- Obtiene los ficheros disponibles para el n"+(char)250+"mero de autorizaci"+(char)243+"n.</html>");
		
		btnEnviarRecibir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono.PNG"));
		btnEnviarRecibir.setBounds(0, 35, 150, 28);
		PanelComunicacion.add(btnEnviarRecibir);
		
		//Boton iniciar Recepcion
		btnIniciarRecepcin = new JButton("Recepci"+(char)243+"n");
		btnIniciarRecepcin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Same setup as the send and receive button, but it only calls Recibir.
		btnIniciarRecepcin.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				
				if(btnIniciarRecepcin.isEnabled()){
					
					// Llamar a proceso Comunicaciones 
					Gestor_Comunicaciones gc = new Gestor_Comunicaciones();
					Gestor_Comunicaciones.inicializaAutorizado();
					
					gc.Recibir();					
					
				}
				

			}
		});
		btnIniciarRecepcin.setFont(new Font("Arial", Font.PLAIN, 12));
		btnIniciarRecepcin.setToolTipText("Obtiene los ficheros disponibles para el n"+(char)250+"mero de autorizaci"+(char)243+"n.");
		
		btnIniciarRecepcin.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono2.PNG"));
		btnIniciarRecepcin.setBounds(151, 35, 120, 28);
		PanelComunicacion.add(btnIniciarRecepcin);		
		
		
		//Boton de Procesar
		btnProcesar = new JButton("Procesar");
		// Hidden from the start; its handler runs only if other code makes it visible.
		btnProcesar.setVisible(false);
		btnProcesar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnProcesar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				
				// Processes every inbox message in turn. The three communication buttons are
				// disabled for the duration and re-enabled at the end, whatever the outcome.
				if(btnProcesar.isEnabled()){

					Vector<?> v = BuzonEntrada.getMensajes();
					int numeroProcesadosCorrectos = 0;
					int numeroProcesadosIncorrectos = 0;
					int numeroProcesables = 0;
					
					//Se desactivan los 3 botones para que no se realice otra accion
					btnProcesar.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					btnEnviarRecibir.setEnabled(false);
					btnIniciarRecepcin.setEnabled(false);
					btnProcesar.setEnabled(false);
					
					//Si hay mensajes se ejecuta el procesado
					if(v.size() > 0) {
						//Empieza proceso de MENSAJES

						//Informacion para el usuario
						textPane.setText(textPane.getText()
								+ "-----------------------------------------------"+System.getProperty("line.separator")
								+ "Comprobando la existencia de mensajes en el BUZ"+(char)211+"N de ENTRADA pendientes de procesar." + System.getProperty("line.separator")
								+ "-----------------------------------------------"+System.getProperty("line.separator"));

						//Se procesan los mensajes
						for (int i = 0; i < v.size(); i++) {

							// Each inbox entry is wrapped with its path, date, time, IDT, subject,
							// send and sub-send numbers, and user.
							XMLRespuesta xmlrespuesta = new XMLRespuesta(((Mensaje) v.elementAt(i)).getAbsolutePath(),((Mensaje) v.elementAt(i)).getFecha(),((Mensaje) v.elementAt(i)).getHora(),((Mensaje) v.elementAt(i)).getIDT(),((Mensaje) v.elementAt(i)).getAsunto(),((Mensaje) v.elementAt(i)).getNumEnvio(),((Mensaje) v.elementAt(i)).getNumSubenvio(),((Mensaje) v.elementAt(i)).getUsuario());
							// Names ending in ".XML", in any case, are skipped. A failed Procesar
							// counts as incorrect only when the response reports esProcesable.
							// Example: 4 non-XML messages, all processable, 3 succeed, giving
							// CORRECTOS (3 de 4) and INCORRECTOS (1 de 4).
							if(!(xmlrespuesta.getName().toUpperCase().endsWith(".XML"))){
								if(xmlrespuesta.Procesar())
									numeroProcesadosCorrectos++;
								else if(xmlrespuesta.esProcesable)
									numeroProcesadosIncorrectos++;

								if(xmlrespuesta.esProcesable) numeroProcesables++;
							}
						}
						
						// There are three outcomes: no failures with at least one success reports
						// all correct, no failures and no successes reports nothing pending, and
						// any failure reports both counts.
						if(numeroProcesadosIncorrectos == 0){
							
							if(numeroProcesadosCorrectos>0){
								textPane.setText(textPane.getText()
										+ "-----------------------------------------------"+System.getProperty("line.separator")
										+ "Se han procesado todos los mensajes de forma CORRECTA"+"("+Integer.valueOf(numeroProcesadosCorrectos).toString()+
										" de "+Integer.valueOf(numeroProcesables).toString()+")."+System.getProperty("line.separator")
										+"-----------------------------------------------"+System.getProperty("line.separator"));
							}
							else{
								// Indicacion al usuario de que no se han detectado ficheros pendientes de procesar.
								textPane.setText(textPane.getText()
										+ "No existen mensajes pendientes de procesado."+System.getProperty("line.separator"));
							}
						}else{					
							textPane.setText(textPane.getText()
									+ "-----------------------------------------------"+System.getProperty("line.separator")
									+ "Procesados CORRECTOS "+"("+Integer.valueOf(numeroProcesadosCorrectos).toString()+" de "+Integer.valueOf(numeroProcesables).toString()+" mensajes)."+System.getProperty("line.separator")
									+ "Procesados INCORRECTOS "+"("+Integer.valueOf(numeroProcesadosIncorrectos).toString()+" de "+Integer.valueOf(numeroProcesables).toString()+" mensajes)."+System.getProperty("line.separator")
									+"-----------------------------------------------"+System.getProperty("line.separator"));
						}
						// After the summary the log is scrolled to the end. The inbox messages
						// marked as selected are removed, that selection list is emptied so the
						// next run does not receive them again, and the inbox is reloaded.
						refrescarPanelComunicaciones();
						
						//Borrado/Copiado de mensajes Buzon de entrada (en comunicacion)
						BuzonEntrada.eliminar(BuzonEntrada.getSelectedMensajes());
						
						/* Se vacia la lista de seleccionados para que el proximo 
						 * procesado no reciba los mismos ficheros */
						BuzonEntrada.getSelectedMensajes().removeAllElements(); 
						
						
						//Carga de mensajes en Buzon de Entrada
						BuzonEntrada.cargar();

						
						
					}					
					else{
						textPane.setText(textPane.getText()
								+ "No existen mensajes."+System.getProperty("line.separator"));					
						
					}
					
					btnEnviarRecibir.setEnabled(true);
					btnIniciarRecepcin.setEnabled(true);
					btnProcesar.setEnabled(true);
					
					btnProcesar.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));						

				}				

			}
		});
		btnProcesar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnProcesar.setToolTipText("Procesa los ficheros recibidos y localiza en sus carpetas correspondientes.");
		
		btnProcesar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono3.PNG"));
		btnProcesar.setBounds(273, 35, 100, 28);
		PanelComunicacion.add(btnProcesar);
		
		// Boton Borrar
		JButton btnBorrarComicacion = new JButton("Limpiar");
		// Clears the communications log only; the mailboxes are untouched.
		btnBorrarComicacion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				textPane.setText("");
			}
		});
		btnBorrarComicacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnBorrarComicacion.setToolTipText("Vac"+(char)237+"a la informaci"+(char)243+"n del panel");
		btnBorrarComicacion.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBorrarComicacion.setBounds(504, 35, 100, 28);
		
		btnBorrarComicacion.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"limpiar.png"));
		PanelComunicacion.add(btnBorrarComicacion);	
		
		
		
		// Boton Buzon
		JButton btnImpresinDeDocumentos = new JButton("Buzones");
		// Opens the inbox from the communications panel, with the same steps as the start-panel
		// mailbox tile.
		btnImpresinDeDocumentos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				
								
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
				
				PanelCotizacion.setVisible(false); PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false); cambioBuzon = true;							
				
				BuzonEntrada.verificar();
				if(!switchEntSal) {
					row.setLeadSelectionIndex(0);				
					taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					btnBuzBorrar.setEnabled(false);
					btnBuzVisualizar.setEnabled(false);
					btnImprimir.setEnabled(false);						
				}
				
				lblInfoBuzon.setText("  Buz"+(char)243+"n de Entrada");				
				
				switchEntSal = true;
				
				cargaTablaMensajesEntrada();
				
				panelBuzones.setVisible(true);
				
				if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
				if(taComPreVis!=null) taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
				
				pnlComRes.setSelectedIndex(0);				
					
				actualizarPanelBuzones(switchEntSal);	
				
				cambioBuzon = false;
				
				btnBuzonSalida.setSelected(false);
				btnBuzonEntrada.setSelected(true);
				
				
				
			}
		});
		btnImpresinDeDocumentos.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImpresinDeDocumentos.setFont(new Font("Arial", Font.PLAIN, 12));
		btnImpresinDeDocumentos.setToolTipText("Se visualizan los mensajes ya procesados y disponibles en la bandeja de entrada.");
		btnImpresinDeDocumentos.setBounds(605, 35, 120, 28);
		
		btnImpresinDeDocumentos.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono4.png"));
		PanelComunicacion.add(btnImpresinDeDocumentos);
		
	
		
		// Texto Informacion al usuario
		textPane = new JTextArea();	
		textPane.setEditable(false);
		textPane.setFont(new Font("Arial", Font.BOLD, 12));		
		
		textPane.setToolTipText("1.- Informaci"+(char)243+"n del proceso de env"+(char)237+"o.\r\n" +"2.- Informaci"+(char)243+"n del proceso de recepci"+(char)243+"n.");
		textPane.setBounds(0, 50, 725, 320);
		textPane.setBorder(null); 
		
		// Color de fondo
		textPane.setBackground(UIManager.getColor("Button.background"));
	   
		// refrescarPanelComunicaciones scrolls this viewport to show the newest log lines.
		scrollPaneComunicacion =  new JScrollPane(textPane);
		scrollPaneComunicacion.setBorder(new LineBorder(Color.GRAY));
		scrollPaneComunicacion.setViewportBorder(null);		
		scrollPaneComunicacion.setBounds(0,65,725,332);
		PanelComunicacion.add(scrollPaneComunicacion);
		
// ----------------- Panel COTIZACION ------------------//
		
		
		PanelCotizacion.setBorder(null);	
		PanelCotizacion.setBounds(2, 25, 730, 415);		
		ContenedorPrincipal.getContentPane().add(PanelCotizacion);		
		PanelCotizacion.setLayout(null);
		
		
		
		// The file tree goes on the left and the processing tree on the right, with the divider
		// placed at 167 pixels below.
		spCotizacion = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
		spCotizacion.setBorder(null);
		spCotizacion.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		spCotizacion.setContinuousLayout(true);
		spCotizacion.setOpaque(false);
		spCotizacion.setOneTouchExpandable(true);
		spCotizacion.setBounds(0, 65, 725, 319);		
		PanelCotizacion.add(spCotizacion);		
		
		
		/**
		 * INFORMACION ACERCA DE LOS FICHEROS QUE SE HAN PROCESADO 
		 */
		treeProcesado = new JTree();
		// The root is visible and only one row can be selected. The root text carries the running
		// counts.
		treeProcesado.setRootVisible(true);		
		// Seleccion de un solo fichero a la vez
		treeProcesado.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeProcesado.setBorder(null);
		treeProcesado.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		treeProcesado.setFont(new Font("Arial", Font.PLAIN, 12));		    

		/* Inicializacion de Elemento Raiz */
		DefaultTreeModel arbolProcesados = (DefaultTreeModel)treeProcesado.getModel();
		// Para no añadir nodos de mas
		DefaultMutableTreeNode nrootProcesados = new DefaultMutableTreeNode("INFORMACI"+(char)211+"N DE PROCESO: CORRECTOS (0/0) INCORRECTOS (0/0)");
		// Initial root label with zero counts. The renderer recognises the root by the "...DE
		// PROCESO:" part of this text.
		arbolProcesados.setRoot(nrootProcesados);
		treeProcesado.setModel(arbolProcesados);


		
		// Renderer propio
		DefaultTreeCellRenderer rendererProcesado = new DefaultTreeCellRenderer(){

			// The node text, upper-cased, decides the icon and colour. The checks run in order, so
			// a later match overrides an earlier one. Example: a leaf "Validando XML ..." first
			// turns red because it contains no CORRECTO, then gets black text with icon 8, and
			// finally icon 10 with the text "Validando XML".
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean selected, boolean expanded, boolean isLeaf, int row,
					boolean focused){

				// Se apoya en la implemantacion por defecto 
				Component c=super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focused);

				// Personalizacion para las hojas
				if (isLeaf) {	
	
					setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono3.png"));
					setFont(new Font("Arial", Font.PLAIN, 12));
					setForeground(Color.black);		            	
					
					// A leaf with neither CORRECTO nor INCORRECTA in its text is drawn red.
					// "INCORRECTO" still contains "CORRECTO", so it does not match this rule.
					if ((value.toString().toUpperCase().indexOf("CORRECTO")==-1) && (value.toString().toUpperCase().indexOf("INCORRECTA")==-1)){				//nodo que marca la "version" del fichero
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono9.png"));
						setFont(new Font("Arial", Font.PLAIN, 12));
						setForeground(Color.red);
					}


					// A text containing ":CORRECTO." gets the success icon but keeps the colour
					// already set.
					if ((value.toString().toUpperCase().indexOf(":CORRECTO.")!=-1)){				//Mensaje proceso CORRECTO
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono3.png"));
					}					

					if ((value.toString().toUpperCase().indexOf("INFORMACI"+(char)211+"N DE PROCESO:")!=-1)){				//nodo raiz Informacion de proceso
						setIcon(getDefaultClosedIcon());
						setFont(new Font("Arial", Font.PLAIN, 12));
					}	

					if ((value.toString().toUpperCase().indexOf("VALIDANDO XML")!=-1)){				//Al llamar al metodo de validacion del XML del MSJENV
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono8.png"));
						setForeground(Color.black);	 
					}		

					// The trailing " ..." marks a step still in progress. Its icon replaces the
					// one from the check above, and the displayed text drops the dots.
					if ((value.toString().toUpperCase().indexOf("VALIDANDO XML ...")!=-1)){				//Al llamar al metodo de validacion del XML del MSJENV
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono10.png"));
						setForeground(Color.black);	
						setText("Validando XML");
					}	
					
					if ((value.toString().toUpperCase().indexOf("ADAPTANDO XML")!=-1)){				//Proceso de ADAPTACION DE XML
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono8.png"));
						setForeground(Color.black);	 
					}		

					if ((value.toString().toUpperCase().indexOf("ADAPTANDO XML ...")!=-1)){				//Proceso de ADAPTACION DE XML
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono10.png"));
						setForeground(Color.black);	
						setText("Adaptando XML");
					}	
					
					if ((value.toString().toUpperCase().indexOf("INCORPORANDO AL")!=-1)){				//Mensaje que marca la incorporacion al buzon
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono8.png"));
						setForeground(Color.black);	 
					}

					// Selected leaves get white text last, so the selection stays readable over
					// any colour chosen above.
					if(selected) setForeground(Color.white);
					
				}else{	//Rama (para la 1ª carga, la rama es EL FICHERO 

					// Branches, which are the file nodes, default to the file icon in black. A
					// text containing INCORRECTA turns red, and one containing "(*)" becomes bold
					// red.
					setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono4.png"));
					setFont(new Font("Arial", Font.PLAIN, 12));
					setForeground(Color.black);
					
					if ((value.toString().toUpperCase().indexOf("INFORMACI"+(char)211+"N DE PROCESO:")!=-1)){				//nodo raiz Informacion de proceso
						setIcon(getDefaultClosedIcon());
						setFont(new Font("Arial", Font.PLAIN, 12));
						setForeground(Color.black);
					}	
					
					if ((value.toString().toUpperCase().indexOf("INCORRECTA")!=-1)){				//nodo que marca el fichero XML cuando este es erroneo
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono3.png"));
						setFont(new Font("Arial", Font.PLAIN, 12));
						setForeground(Color.red);
					}

					if ((value.toString().toUpperCase().indexOf("(*)")!=-1)){						//Para marcar el FICHERO 
						setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono4.png"));
						setFont(new Font("Arial", Font.BOLD, 12));
						setForeground(Color.red);      	            	
					}
					
					if(selected) setForeground(Color.white);
				}
				
				return c; 
			}
		};
										

		treeProcesado.setCellRenderer(rendererProcesado);		
		
		/**
		 * INFORMACION ACERCA DE LOS FICHEROS QUE SE HAN ADAPTADO
		 */
		treeFicheros = new JTree();
		treeFicheros.setRootVisible(true);

		treeFicheros.setBorder(null);
		treeFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		treeFicheros.setFont(new Font("Arial", Font.PLAIN, 12));

		// Renderer propio
		DefaultTreeCellRenderer rendererFicheros = new DefaultTreeCellRenderer(){

			// Every row starts black, or white while selected. Leaves get the file icon, except
			// the root: with no children it is itself a leaf and is then drawn with the
			// closed-folder icon.
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean selected, boolean expanded, boolean isLeaf, int row,
					boolean focused){

				// Se apoya en la implemantacion por defecto 
				Component c=super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focused);
				//Negro salvo si esta seleccionado
				setForeground(Color.black);
				if(selected) setForeground(Color.white);

				// Personalizacion para las hojas
				if (isLeaf) {	
	
					setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono4.png"));
					setFont(new Font("Arial", Font.PLAIN, 12));
					setForeground(Color.black);
					
					if ((value.toString().toUpperCase().indexOf("XML ENVIO CRETA")!=-1)) setIcon(getDefaultClosedIcon());
					

					if(selected) setForeground(Color.white);
					
				}

				return c; 
			}
		};


		rendererFicheros.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono.png"));

		treeFicheros.setCellRenderer(rendererFicheros);		

		/* Inicializacion de Elemento Raiz */
		DefaultTreeModel arbolFicheros = (DefaultTreeModel)treeFicheros.getModel();
		// Para no añadir nodos de mas
		DefaultMutableTreeNode nrootFicheros = new DefaultMutableTreeNode("XML ENVIO CRETA:");
		// Root of the file list. Removing files relabels it with the child count in parentheses.
		arbolFicheros.setRoot(nrootFicheros); 
		treeFicheros.setModel(arbolFicheros);

		treeFicheros.addMouseListener(new MouseAdapter() { 

			// Enables the delete button only when the selected node has a parent, so the root can
			// never be removed.
			public void mousePressed(MouseEvent e) {
								
				btnBorrar.setEnabled(false);
				
				TreePath ficheroSeleccionado = treeFicheros.getSelectionPath();

				if(ficheroSeleccionado!=null){
					
					MutableTreeNode node = (MutableTreeNode) ficheroSeleccionado.getLastPathComponent();					

					if(node.getParent()!=null){						
						btnBorrar.setEnabled(true);						
					}
				}
				
			}

		});
		
		// Delete removes every selected file node except the root. Each removal also drops the
		// first entry of Gestor_Cotizacion.vficherosSeleccionados whose name equals the node text,
		// ignoring case, so the tree and the list to be processed stay in step.
		treeFicheros.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent arg0) {	
				
				if(arg0.getKeyCode()==KeyEvent.VK_DELETE){
										
					
					TreePath[] ficheroSeleccionado = treeFicheros.getSelectionPaths();
					
					if(ficheroSeleccionado!=null){  		 					
						
						for(int j=0;j<ficheroSeleccionado.length;j++){
						
							MutableTreeNode node = (MutableTreeNode) ficheroSeleccionado[j].getLastPathComponent();
							
									if(node.getParent()!=null){	
										MutableTreeNode parent = (MutableTreeNode) node.getParent();
										
										// The index is read before removal, because
										// nodesWereRemoved needs the child's old position.
										int index = parent.getIndex(node);
										parent.remove(node);					
										
										for(int i=0;i<Gestor_Cotizacion.vficherosSeleccionados.size();i++){
											if(Gestor_Cotizacion.vficherosSeleccionados.get(i).getName().equalsIgnoreCase(node.toString())){
												Gestor_Cotizacion.vficherosSeleccionados.remove(i);
												break;
											}
										}
										 										
										DefaultTreeModel model = (DefaultTreeModel) treeFicheros.getModel();
										// reload is called after the removal notice, which redraws
										// the whole tree and collapses any expanded rows.
										model.nodesWereRemoved(parent, new int[] { index }, null);
										model.reload();
										
										// Actualizar contador								
										parent.setUserObject("XML ENVIO CRETA: ("+parent.getChildCount()+")");
										
										// Example: deleting one of three files relabels the root
										// with (2). When the root is left with no children,
										// Procesar is disabled as well.
										btnBorrar.setEnabled(false);
										
										if(parent.getChildCount()==0){
											
											btnAdaptar.setEnabled(false);							
										
										}
									}								
							}
				}

			}
		}
		});


		
		// Directiva de scroll para el JTree Ficheros
		scpFicheros = new JScrollPane();
		// Both trees sit in scroll panes with a grey border, left and right of the split pane.
		scpFicheros.setBorder(new LineBorder(Color.GRAY));
		scpFicheros.setOpaque(false);
		scpFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		scpFicheros.setViewportView(treeFicheros);
		scpFicheros.setViewportBorder(null);
		
		spCotizacion.setLeftComponent(scpFicheros);
		
		// Directiva de scroll para el JTree Procesado
		scpProcesado = new JScrollPane();
		scpProcesado.setBorder(new LineBorder(Color.GRAY));
		scpProcesado.setOpaque(false);
		scpProcesado.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		scpProcesado.setViewportView(treeProcesado);
		scpProcesado.setViewportBorder(null);		
		
		spCotizacion.setRightComponent(scpProcesado);	
		spCotizacion.setDividerLocation(167);
		
		// JProgressBar Total
		pbTotal = new JProgressBar();
		pbTotal.setOpaque(false);
		pbTotal.setBorder(javax.swing.UIManager.getBorder("ProgressBar.border"));
		pbTotal.setUI(new GradientPalletProgressBarUI());
		pbTotal.setForeground(Color.BLACK);
		pbTotal.setString(""); 
		pbTotal.setStringPainted(true);
		pbTotal.setFont(new Font("Arial",Font.PLAIN,11));
		pbTotal.setBounds(0, 397, 725, 16);
		//Estos parametros van variando
		pbTotal.setMaximum(0);
		// Range 0 to 0 until processing code sets a real maximum.
		pbTotal.setMinimum(0);
		pbTotal.setValue(0);

		
		PanelCotizacion.add(pbTotal);
		// JProgressBar Total 					
		
		// Boton Agregar
		btnAgregar = new JButton("Seleccionar"); 
		
		btnAgregar.addActionListener(new ActionListener() {
			// Lets the user pick XML files and fully expands the file tree. Then Procesamiento
			// decides the next step: "2" starts processing at once, "3" starts processing followed
			// by sending, and any other value, including "1", stops after selection.
			public void actionPerformed(ActionEvent arg0) {
				if 	(btnAgregar.isEnabled()){
					
					Gestor_Cotizacion.Seleccionar_FicheroXML("./" ,"XML");  
					expandirColapsarTree(treeFicheros,new TreePath(treeFicheros.getModel().getRoot()),true);					
					
					if(Gestor_Configuracion.getParam("Procesamiento" ).equals("2")){						
						// Pulsa automaticamente el Boton de Adaptar			
						ProcesarThread procesar = new ProcesarThread();
						procesar.start();												
					}	

					if(Gestor_Configuracion.getParam("Procesamiento" ).equals("3")){						
						// Procesa y envia automaticamente			
						ProcesarEnviarThread procesar_enviar = new ProcesarEnviarThread();
						procesar_enviar.start();
					}	
					
				}
			}
		});
		btnAgregar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnAgregar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnAgregar.setToolTipText("Seleccione el/los fichero/s XML a procesar.");
		
		btnAgregar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono.png"));		

		// JProgressBar Unitario
		pbUnitario = new JProgressBar();
		pbUnitario.setOpaque(false);
		pbUnitario.setBorder(javax.swing.UIManager.getBorder("ProgressBar.border"));
		pbUnitario.setUI(new GradientPalletProgressBarUI());
		pbUnitario.setForeground(Color.BLACK);
		pbUnitario.setString("");
		pbUnitario.setStringPainted(true);
		//Estos parametros controlan la barra
		pbUnitario.setValue(0);
		pbUnitario.setMinimum(0);
		// Per-file bar with a range of 0 to 3, driven from processing code.
		pbUnitario.setMaximum(3);
		
		pbUnitario.setFont(new Font("Arial",Font.PLAIN,11));
		pbUnitario.setBounds(0, 382, 725, 16);
		PanelCotizacion.add(pbUnitario);
		// JProgressBar Unitario 					

		btnAgregar.setBounds(40, 35, 130, 28);
		PanelCotizacion.add(btnAgregar);

		// Boton Adaptar 
		btnAdaptar = new JButton("Procesar");

		btnAdaptar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(btnAdaptar.isEnabled()){
					// Activar Thread
					ProcesarThread procesar = new ProcesarThread();
					procesar.start();

				}
			}
		});
		btnAdaptar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnAdaptar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnAdaptar.setToolTipText("Procesado de fichero/s XML.");
		
		btnAdaptar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono2.png"));
		
		btnAdaptar.setEnabled(false);
		// Client property key 1 with the value "enabled" is the tag that PanelCotizacion compares
		// against before toggling this button. btnEnviar uses the same tag.
		btnAdaptar.putClientProperty(1, "enabled");
		btnAdaptar.setBounds(175, 35, 130, 28);
		PanelCotizacion.add(btnAdaptar); 		
		
		// Boton Buzon Salida  
		btnImpresin = new JButton("Buz"+(char)243+"n Salida");

		// Opens the outbox. Unlike the other navigation buttons, it does not reload the config
		// file.
		btnImpresin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if	(btnImpresin.isEnabled()){

					setUltimoPanel(ContenedorPrincipal.getContentPane());	

					PanelCotizacion.setVisible(false); PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false); cambioBuzon = true;							

					// When coming from the inbox, the lead selection is moved to row 0 and the
					// message buttons are disabled before the outbox table is loaded.
					BuzonSalida.verificar();
					if(switchEntSal) {
						row.setLeadSelectionIndex(0);				
						taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
						btnBuzBorrar.setEnabled(false);
						btnBuzVisualizar.setEnabled(false);
						btnImprimir.setEnabled(false);						
					}

					lblInfoBuzon.setText("  Buz"+(char)243+"n de Salida");				

					switchEntSal = false;
					
					cargaTablaMensajesSalida();
					
					panelBuzones.setVisible(true);
					
					if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
					if(taComPreVis!=null) taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					
					
					actualizarPanelBuzones(switchEntSal);	

					btnBuzonSalida.setSelected(true);
					btnBuzonEntrada.setSelected(false);
					
					cambioBuzon = false;									

				}

			}
		});
		btnImpresin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImpresin.setFont(new Font("Arial", Font.PLAIN, 12));
		btnImpresin.setToolTipText("Se visualizan los mensajes pendientes de env"+(char)237+"o y disponibles en la bandeja de salida.");
		
		btnImpresin.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono.png"));
				
		// Boton Enviar  
		btnEnviar = new JButton("Env"+(char)237+"o/Recepci"+(char)243+"n");
		btnEnviar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnEnviar.addActionListener(new ActionListener() {
			// Records the quotation panel, switches to the communications panel, and starts a send
			// and receive with the same setup as btnEnviarRecibir.
			public void actionPerformed(ActionEvent arg0) {


				if(btnEnviar.isEnabled()){

					setUltimoPanel(ContenedorPrincipal.getContentPane());	

					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(true);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false); panelBuzones.setVisible(false);				

					// Llamar a proceso Comunicaciones 
					Gestor_Comunicaciones gc = new Gestor_Comunicaciones();
					Gestor_Comunicaciones.inicializaAutorizado();

					gc.Enviar_recibir();								

				}				

			}
		});
		btnEnviar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnEnviar.setToolTipText("Se accede al panel de comunicaci"+(char)243+"n para iniciar el proceso de env"+(char)237+"o.");
		btnEnviar.setEnabled(false);
		btnEnviar.putClientProperty(1,"enabled");
		btnEnviar.setBounds(305, 35, 150, 28);		
		btnEnviar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_icono.png"));
		PanelCotizacion.add(btnEnviar);		
		btnImpresin.setBounds(455, 35, 130, 28);
		PanelCotizacion.add(btnImpresin);

		btnLimpiar = new JButton("Limpiar");
		btnLimpiar.setEnabled(false);
		btnLimpiar.addActionListener(new ActionListener() {
			// Clears the processing information through Gestor_Cotizacion.EliminaInfoProcesado,
			// disables itself and the expand button, and empties both progress bars.
			public void actionPerformed(ActionEvent arg0) {
				if(btnLimpiar.isEnabled()){
					Gestor_Cotizacion.EliminaInfoProcesado();
					btnLimpiar.setEnabled(false);
					btnExpandir.setEnabled(false);					
					
					pbTotal.setString("");
					pbUnitario.setString("");
					pbTotal.setValue(0);
					pbUnitario.setValue(0);
										
				}
			}
		});
		btnLimpiar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLimpiar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnLimpiar.setToolTipText("Vac"+(char)237+"a la informaci"+(char)243+"n del panel");

		btnBorrar = new JButton("");
		btnBorrar.addActionListener(new ActionListener() {
			// Same removal steps as the Delete key handler on the file tree.
			public void actionPerformed(ActionEvent arg0) {
				if(btnBorrar.isEnabled()){
					 		
					TreePath[] ficheroSeleccionado = treeFicheros.getSelectionPaths();
					
					if(ficheroSeleccionado!=null){  		 						
						
						for(int j=0;j<ficheroSeleccionado.length;j++){
						
							MutableTreeNode node = (MutableTreeNode) ficheroSeleccionado[j].getLastPathComponent();
							
									if(node.getParent()!=null){	
										MutableTreeNode parent = (MutableTreeNode) node.getParent();
										
										int index = parent.getIndex(node);
										parent.remove(node);					
										
										for(int i=0;i<Gestor_Cotizacion.vficherosSeleccionados.size();i++){
											if(Gestor_Cotizacion.vficherosSeleccionados.get(i).getName().equalsIgnoreCase(node.toString())){
												Gestor_Cotizacion.vficherosSeleccionados.remove(i);
												break;
											}
										}
										 										
										DefaultTreeModel model = (DefaultTreeModel) treeFicheros.getModel();
										model.nodesWereRemoved(parent, new int[] { index }, null);
										model.reload();
										
										// Actualizar contador								
										parent.setUserObject("XML ENVIO CRETA: ("+parent.getChildCount()+")");
										
										btnBorrar.setEnabled(false);
										
										if(parent.getChildCount()==0){
											
											btnAdaptar.setEnabled(false);
										}
									}								
							}
					}
				}
			}
		});
		btnBorrar.setToolTipText("Borra el/los fichero/s seleccionado/s");
		btnBorrar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBorrar.setEnabled(false);
		btnBorrar.setBounds(0, 35, 40, 28);
		btnBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnBorrar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono3.png"));
		PanelCotizacion.add(btnBorrar);	

		btnExpandir = new JButton("");
		btnExpandir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnExpandir.setEnabled(false);
		btnExpandir.addActionListener(new ActionListener() {
			// Toggles the processing tree. A collapsed root expands everything with icon 6,
			// otherwise everything collapses with icon 5. The initial true is always overwritten
			// by isCollapsed.
			public void actionPerformed(ActionEvent arg0) {
				
					Boolean expanded = true;
				
					expanded = treeProcesado.isCollapsed(new TreePath(treeProcesado.getModel().getRoot()));
				
				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));				
				
				if(expanded){
					btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono6.png"));				
				}
				
				expandirColapsarTree(treeProcesado,new TreePath(treeProcesado.getModel().getRoot()),expanded);
				
			}
		});
		btnExpandir.setToolTipText("Expande/Contrae las ramas de informaci"+(char)243+"n de proceso.");
		btnExpandir.setBounds(585, 35, 40, 28);		
		btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono6.png"));
		PanelCotizacion.add(btnExpandir);	
		
		btnLimpiar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"limpiar.png"));
		btnLimpiar.setBounds(625, 35, 100, 28);
		PanelCotizacion.add(btnLimpiar);	

		
		tpInfoProceso = new JTextArea();
		tpInfoProceso.setWrapStyleWord(true);
		tpInfoProceso.setLineWrap(true);
		
		//Para que sea de solo lectura					
		tpInfoProceso.setEditable(false);
		tpInfoProceso.setFont(new Font("Arial", Font.BOLD, 12));
		tpInfoProceso.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		// Client property key 1 with the value "text" is the tag PanelCotizacion checks before
		// appending to this area.
		tpInfoProceso.putClientProperty(1, "text");
		tpInfoProceso.setBackground(UIManager.getColor("CheckBox.background"));

		tpInfoProceso.setBounds(0, 50, 725, 320);
		scrollPaneCotizacion =  new JScrollPane(tpInfoProceso);
	    // The scroll pane holding tpInfoProceso starts hidden, in the same place as the split
	    // pane.
	    scrollPaneCotizacion.setVisible(false);
		scrollPaneCotizacion.setBounds(0,65,725,335);
		PanelCotizacion.add(scrollPaneCotizacion);		
		// endregion Panel Cotizacion
// ----------------- Panel BUZONES ------------------//
		
		panelBuzones.setBounds(2, 25, 730, 445);
		ContenedorPrincipal.getContentPane().add(panelBuzones);
		panelBuzones.setLayout(null);	

		// Boton Buzones BORRAR 
		
		btnBuzBorrar = new JButton("");
		btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnBuzBorrar.addActionListener(new ActionListener() {
			// Deletes the selected rows after confirmation. The question and the final notice use
			// the singular when the lowest and highest selected rows are the same.
			public void actionPerformed(ActionEvent arg0) {
				if (btnBuzBorrar.isEnabled()) {
					btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						
						txtCriterioBusqueda.setText("");
						
						String literalConfirmacion = "";
						String literalInformacion = "";			
						
						// The selection bounds are captured before any deletion, because deleting
						// fires selection changes that would move them.
						final int maxSelection = row.getMaxSelectionIndex();
						final int minSelection = row.getMinSelectionIndex();			
						
						if(switchEntSal){
						
							literalConfirmacion = (char)191+"Desea borrar los mensajes seleccionados del Buz"+(char)243+"n de Entrada?";
							if(row.getMinSelectionIndex()==row.getMaxSelectionIndex()){
								literalConfirmacion = (char)191+"Desea borrar el mensaje seleccionado del Buz"+(char)243+"n de Entrada?";
							}
							if (JOptionPane.showConfirmDialog(ContenedorPrincipal,literalConfirmacion, "Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
							else {
								btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
								return;
							}
							
							int SizeMensajes = BuzonEntrada.getMensajes().size();

							// Rows run top to bottom, which makes the vector indices run from high
							// to low. A removal at a higher index never shifts a lower one, so the
							// size read before the loop stays usable. Example: with 5 messages and
							// rows 0 and 2 selected, indices 4 and then 2 are deleted.
							for (int i = minSelection; i <= maxSelection; i++) {
								if (row.isSelectedIndex(i)) {
									msj  = BuzonEntrada.getMensajes().get(SizeMensajes-(i+1));
									BuzonEntrada.deleteMensaje(msj);		
									BuzonEntrada.verificar();
									
									ContenedorPrincipal.repaint();
								}
							}
							literalInformacion = "Los mensajes seleccionados han sido borrados.";
							if(minSelection==maxSelection) 
								literalInformacion = "El mensaje seleccionado ha sido borrado.";
							MensajeEmergente.informacion(literalInformacion);				
							
							cargaTablaMensajesEntrada();
							
						}else{							
							literalConfirmacion = (char)191+"Desea borrar los mensajes seleccionados del Buz"+(char)243+"n de Salida?";
							if(row.getMinSelectionIndex()==row.getMaxSelectionIndex()){
								literalConfirmacion = (char)191+"Desea borrar el mensaje seleccionado del Buz"+(char)243+"n de Salida?";
							}							
							if (JOptionPane.showConfirmDialog(ContenedorPrincipal,literalConfirmacion, "Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
							else {
								btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
								return;
							}
							
							int SizeMensajes = BuzonSalida.getMensajes().size();

							for (int i = minSelection; i <= maxSelection; i++) {
								if (row.isSelectedIndex(i)) {
									msj  = BuzonSalida.getMensajes().get(SizeMensajes-(i+1));
									BuzonSalida.deleteMensaje(msj);		
									BuzonSalida.verificar();										
									
									// The outbox counter label is cleared and, while messages
									// remain, rewritten after every deletion.
									lblInfoMsgEnvio.setText("");
									if(BuzonSalida.getMensajes().size()>0){	
										String numero = Integer.valueOf(BuzonSalida.getMensajes().size()).toString(); 									
										lblInfoMsgEnvio.setText("<html>"+"<font color='gray' size='5'><b>"+numero+"</b></font>"+" mensaje/s para env"+(char)237+"o."+"</html>");
									}										
									
									ContenedorPrincipal.repaint();
								}
							}
							literalInformacion = "Los mensajes seleccionados han sido borrados.";
							if(minSelection==maxSelection) 
								literalInformacion = "El mensaje seleccionado ha sido borrado.";
							MensajeEmergente.informacion(literalInformacion);			

							cargaTablaMensajesSalida();
						}			
					} catch (Exception ex) {
						
					}
					
					// Whether the deletion succeeded or threw, the buttons are disabled, the list
					// tab is shown, and the preview is reset.
					btnBuzBorrar.setEnabled(false);
					btnBuzVisualizar.setEnabled(false);
					btnImprimir.setEnabled(false);						
					pnlComRes.setSelectedIndex(0);
					taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					btnBuzBorrar.setSelected(false); 
					btnBuzVisualizar.setSelected(false);
					panelBuzones.updateUI();
					btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				
				// Focus moves past the list's scroll pane. An empty preview text also keeps the
				// message buttons disabled.
				FocusManager.getCurrentManager().focusNextComponent(psComList);
				
				if (taComPreVis.getText().equalsIgnoreCase("")){
					btnBuzBorrar.setEnabled(false);
					btnImprimir.setEnabled(false);
					btnBuzVisualizar.setEnabled(false);
				}
					
				
			}
		});
		btnBuzBorrar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBuzBorrar.setBounds(402,35, 50, 28);
		
		btnBuzBorrar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono3.png"));
		
		btnBuzBorrar.setToolTipText("Borra la selecci"+(char)243+"n de mensajes.");
		btnBuzBorrar.setEnabled(false);
		
		//Seleccion
		btnBuzonEntrada = new JToggleButton("");
		btnBuzonEntrada.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Inbox toggle. It clears the search text, disables the message buttons, records the
		// panel, and reloads the inbox table, with cambioBuzon guarding the selection listener as
		// the tile handler does.
		btnBuzonEntrada.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txtCriterioBusqueda.setText("");
				
				btnBuzonEntrada.setSelected(true);
				btnBuzonSalida.setSelected(false);
				btnBuzBorrar.setEnabled(false);
				btnBuzVisualizar.setEnabled(false);
				lblInfoBuzon.setText("  Buz"+(char)243+"n de Entrada");
				btnImprimir.setEnabled(false);
				
				setUltimoPanel(ContenedorPrincipal.getContentPane());	
				
				Gestor_Configuracion.CargarFicheroDeConfiguracion();		
				
				PanelCotizacion.setVisible(false); PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false); cambioBuzon = true;			
				
				BuzonEntrada.verificar();
				if(!switchEntSal) {
					row.setLeadSelectionIndex(0);				
					taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					btnBuzBorrar.setEnabled(false);
					btnBuzVisualizar.setEnabled(false);					
				}

				lblInfoBuzon.setText("  Buz"+(char)243+"n de Entrada");				

				switchEntSal = true;
				
				cargaTablaMensajesEntrada();
				
				panelBuzones.setVisible(true);
				
				if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
				
				pnlComRes.setSelectedIndex(0);				
				
				actualizarPanelBuzones(switchEntSal);				
				
				cambioBuzon = false;	
			}
		});
		
		lblInfoBuzon = new JLabel("");		
		lblInfoBuzon.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		lblInfoBuzon.setHorizontalAlignment(SwingConstants.LEFT);
		lblInfoBuzon.setForeground(Color.DARK_GRAY);
		lblInfoBuzon.setFont(new Font("Arial", Font.BOLD, 14));
		lblInfoBuzon.setBounds(105, 14, 247, 20);
		panelBuzones.add(lblInfoBuzon);		
		
		btnBuzonEntrada.setToolTipText("Buz"+(char)243+"n de Entrada");
		
		btnBuzonEntrada.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono2.png"));
		btnBuzonEntrada.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBuzonEntrada.setBounds(0, 5, 50, 28);
		panelBuzones.add(btnBuzonEntrada);
		
		btnBuzonSalida = new JToggleButton("");
		btnBuzonSalida.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Outbox counterpart of the inbox toggle. It reloads the config file as well.
		btnBuzonSalida.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txtCriterioBusqueda.setText("");
				
				btnBuzonSalida.setSelected(true);
				btnBuzonEntrada.setSelected(false);
				btnBuzBorrar.setEnabled(false);
				btnBuzVisualizar.setEnabled(false);
				lblInfoBuzon.setText("  Buz"+(char)243+"n de Salida");
				btnImprimir.setEnabled(false);
				
				setUltimoPanel(ContenedorPrincipal.getContentPane());	

				Gestor_Configuracion.CargarFicheroDeConfiguracion();		

				PanelCotizacion.setVisible(false); PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
				PanelInicio.setVisible(false); cambioBuzon = true;			

				BuzonSalida.verificar();
				if(switchEntSal) {
					row.setLeadSelectionIndex(0);				
					taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					btnBuzBorrar.setEnabled(false);
					btnBuzVisualizar.setEnabled(false);					
				}

				lblInfoBuzon.setText("  Buz"+(char)243+"n de Salida");				

				switchEntSal = false;

				cargaTablaMensajesSalida();

				panelBuzones.setVisible(true);	
				
				if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");

				pnlComRes.setSelectedIndex(0);				

				actualizarPanelBuzones(switchEntSal);		

				cambioBuzon = false;
			}
		});
		btnBuzonSalida.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono.png"));
		btnBuzonSalida.setToolTipText("Buz"+(char)243+"n de Salida");
		btnBuzonSalida.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBuzonSalida.setBounds(50, 5, 50, 28);
		panelBuzones.add(btnBuzonSalida);
		
		
		panelBuzones.add(btnBuzBorrar);
		
		btnBuzVisualizar = new JButton("Visualizar Respuesta");
		btnBuzVisualizar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnBuzVisualizar.addActionListener(new ActionListener() {
			// Opens the selected message in a viewer window, provided its file exists. A subject
			// containing CAL10XML10 opens the Calculos viewer on its own thread. Any other subject
			// opens the Errores viewer: the CCC view for RES10XML10 and the XML tree view
			// otherwise. Any exception is swallowed.
			public void actionPerformed(ActionEvent arg0) {
				
				if (btnBuzVisualizar.isEnabled()) {				
						
					txtCriterioBusqueda.setText("");
					
					msj = null;
					try {
						
						if(switchEntSal){							
							// The lead row is mapped back to the reversed message vector. Example:
							// with 4 messages, row 0 is index 3.
							msj  = BuzonEntrada.getMensajes().get(BuzonEntrada.getMensajes().size()-(row.getLeadSelectionIndex()+1));
						}else{
							msj  = BuzonSalida.getMensajes().get(BuzonSalida.getMensajes().size()-(row.getLeadSelectionIndex()+1));
						}
						
						File fileMensaje = new File(msj.getPath());
						
						if(fileMensaje.exists()){
											
							//Calculos
							if(msj.getAsunto().indexOf("CAL10XML10")>-1){
								
								// The table shows a wait cursor and a loading tooltip while the
								// calculations window loads. This handler does not reset them.
								tbComMensajes.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								tbComMensajes.setToolTipText("Cargando Visualizaci"+(char)243+"n Respuesta ...");
								
								final Calculos xmlCalculos = new Calculos();
								xmlCalculos.frameCalculos.setLocationRelativeTo(ContenedorPrincipal);
								
								xmlCalculos.showCalculosThread(new File(msj.getPath()));			
							}else{			
																		
								final Errores xmlError = new Errores();
								xmlError.frmCretpruebasVisorDe.setLocationRelativeTo(ContenedorPrincipal);
								xmlError.frmCretpruebasVisorDe.setVisible(true);
								if (msj.getAsunto().indexOf("RES10XML10")>-1){
									xmlError.showCCC(new File(msj.getPath()));
								}else {
									xmlError.showXMLTree(new File(msj.getPath()));
								}
							}
						}
					} catch (Exception ex) {

					}			
					
				}
			}
		});
		
		btnImprimir = new JButton("");
		btnImprimir.setToolTipText("Imprime el mensaje seleccionado en una nueva ventana");
		btnImprimir.setFont(new Font("Arial", Font.PLAIN, 12));
		btnImprimir.setEnabled(false);
		btnImprimir.setBounds(452, 35, 50, 28);
		
		btnImprimir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono3.png"));
		
		btnImprimir.addActionListener(new ActionListener() {
			// Prints the selected message. It is copied to a ".txt" file named after it in the
			// current working directory, and that copy is sent to FilePlainPrinter. The copy is
			// not deleted here.
			public void actionPerformed(ActionEvent arg0) {
				msj = null;
				try {
					
					txtCriterioBusqueda.setText("");
					
					if(switchEntSal){							
						msj  = BuzonEntrada.getMensajes().get(BuzonEntrada.getMensajes().size()-(row.getLeadSelectionIndex()+1));
						//Impresion de mensajes de entrada			
						
						//copio el XML a txt (para imprimirlo y no perder formato)
						File temporal = new File(msj.getName()+".txt");
						// The Mensaje is passed straight to Comun.copyFile as the source file.
						Comun.copyFile(msj , temporal);
						
						//Imprimo el txt
						FilePlainPrinter.imprimir(temporal);
						
					}else{
						msj  = BuzonSalida.getMensajes().get(BuzonSalida.getMensajes().size()-(row.getLeadSelectionIndex()+1));
						//Impresion de mensajes de Salida

						File temporal = new File(msj.getName()+".txt");
						Comun.copyFile(msj , temporal);
						
						//Imprimo el txt
						FilePlainPrinter.imprimir(temporal);
					}
					
				}catch (IOException e) {
					e.printStackTrace();
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		});
		panelBuzones.add(btnImprimir);
				
		btnBuzVisualizar.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBuzVisualizar.setBounds(502, 35, 220, 28);
				
	
		btnBuzVisualizar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"comunicacion_buzon_icono4.png"));
			
		btnBuzVisualizar.setToolTipText("Visualiza el mensaje seleccionado en una nueva ventana");
		btnBuzVisualizar.setEnabled(false);
		panelBuzones.add(btnBuzVisualizar);
		
		
		
		panelBuscar2 = new JPanel();

		// Pestañas de resultado Buzones incorporando pestaña Visor.
		pnlComRes = new JTabbedPane(JTabbedPane.TOP);
		// Every tab change clears the search text. Selecting the second tab shows the search bar
		// and, when a message is selected, starts SelMensajeBuzonThread on its getNombre file. Any
		// other tab hides the bar.
		pnlComRes.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
					
				if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
					
				pnlComRes.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
				if(pnlComRes.getSelectedIndex()==1) {
					
					panelBuscar2.setVisible(true);
					
					if (getMsj()!=null){
						
						//Hilo para la carga de informacion sobre el mensaje seleccionado
						SelMensajeBuzonThread selMensajeBuzonThread = new SelMensajeBuzonThread(new File(getMsj().getNombre()));
						selMensajeBuzonThread.start();
					}
					
				}else{
					panelBuscar2.setVisible(false);
				}
				
				//Reseteamos
				pnlComRes.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				
			}
		});		
		pnlComRes.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		pnlComRes.setFont(new Font("Arial", Font.PLAIN, 12));		
		pnlComRes.setBounds(0, 45, 725, 355);
		pnlComRes.setBorder(null);
		panelBuzones.add(pnlComRes);		
		
		tbComMensajes = new JTable();
		tbComMensajes.setBackground(UIManager.getColor("Table.selectionBackground"));
		tbComMensajes.setSize(new Dimension(750, 450));
		tbComMensajes.setPreferredScrollableViewportSize(new Dimension(750, 400));
		tbComMensajes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tbComMensajes.setBorder(null); 
		tbComMensajes.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tbComMensajes.setFont(new Font("Arial", Font.PLAIN, 12));	
		tbComMensajes.getTableHeader().setReorderingAllowed(false);
			
		tbComMensajes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
		// Placeholder four-by-four model, replaced by the first cargaTablaMensajes call.
		tbComMensajes.setModel(new DefaultTableModel(
			new Object[][] {
				new Object[4],
				new Object[4],
				new Object[4],
				new Object[4],
			},
			new String[] {
					"Title 1", "Title 2", "Title 3", "Title 4"
			} 
		));
			
		tbComMensajes.setOpaque(false);
		// Renders
		RenderTabla renderer = new RenderTabla();
				
		// RenderTabla draws every cell, since all values are registered as Object.
		tbComMensajes.setDefaultRenderer(Object.class, renderer);
		
		tbComMensajes.addKeyListener(new KeyAdapter() {
			
			// Delete key on the table runs the same confirm, delete and reload steps as
			// btnBuzBorrar, with the reload inside the try. Any other key only clears the search
			// text.
			public void keyPressed(KeyEvent arg0) {

				txtCriterioBusqueda.setText("");
				
                if(arg0.getKeyCode()==KeyEvent.VK_DELETE){
                	
                	if(btnBuzBorrar.isEnabled()){
						btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						msj = null;
						try {
							
							txtCriterioBusqueda.setText("");
							
							String literalConfirmacion = "";
							String literalInformacion = "";			
							
							final int maxSelection = row.getMaxSelectionIndex();
							final int minSelection = row.getMinSelectionIndex();			
							
							if(switchEntSal){
							
								literalConfirmacion = (char)191+"Desea borrar los mensajes seleccionados del Buz"+(char)243+"n de Entrada?";
								if(row.getMinSelectionIndex()==row.getMaxSelectionIndex()){
									literalConfirmacion = (char)191+"Desea borrar el mensaje seleccionado del Buz"+(char)243+"n de Entrada?";
								}
								if (JOptionPane.showConfirmDialog(ContenedorPrincipal,literalConfirmacion, "Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
								else {
									btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
									return;
								}
								
								int SizeMensajes = BuzonEntrada.getMensajes().size();

								for (int i = minSelection; i <= maxSelection; i++) {
									if (row.isSelectedIndex(i)) {
										msj  = BuzonEntrada.getMensajes().get(SizeMensajes-(i+1));
										BuzonEntrada.deleteMensaje(msj);		
										BuzonEntrada.verificar();
										ContenedorPrincipal.repaint();
									}
								}
								literalInformacion = "Los mensajes seleccionados han sido borrados.";
								if(minSelection==maxSelection) 
									literalInformacion = "El mensaje seleccionado ha sido borrado.";
								MensajeEmergente.informacion(literalInformacion);				
								
							}else{							
								literalConfirmacion = (char)191+"Desea borrar los mensajes seleccionados del Buz"+(char)243+"n de Salida?";
								if(row.getMinSelectionIndex()==row.getMaxSelectionIndex()){
									literalConfirmacion = (char)191+"Desea borrar el mensaje seleccionado del Buz"+(char)243+"n de Salida?";
								}							
								if (JOptionPane.showConfirmDialog(ContenedorPrincipal,literalConfirmacion, "Informaci"+(char)243+"n WinCreta Beta",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
								else {
									btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
									return;
								}
	
								int SizeMensajes = BuzonSalida.getMensajes().size();

								for (int i = minSelection; i <= maxSelection; i++) {
									if (row.isSelectedIndex(i)) {
										msj  = BuzonSalida.getMensajes().get(SizeMensajes-(i+1));
										BuzonSalida.deleteMensaje(msj);		
										BuzonSalida.verificar();										
										
										lblInfoMsgEnvio.setText("");
										if(BuzonSalida.getMensajes().size()>0){	
											String numero = Integer.valueOf(BuzonSalida.getMensajes().size()).toString(); 									
											lblInfoMsgEnvio.setText("<html>"+"<font color='gray' size='5'><b>"+numero+"</b></font>"+" mensaje/s para env"+(char)237+"o."+"</html>");
										}										
										
										ContenedorPrincipal.repaint();
									}
								}
								literalInformacion = "Los mensajes seleccionados han sido borrados.";
								if(minSelection==maxSelection) 
									literalInformacion = "El mensaje seleccionado ha sido borrado.";
								MensajeEmergente.informacion(literalInformacion);			
							}			
							if(switchEntSal){
								cargaTablaMensajesEntrada();
							}else{
								cargaTablaMensajesSalida();
							}
						} catch (Exception ex) {
							
						}
						
						btnBuzBorrar.setEnabled(false);
						btnBuzVisualizar.setEnabled(false);
						btnImprimir.setEnabled(false);						
						pnlComRes.setSelectedIndex(0);
						taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
						btnBuzBorrar.setSelected(false); 
						btnBuzVisualizar.setSelected(false);
						panelBuzones.updateUI();
						btnBuzBorrar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        
                	}
                    // Row 0 is selected afterwards, which fires the row listener. On a non-empty
                    // mailbox that re-enables delete, and view or print according to the first
                    // message's subject.
                    tbComMensajes.getSelectionModel().setSelectionInterval(0,0);
                	
                    FocusManager.getCurrentManager().focusNextComponent(psComList);
                }
            }
        });
		
		// Taken once here and kept valid, because cargaTablaMensajes only replaces the table
		// model, never its selection model.
		row = tbComMensajes.getSelectionModel();
		
		psComList = new JScrollPane();
		psComList.setOpaque(false);
		psComList.getViewport().setOpaque(false);
		psComList.setPreferredSize(new Dimension(650, 450));
		psComList.setSize(new Dimension(750, 450));
		psComList.setAutoscrolls(true);
		psComList.setBounds(0,0,792,450);
		psComList.setBorder(new LineBorder(Color.GRAY));
		psComList.add(tbComMensajes);
		psComList.setViewportView(tbComMensajes);
	    psComList.setViewportBorder(null);
		pnlComRes.addTab("Listado de mensajes", null, psComList, null);		
		
		psComList2 = new JScrollPane();
		psComList2.setBorder(new LineBorder(new Color(128, 128, 128)));
		psComList2.setBounds(0, 0, 792, 450);
		// Read-only preview. previsualizacionMensaje fills it, and the search bar selects matches
		// inside it.
		taComPreVis = new JTextArea();
		taComPreVis.setForeground(Color.GRAY);
		taComPreVis.setBorder(null);
		taComPreVis.setEditable(false);
		taComPreVis.setFont(new Font("Arial", Font.BOLD, 12));
		taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");

		psComList2.add(taComPreVis);
		psComList2.setViewportView(taComPreVis);
	    psComList2.setViewportBorder(null);
		pnlComRes.addTab("Visualizar Fichero", null, psComList2, null);		

		//Panel BUSCADOR CRITERIO 
		
		panelBuscar2.setOpaque(false);
		panelBuscar2.setBorder(new MatteBorder(1, 0, 1, 0, new Color(128, 128, 128)));
		panelBuscar2.setBounds(150, 412, 377, 28);
		panelBuzones.add(panelBuscar2);
		panelBuscar2.setLayout(null);	
		panelBuscar2.setVisible(false);
		
		lblCriterioBuzon = new JLabel("Buscar:");
		lblCriterioBuzon.setBounds(0, 6, 45, 15);
		lblCriterioBuzon.setHorizontalAlignment(SwingConstants.LEFT);
		lblCriterioBuzon.setForeground(Color.DARK_GRAY);
		lblCriterioBuzon.setFont(new Font("Arial", Font.BOLD, 12));
		
		panelBuscar2.add(lblCriterioBuzon);
		
		txtCriterioBusqueda = new JTextField();		
		txtCriterioBusqueda.setToolTipText("Texto a Buscar");
		txtCriterioBusqueda.setText("");
		txtCriterioBusqueda.setFont(new Font("Arial", Font.PLAIN, 12));
		txtCriterioBusqueda.setColumns(10);
		txtCriterioBusqueda.setBounds(44, 0, 267, 28);		
		panelBuscar2.add(txtCriterioBusqueda);
		
		
		btnBusqueda = new JButton("");				
		btnBusqueda.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		btnBusqueda.setToolTipText("<html>Buscar</html>");
		btnBusqueda.setFont(new Font("Arial", Font.PLAIN, 12));
		btnBusqueda.setBounds(312, 0, 65, 28);
		
		btnBusqueda.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono4.png"));		
		btnBusqueda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Case-insensitive search. It starts after the current selection when one exists,
				// otherwise at 0. Example in "abc abc" for "abc": the first press selects 0 to 3,
				// the second 4 to 7, and the third reports "no more results" and moves the caret
				// to 0, so the fourth starts over.
				String criterio = txtCriterioBusqueda.getText();
			
				criterio = criterio.toLowerCase();
				
				int posicion = 0;

				//Si hay texto seleccionado
				if (taComPreVis.getSelectedText() != null) {
					
				    posicion = taComPreVis.getText().toLowerCase().indexOf(criterio, taComPreVis.getSelectionEnd()); 
				    
				} else {
					
				    posicion = taComPreVis.getText().toLowerCase().indexOf(criterio, 0);
				}

				Caret seleccion = null;

				// A hit is selected with a red caret, and the selection is made visible even when
				// the area does not have focus.
				if (posicion > -1) {
					
					taComPreVis.setCaretPosition(posicion);
					taComPreVis.moveCaretPosition(posicion + criterio.length());

					taComPreVis.setCaretColor(Color.red);

					seleccion = taComPreVis.getCaret();
					seleccion.setVisible(true);
					seleccion.setSelectionVisible(true);
					
				} else if (taComPreVis.getSelectedText() != null) {
					
					// Moving the caret to 0 clears the selection, so the next search starts from
					// the top.
					MensajeEmergente.advertencia("No hay m"+(char)225+"s resultados");
					taComPreVis.setCaretPosition(0);
					
				}else{
					MensajeEmergente.advertencia("No hay resultados");
				}
				
			}
		});
		
		panelBuscar2.add(btnBusqueda);
		
		txtCriterioBusqueda.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter runs the same search as the button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {										
									
					String criterio = txtCriterioBusqueda.getText();
					
					criterio = criterio.toLowerCase();
					
					int posicion = 0;

					//Si hay texto seleccionado
					if (taComPreVis.getSelectedText() != null) {
						
					    posicion = taComPreVis.getText().toLowerCase().indexOf(criterio, taComPreVis.getSelectionEnd()); 
					    
					} else {
						
					    posicion = taComPreVis.getText().toLowerCase().indexOf(criterio, 0);
					}

					Caret seleccion = null;

					if (posicion > -1) {
						
						taComPreVis.setCaretPosition(posicion);
						
						taComPreVis.moveCaretPosition(posicion + criterio.length());
						
						

						taComPreVis.setCaretColor(Color.red);

						seleccion = taComPreVis.getCaret();
						seleccion.setVisible(true);
						seleccion.setSelectionVisible(true);
						
					} else if (taComPreVis.getSelectedText() != null) {
						
						MensajeEmergente.advertencia("No hay m"+(char)225+"s resultados");
						taComPreVis.setCaretPosition(0);
						
					}else{
						
						MensajeEmergente.advertencia("No hay resultados");
					}
					
				}else{
				
					// Any other key moves the caret to 0, which clears the current selection so
					// the next search starts from the top.
					taComPreVis.setCaretPosition(0);
				
				}
				
			}
		});
		
		//Label informacion mensajes para envio
		lblInfoMsgEnvio = new JLabel("");		
		// Outbox counter placed on the frame itself, above the panels. show and the outbox delete
		// handlers update its text.
		lblInfoMsgEnvio.setForeground(Color.gray);
		lblInfoMsgEnvio.setHorizontalAlignment(SwingConstants.RIGHT);
		lblInfoMsgEnvio.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
		lblInfoMsgEnvio.setBounds(350,2, 256, 20);		
		ContenedorPrincipal.getContentPane().add(lblInfoMsgEnvio);
		
		// endregion Directiva de componentes graficos del contenedor principal
		
// ----------------- Boton SIGUIENTE ------------------//
		
		
		btnSiguiente.setToolTipText("Siguiente");
		btnSiguiente.setFont(new Font("Arial", Font.PLAIN, 12));
		btnSiguiente.setBounds(532, 437, 65, 28);
		
		btnSiguiente.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono.png"));
		
		ContenedorPrincipal.getContentPane().add(btnSiguiente);
		
		
		// The wizard buttons are shown only while the application is unconfigured, and this is
		// decided once, at build time.
		if(!Gestor_Configuracion.appConfigurada)
			btnSiguiente.setVisible(true);
		
// ----------------- Boton ANTERIOR ------------------//
		
		btnAnterior = new JButton("");
		btnAnterior.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Moves one tab back. From tab 1 it lands on the first tab and disables Anterior; from tab
		// 0 nothing happens.
		btnAnterior.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				if (tpConfiguracion.getSelectedIndex()!=0){
					if (tpConfiguracion.getSelectedIndex()==1){
						pbConfiguracion.setValue(pbConfiguracion.getValue()-20);
						tpConfiguracion.setSelectedIndex(tpConfiguracion.getSelectedIndex() - 1);						
						btnAnterior.setToolTipText("");
						btnAnterior.setEnabled(false);
						btnSiguiente.setEnabled(true);	
						btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));
					}else{
						pbConfiguracion.setValue(pbConfiguracion.getValue()-20);
						tpConfiguracion.setSelectedIndex(tpConfiguracion.getSelectedIndex() - 1);	
						btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));						
						btnSiguiente.setEnabled(true);	
						btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));
					}
				}
			}
		});
		btnAnterior.setVisible(false);
		btnAnterior.setToolTipText("Anterior");
		btnAnterior.setFont(new Font("Arial", Font.PLAIN, 12));
		btnAnterior.setBounds(467, 437, 65, 28);
		
		
		btnAnterior.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono2.png"));
		
		btnAnterior.setEnabled(false);
		
		// The first Siguiente tooltip names tab 1, since the wizard starts on tab 0.
		btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(1));
		
		ContenedorPrincipal.getContentPane().add(btnAnterior);
		
		if(!Gestor_Configuracion.appConfigurada)
			btnAnterior.setVisible(true);
		
		// endregion Boton Anterior
		
// ----------------- Boton ATRAS ------------------//
		
		btnVolver.setFont(new Font("Arial", Font.PLAIN, 12));
		btnVolver.setToolTipText("Atr"+(char)225+"s");
		
		btnVolver.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono2.png"));
		
		// Occupies the same place as btnSiguiente. Which of the two is seen depends on their
		// separate visibility rules.
		btnVolver.setBounds(532, 437, 65, 28);
		ContenedorPrincipal.getContentPane().add(btnVolver);
		// endregion Boton Atras
	
// ----------------- Boton SALIR ------------------//
		
		btnSalir.setBounds(597, 437, 130, 28);
		
		btnSalir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"contenedor_icono3.png"));
		
		ContenedorPrincipal.getContentPane().add(btnSalir);
		
		btnSalir.setFont(new Font("Arial", Font.PLAIN, 12));
		
		// endregion Boton salir
		
// ----------------- Area de texto auxiliar ------------------//
		
		area = new JTextArea(5, 20);
		area.setMargin(new Insets(5, 5, 5, 5));
		area.setEditable(false); 
		area.setCursor(null);
		
// ----------------- Label CON LOGO CRET@ ------------------//
		
		JLabel lblLogoCreta = new JLabel("");
		lblLogoCreta.setVerticalAlignment(SwingConstants.TOP);
		lblLogoCreta.setHorizontalAlignment(SwingConstants.RIGHT);
		lblLogoCreta.setBounds(610, 0, 125, 61);
		ContenedorPrincipal.getContentPane().add(lblLogoCreta);
		lblLogoCreta.setBackground(UIManager.getColor("Button.background"));
		
		lblLogoCreta.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"logoCreta.PNG"));
		
		lblLogoCreta.setToolTipText("WinCreta Beta");
		lblLogoCreta.setFont(new Font("Arial", Font.PLAIN, 12));

// ----------------- Label SEGURIDAD SOCIAL ------------------//
		
		lblSegSocial = new JLabel("");
		lblSegSocial.addMouseListener(new MouseAdapter() { 
			// A press opens the URI held in this label's own tooltip in the system browser.
			// Changing the tooltip therefore changes the link. Bad URIs and browser failures are
			// only printed.
			public void mousePressed(MouseEvent e) { 
			
				try {
					 Desktop.getDesktop().browse(new URI(lblSegSocial.getToolTipText()));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
						
				
			}
		});
		lblSegSocial.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		lblSegSocial.setToolTipText("http://www.seg-social.es");
		lblSegSocial.setFont(new Font("Arial", Font.PLAIN, 12));
        lblSegSocial.setBackground(UIManager.getColor("Button.background"));
		
		lblSegSocial.setBounds(12, 440, 130, 23);
		
		lblSegSocial.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"seg_social.png"));
		
		ContenedorPrincipal.getContentPane().add(lblSegSocial);
		
// ----------------- TOOLBAR  ------------------//
		
		BarraMenu = new JToolBar();		
		BarraMenu.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		BarraMenu.setMaximumSize(new Dimension(500, 25));
		BarraMenu.setAlignmentX(Component.LEFT_ALIGNMENT);		
		BarraMenu.setFloatable(false);
		BarraMenu.setRollover(true);
		BarraMenu.setOpaque(false);
		BarraMenu.setBackground(UIManager.getColor("Menu.background"));
		BarraMenu.setBorder(null);
		
		BarraMenu.setPreferredSize(new Dimension(550,25));
		BarraMenu.setFont(new Font("Arial", Font.PLAIN, 11));					
		BarraMenu.setBounds(0,0,606,25);		
		ContenedorPrincipal.getContentPane().add(BarraMenu);
		
// ----------------- MENU  ------------------//
		
		JMenuBar OpcionesMenu = new JMenuBar();
		OpcionesMenu.setMaximumSize(new Dimension(500, 25));
		OpcionesMenu.setPreferredSize(new Dimension(425, 25));
		OpcionesMenu.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		OpcionesMenu.setAlignmentX(Component.LEFT_ALIGNMENT);
		OpcionesMenu.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		OpcionesMenu.setBorderPainted(false);
		OpcionesMenu.setOpaque(false);
		OpcionesMenu.setBackground(Color.LIGHT_GRAY);	
		OpcionesMenu.setBorder(null);	
		OpcionesMenu.setFont(new Font("Arial", Font.PLAIN, 12));
		BarraMenu.add(OpcionesMenu);
				
		/**
		 * BOTON INICIO
		 */	
		mntmInicio = new JMenuItem("");
		mntmInicio.addActionListener(new ActionListener() {
			// Records the panel being left and shows the start panel. The back button is hidden
			// even though the history keeps the new entry.
			public void actionPerformed(ActionEvent e) {
				if(mntmInicio.isEnabled()){

					setUltimoPanel(ContenedorPrincipal.getContentPane());
					
					mntmInicio.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);PanelInicio.setVisible(true);panelBuzones.setVisible(false);
					btnVolver.setEnabled(false);
					btnVolver.setVisible(false);
					mntmInicio.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					
				}
				
			}
		});
		mntmInicio.setToolTipText("<html>Inicio</html>");
		mntmInicio.setIconTextGap(2);
		mntmInicio.setOpaque(false);
		mntmInicio.setMargin(new Insets(0, 0, 0, 0));
		mntmInicio.setAlignmentX(Component.LEFT_ALIGNMENT);
		mntmInicio.setHorizontalTextPosition(SwingConstants.LEFT);
		mntmInicio.setHorizontalAlignment(SwingConstants.LEFT);
		mntmInicio.setPreferredSize(new Dimension(30, 25));
		mntmInicio.setBorder(null);
		mntmInicio.setBackground(Color.LIGHT_GRAY);
		mntmInicio.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		mntmInicio.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"inicio_icono1.png"));
		mntmInicio.setBorderPainted(false);

		// This item and the other menus are enabled from appConfigurada, which is read once when
		// the window is built.
		mntmInicio.setEnabled(Gestor_Configuracion.appConfigurada);

		OpcionesMenu.add(mntmInicio);
			
		mntmInicio.setFont(new Font("Arial", Font.BOLD, 12));
		
		/** Separador */					
		JSeparator separator = new JSeparator();
		separator.setMinimumSize(new Dimension(1, 25));
		separator.setForeground(Color.LIGHT_GRAY);
		separator.setSize(new Dimension(1, 25));
		separator.setPreferredSize(new Dimension(1, 25));
		separator.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		separator.setAlignmentX(Component.LEFT_ALIGNMENT);
		separator.setBorder(new LineBorder(Color.LIGHT_GRAY));
		separator.setMaximumSize(new Dimension(1, 25));
		separator.setOrientation(SwingConstants.VERTICAL);
		OpcionesMenu.add(separator);
		
		/**
		 * BOTON COTIZACION 
		 */
		mntmCotizacionCret = new JMenuItem("Cotizaci"+(char)243+"n");		

		mntmCotizacionCret.addActionListener(new ActionListener() {
			// Records the current panel, then shows the quotation panel, with a wait cursor during
			// the switch.
			public void actionPerformed(ActionEvent e) {

				if (mntmCotizacionCret.isEnabled()){
					
					setUltimoPanel(ContenedorPrincipal.getContentPane());
					mntmCotizacionCret.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					PanelCotizacion.setVisible(true);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false);panelBuzones.setVisible(false);
					mntmCotizacionCret.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

			}
		});
		mntmCotizacionCret.setToolTipText("<html>Cotizaci"+(char)243+"n</html>");
		mntmCotizacionCret.setAlignmentX(Component.LEFT_ALIGNMENT);
		mntmCotizacionCret.setHorizontalTextPosition(SwingConstants.LEFT);
		mntmCotizacionCret.setPreferredSize(new Dimension(80, 25));
		
		mntmCotizacionCret.setMargin(new Insets(0, 0, 0, 0));
		mntmCotizacionCret.setIconTextGap(2);
		mntmCotizacionCret.setBorder(null);
		mntmCotizacionCret.setOpaque(false);
		mntmCotizacionCret.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mntmCotizacionCret.setIcon(null);
		mntmCotizacionCret.setFont(new Font("Arial", Font.BOLD, 12));
		mntmCotizacionCret.setHorizontalAlignment(SwingConstants.CENTER);

		mntmCotizacionCret.setEnabled(Gestor_Configuracion.appConfigurada);

		OpcionesMenu.add(mntmCotizacionCret);
		
		/** Separador */					
		JSeparator separator_1 = new JSeparator();
		separator_1.setSize(new Dimension(1, 25));
		separator_1.setMinimumSize(new Dimension(1, 25));
		separator_1.setPreferredSize(new Dimension(1, 25));
		separator_1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        separator_1.setAlignmentX(Component.LEFT_ALIGNMENT);		
		separator_1.setBorder(new LineBorder(Color.LIGHT_GRAY));
		separator_1.setOrientation(SwingConstants.VERTICAL);
		separator_1.setMaximumSize(new Dimension(1, 25));
		OpcionesMenu.add(separator_1);
		
		/**
		 * BOTON COMUNICACIONES 
		 */
		mnComunicaciones = new JMenu("Comunicaciones");		
		mnComunicaciones.setToolTipText("<html>Comunicaciones</html>");
		mnComunicaciones.setDelay(100);
		mnComunicaciones.setAlignmentX(Component.LEFT_ALIGNMENT);
		mnComunicaciones.setHorizontalAlignment(SwingConstants.CENTER);
		mnComunicaciones.setPreferredSize(new Dimension(120, 25));
		mnComunicaciones.setHorizontalTextPosition(SwingConstants.LEFT);
		mnComunicaciones.setIconTextGap(2);
		mnComunicaciones.setMargin(new Insets(0, 0, 0, 0));
		mnComunicaciones.setBorder(null);
		mnComunicaciones.setOpaque(false);
		mnComunicaciones.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		OpcionesMenu.add(mnComunicaciones);
		mnComunicaciones.setFont(new Font("Arial", Font.BOLD, 12));
		
		mnComunicaciones.setEnabled(Gestor_Configuracion.appConfigurada);
		
		/**
		 * BOTON COMUNICACIONES - ENVIO COMUNICACIONES 
		 */	
		mntmComunicacin = new JMenuItem("Env"+(char)237+"o/Recepci"+(char)243+"n");
		mntmComunicacin.setToolTipText("<html>Env"+(char)237+"o/Recepci"+(char)243+"n</html>");				
		mntmComunicacin.setOpaque(false);
		
		mntmComunicacin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (mntmComunicacin.isEnabled()){
					
					setUltimoPanel(ContenedorPrincipal.getContentPane());
					mntmComunicacin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(true);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false);panelBuzones.setVisible(false);
					mntmComunicacin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

				}

			}
		});
		
		mntmComunicacin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mnComunicaciones.add(mntmComunicacin);
		mntmComunicacin.setIcon(null);
		mntmComunicacin.setFont(new Font("Arial", Font.BOLD, 12));
		
		mntmComunicacin.setEnabled(Gestor_Configuracion.appConfigurada);
		mntmComunicacin.setHorizontalAlignment(SwingConstants.LEFT);
		
		/**
		 * BOTON COMUNICACIONES - ENVIO COMUNICACIONES - VISUALIZAR BUZON ENTRADA
		 */	
		mntmVisualizarBuznEntrada = new JMenuItem("Visualizar Buz"+(char)243+"n Entrada.");
		mntmVisualizarBuznEntrada.setToolTipText("<html>Visualizar Buz"+(char)243+"n Entrada</html>");				
		mntmVisualizarBuznEntrada.setOpaque(false);
		mntmVisualizarBuznEntrada.addActionListener(new ActionListener() {
			// Same inbox-opening steps as the start-panel tile. It finally clears msj through
			// setMsj(null), so the preview tab cannot load the previous selection.
			public void actionPerformed(ActionEvent e) {
			
				if (mntmVisualizarBuznEntrada.isEnabled()){
					
					setUltimoPanel(ContenedorPrincipal.getContentPane());					
					mntmVisualizarBuznEntrada.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false); cambioBuzon = true;			
					
					BuzonEntrada.verificar();
					if(!switchEntSal) {
						row.setLeadSelectionIndex(0);				
						taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
						btnBuzBorrar.setEnabled(false);
						btnBuzVisualizar.setEnabled(false);	
						btnImprimir.setEnabled(false);						
					}
					
					lblInfoBuzon.setText("  Buz"+(char)243+"n de Entrada");		
						
					switchEntSal = true;
										
					cargaTablaMensajesEntrada();					
					
					panelBuzones.setVisible(true);				
					
					if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
					if(taComPreVis!=null) taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					
					pnlComRes.setSelectedIndex(0);				
					
					actualizarPanelBuzones(switchEntSal);			

					cambioBuzon = false;
					
					btnBuzonSalida.setSelected(false);
					btnBuzonEntrada.setSelected(true);					
					
					mntmVisualizarBuznEntrada.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					
					setMsj(null);
				}

			}
		});	
		mntmVisualizarBuznEntrada.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mntmVisualizarBuznEntrada.setEnabled(Gestor_Configuracion.appConfigurada);
		mnComunicaciones.add(mntmVisualizarBuznEntrada);
		mntmVisualizarBuznEntrada.setFont(new Font("Arial", Font.BOLD, 12));
		
		
		/**
		 * BOTON COMUNICACIONES - ENVIO COMUNICACIONES - VISUALIZAR BUZON SALIDA
		 */		
		
		mntmVisualizarBuznSalida = new JMenuItem("Visualizar Buz"+(char)243+"n Salida.");
		mntmVisualizarBuznSalida.setToolTipText("<html>Visualizar Buz"+(char)243+"n Salida</html>");				
		mntmVisualizarBuznSalida.setOpaque(false);
		mntmVisualizarBuznSalida.addActionListener(new ActionListener() {
			// Same outbox-opening steps as the outbox toggle, including the config reload.
			public void actionPerformed(ActionEvent e) {
			
				if (mntmVisualizarBuznSalida.isEnabled()){
					
					setUltimoPanel(ContenedorPrincipal.getContentPane());										
					mntmVisualizarBuznSalida.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false); cambioBuzon = true;							

					BuzonSalida.verificar();
					if(switchEntSal) {
						row.setLeadSelectionIndex(0);				
						taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
						btnBuzBorrar.setEnabled(false);
						btnBuzVisualizar.setEnabled(false);
						btnImprimir.setEnabled(false);						
					}
					
					lblInfoBuzon.setText("  Buz"+(char)243+"n de Salida");				
					
					switchEntSal = false;
					
					cargaTablaMensajesSalida();
					
					panelBuzones.setVisible(true);
					
					if(txtCriterioBusqueda!=null) txtCriterioBusqueda.setText("");
					if(taComPreVis!=null) taComPreVis.setText("No hay ning"+(char)250+"n mensaje seleccionado en el Listado de mensajes.");
					
					pnlComRes.setSelectedIndex(0);
					
					actualizarPanelBuzones(switchEntSal);	
					
					cambioBuzon = false;
					
					btnBuzonSalida.setSelected(true);
					btnBuzonEntrada.setSelected(false);
					
					mntmVisualizarBuznSalida.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					
				}

			}
		});
		
		mntmVisualizarBuznSalida.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mntmVisualizarBuznSalida.setEnabled(Gestor_Configuracion.appConfigurada);
		mnComunicaciones.add(mntmVisualizarBuznSalida);
		mntmVisualizarBuznSalida.setFont(new Font("Arial", Font.BOLD, 12));		
		
		/** Separador */					
		JSeparator separator_2 = new JSeparator();
		separator_2.setMinimumSize(new Dimension(1, 25));
		separator_2.setSize(new Dimension(1, 25));
		separator_2.setPreferredSize(new Dimension(1, 25));
		separator_2.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		separator_2.setAlignmentX(Component.LEFT_ALIGNMENT);
		separator_2.setBorder(new LineBorder(Color.LIGHT_GRAY));
		separator_2.setOrientation(SwingConstants.VERTICAL);
		separator_2.setMaximumSize(new Dimension(1, 25));
		OpcionesMenu.add(separator_2);
		
		/**
		 * MENU IMPRESION 
		 */
		mntmImpresin = new JMenu("Impresi"+(char)243+"n");
		mntmImpresin.setToolTipText("<html>Impresi"+(char)243+"n</html>");
		mntmImpresin.setDelay(100);
		mntmImpresin.setPreferredSize(new Dimension(85, 25));
		mntmImpresin.setMargin(new Insets(0, 0, 0, 0));
		mntmImpresin.setIconTextGap(2);
		mntmImpresin.setHorizontalTextPosition(SwingConstants.LEFT);
		mntmImpresin.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		mntmImpresin.setAlignmentX(Component.LEFT_ALIGNMENT);
		mntmImpresin.setBorder(null);
		mntmImpresin.setOpaque(false);
		mntmImpresin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));		
		
		OpcionesMenu.add(mntmImpresin);		
		
		mntmImpresin.setIcon(null);
		mntmImpresin.setFont(new Font("Arial", Font.BOLD, 12));
		mntmImpresin.setHorizontalAlignment(SwingConstants.CENTER);

		mntmImpresin.setEnabled(Gestor_Configuracion.appConfigurada);

		
		/**
		 * BOTON IMPRESION - MENSAJES RLC
		 */	
		mntmRLC = new JMenuItem("Mensajes RLC (Recibos de Liquidaci"+(char)243+"n)");
		mntmRLC.setToolTipText("<html>Mensajes RLC (Recibos de Liquidaci"+(char)243+"n)</html>");				
		mntmRLC.setOpaque(false);				
		mntmRLC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (mntmRLC.isEnabled()){
											
					setUltimoPanel(ContenedorPrincipal.getContentPane());
					mntmRLC.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false);
					panelBuzones.setVisible(false);
					
					panelImpresion.setVisible(true);					
					btnImpRNT.setSelected(false);
					btnImpRLC.setSelected(true);
					btnVerTodo.setSelected(true);
					btnBuscar.setSelected(false);
					panelBuscar.setVisible(false);
					
					DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidaci"+(char)243+"n de Cotizaci"+(char)243+"n)</b></html>");
					DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
					arbolImpresion.setModel(new JTree(modeloAux).getModel());		
					
					Gestor_Impresion.mostrarArbolRLCImpresion();				
					
					panelImpresion.updateUI();
					
					mntmRLC.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 

				}

			}
		});
		
		mntmRLC.setFont(new Font("Arial", Font.BOLD, 12));
		mntmRLC.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mntmRLC.setEnabled(Gestor_Configuracion.appConfigurada);
		mntmImpresin.add(mntmRLC);
		
		/**
		 * BOTON IMPRESION - MENSAJES RNT 
		 */	
		mntmRNT = new JMenuItem("Mensajes RNT (Relaci"+(char)243+"n Nominal de Trabajadores)");
		mntmRNT.setToolTipText("<html>Mensajes RNT (Relaci"+(char)243+"n Nominal de Trabajadores)</html>");				
		mntmRNT.setOpaque(false);				
		mntmRNT.addActionListener(new ActionListener() {
			// RNT counterpart of the RLC menu item.
			public void actionPerformed(ActionEvent e) {

				if (mntmRNT.isEnabled()){
										
					setUltimoPanel(ContenedorPrincipal.getContentPane());
					mntmRNT.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);PanelConfiguracion.setVisible(false);
					PanelInicio.setVisible(false);
					panelBuzones.setVisible(false);
					
					panelImpresion.setVisible(true);					
					btnImpRNT.setSelected(true);
					btnImpRLC.setSelected(false);
					btnVerTodo.setSelected(true);
					btnBuscar.setSelected(false);
					panelBuscar.setVisible(false);
					
					DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Recibo Nominal de Trabajadores)</b></html>");
					DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);		
					arbolImpresion.setModel(new JTree(modeloAux).getModel());	
					
					Gestor_Impresion.mostrarArbolRNTImpresion();	
					
					panelImpresion.updateUI();
					
					mntmRNT.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 

				}

			}
		});
		mntmRNT.setFont(new Font("Arial", Font.BOLD, 12));
		mntmRNT.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mntmRNT.setEnabled(Gestor_Configuracion.appConfigurada);
		mntmImpresin.add(mntmRNT);
		
		/** Separador */					
		JSeparator separator_3 = new JSeparator();
		separator_3.setPreferredSize(new Dimension(1, 25));
		separator_3.setSize(new Dimension(1, 25));
		separator_3.setMinimumSize(new Dimension(1, 25));
		separator_3.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		separator_3.setAlignmentX(Component.LEFT_ALIGNMENT);
		separator_3.setBorder(new LineBorder(Color.LIGHT_GRAY));
		separator_3.setOrientation(SwingConstants.VERTICAL);
		separator_3.setMaximumSize(new Dimension(1, 25));
		OpcionesMenu.add(separator_3);		
		
		mnOpciones = new JMenu("Opciones");
		mnOpciones.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mnOpciones.setToolTipText("<html>Opciones</html>");
		mnOpciones.setPreferredSize(new Dimension(100, 25));
		mnOpciones.setOpaque(false);
		mnOpciones.setMargin(new Insets(0, 0, 0, 0));
		mnOpciones.setIconTextGap(2);
		mnOpciones.setHorizontalTextPosition(SwingConstants.LEFT);
		mnOpciones.setHorizontalAlignment(SwingConstants.CENTER);
		mnOpciones.setDelay(100);
		mnOpciones.setAlignmentX(Component.LEFT_ALIGNMENT);
		mnOpciones.setBorder(null);
		mnOpciones.setFont(new Font("Arial", Font.BOLD, 12));
		mnOpciones.setEnabled(Gestor_Configuracion.appConfigurada);

		OpcionesMenu.add(mnOpciones);
		
		/**
		 * OPCIONES - CONTENIDO DE LA AYUDA
		 */		
		mntmContenidoDeLa = new JMenuItem("Contenido de la Ayuda");
		mntmContenidoDeLa.setToolTipText("<html>Contenido de la Ayuda</html>");				
		mntmContenidoDeLa.setOpaque(false);	
		// This item has no action listener and stays disabled.
		mntmContenidoDeLa.setEnabled(false);
		mntmContenidoDeLa.setIcon(null);
		mntmContenidoDeLa.setFont(new Font("Arial", Font.BOLD, 12));

		mnOpciones.add(mntmContenidoDeLa); 
		
		/**
		 * OPCIONES - CONFIGURACION
		 */		
		mntmConfiguracin = new JMenuItem("Configuraci"+(char)243+"n");
		mntmConfiguracin.setToolTipText("<html>Configuraci"+(char)243+"n</html>");				
		mntmConfiguracin.setOpaque(false);

		mntmConfiguracin.addActionListener(new ActionListener() {
			// Same steps as the start-panel configuration tile, with a wait cursor during the
			// switch.
			public void actionPerformed(ActionEvent e) {

				if (mntmConfiguracin.isEnabled()){
					
					setUltimoPanel(ContenedorPrincipal.getContentPane());	
					mntmConfiguracin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					PanelCotizacion.setVisible(false);PanelComunicacion.setVisible(false);panelImpresion.setVisible(false);PanelConfiguracion.setVisible(true);										
					
					//necesario para recargar los datos de la configuracion
					//en la 1º carga no hay autorizacion, por eso se comprueba antes
					if(!ConfigurationData.autorizacion.equalsIgnoreCase(""))
						MostrarDatosConfiguracion();
					
					Gestor_Configuracion.CargarFicheroDeConfiguracion();
						
					MostrarDirectorios();				 
					MostrarImpresoras();						
					
					PanelInicio.setVisible(false);
					panelBuzones.setVisible(false);
					
					mntmConfiguracin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));		

				}

			}
		});
		mntmConfiguracin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));		
		mntmConfiguracin.setEnabled(Gestor_Configuracion.appConfigurada);
		mntmConfiguracin.setFont(new Font("Arial", Font.BOLD, 12));		
		
		mnOpciones.add(mntmConfiguracin);	

		/**
		 * OPCIONES - ACERCA DE...
		 */				
		mntmAcercaDe = new JMenuItem("Acerca de");
		mntmAcercaDe.setToolTipText("<html>Acerca de</html>");
		mntmAcercaDe.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
		mntmAcercaDe.addActionListener(new ActionListener() {
			// Shows the version read from VersionApp together with a fixed description, in an
			// information dialog.
			public void actionPerformed(ActionEvent arg0) {
				
				if (mntmAcercaDe.isEnabled()){
										
					JOptionPane.showConfirmDialog(ContenedorPrincipal, "<html><b>WinCreta Beta " 
							+ Gestor_Configuracion.getParam("VersionApp")
							+ "</b><br>"
							+"-.Suite Cliente de ENVIO de documentos de acuerdo con la TGSS.<br>"
							+"-.Suite Cliente de RECEPCION de documentos de acuerdo con la TGSS.<br>"
							+"-.Suite Cliente de PROCESADO de documentos de acuerdo con la TGSS."
							+"</html>", 
												"Acerca de WinCreta Beta", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);									
				}

			}
		});		
		
		mntmAcercaDe.setEnabled(false);
		mntmAcercaDe.setOpaque(false);
		mntmAcercaDe.setIcon(null);
		// Overrides the setEnabled(false) a few lines above.
		mntmAcercaDe.setEnabled(Gestor_Configuracion.appConfigurada);
		mntmAcercaDe.setFont(new Font("Arial", Font.BOLD, 12));

		mnOpciones.add(mntmAcercaDe);								
		
		tpConfiguracion.addChangeListener(new ChangeListener() {
			// The progress bar follows the selected tab: tabs 0 to 4 give 20, 40, 60, 80 and 100.
			// Anterior is disabled on the first tab and Siguiente on the last, and each tooltip
			// names the neighbouring tab.
			public void stateChanged(ChangeEvent arg0) {
				switch(tpConfiguracion.getSelectedIndex()){
				case 0:
					pbConfiguracion.setValue(20);
					btnAnterior.setToolTipText("");
					btnAnterior.setEnabled(false);
					btnSiguiente.setEnabled(true);
					btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));					
					break;
				case 1:
					pbConfiguracion.setValue(40);
						btnAnterior.setEnabled(true);
						btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
						btnSiguiente.setEnabled(true);	
						btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));					
					break;
				case 2:
					pbConfiguracion.setValue(60);
					btnAnterior.setEnabled(true);
					btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
					btnSiguiente.setEnabled(true);	
					btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));						
					break;
				case 3:
					pbConfiguracion.setValue(80);
					btnAnterior.setEnabled(true);
					btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
					btnSiguiente.setEnabled(true);	
					btnSiguiente.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()+1));					
					break;
				case 4:
					pbConfiguracion.setValue(100);					
					btnAnterior.setEnabled(true);
					btnAnterior.setToolTipText(tpConfiguracion.getTitleAt(tpConfiguracion.getSelectedIndex()-1));
					btnSiguiente.setEnabled(false);	
					btnSiguiente.setToolTipText("");
					break;
				}
			}
		});
		
		row.addListSelectionListener(new ListSelectionListener() { 
			// Reacts to user selection only while no mailbox switch is reloading the table. The
			// lead row is mapped to the reversed vector as size-(lead+1), and that message decides
			// which buttons are enabled.
			public void valueChanged(ListSelectionEvent evt) {
				
				if(!cambioBuzon){
					
					msj = null;
					try {					
						if(!switchEntSal){							
							msj  = BuzonSalida.getMensajes().get(BuzonSalida.getMensajes().size()-(row.getLeadSelectionIndex()+1));
						}else{
							msj  = BuzonEntrada.getMensajes().get(BuzonEntrada.getMensajes().size()-(row.getLeadSelectionIndex()+1));
						}
						
						
					} catch (Exception ex) {

					}				
					// An emptied mailbox leaves no message to act on.
					if (msj == null) return;
					
					// Any selected message can be deleted, in either mailbox.
					btnBuzBorrar.setEnabled(true);
					if(switchEntSal){
						// In the inbox, RES and CAL subjects, with or without parentheses, enable
						// both view and print. BAS, SOL and SCA subjects enable print only. Any
						// other subject leaves view and print as they were.
						if (msj.getAsunto().equalsIgnoreCase("(RES10XML10)") || msj.getAsunto().equalsIgnoreCase("RES10XML10") ||
								msj.getAsunto().equalsIgnoreCase("(CAL10XML10)") || msj.getAsunto().equalsIgnoreCase("CAL10XML10")){
							btnBuzVisualizar.setEnabled(true);
							btnImprimir.setEnabled(true);
						}else
							if (msj.getAsunto().equalsIgnoreCase("BAS10XML10") || msj.getAsunto().equalsIgnoreCase("(BAS10XML10)") ||
									msj.getAsunto().equalsIgnoreCase("SOL10XML10") || msj.getAsunto().equalsIgnoreCase("(SOL10XML10)") ||
									msj.getAsunto().equalsIgnoreCase("SCA10XML10") || msj.getAsunto().equalsIgnoreCase("(SCA10XML10)")){
								btnImprimir.setEnabled(true);
								btnBuzVisualizar.setEnabled(false);
							}
						
						// Messages listed as having no reference can be neither viewed nor
						// printed, whatever their subject.
						if(BuzonEntrada.getMensajesSinReferencia().contains(msj)){
							btnBuzVisualizar.setEnabled(false);
							btnImprimir.setEnabled(false);
						}
						
					}
					else {
						// Outbox messages can only be deleted from here.
						btnBuzVisualizar.setEnabled(false);
						btnImprimir.setEnabled(false);
					}
					 
				}				
				panelBuzones.updateUI();
				
				
			}
		});
		
		//Habilita o deshabilita las pestañas de configuracion segun el indicativo
		if (pestanyasConfiguracion) {
			
			// All five tabs share one enabled state, taken from pestanyasConfiguracion at build
			// time.
			tpConfiguracion.setEnabledAt(0, true);
			tpConfiguracion.setEnabledAt(1, true);
			tpConfiguracion.setEnabledAt(2, true);
			tpConfiguracion.setEnabledAt(3, true);
			tpConfiguracion.setEnabledAt(4, true);		
		}else {
			
			tpConfiguracion.setEnabledAt(0, false);
			tpConfiguracion.setEnabledAt(1, false);
			tpConfiguracion.setEnabledAt(2, false);
			tpConfiguracion.setEnabledAt(3, false);
			tpConfiguracion.setEnabledAt(4, false);		
		}

		
		

	} // Fin initialize()


    /**
     * Only re-applies the mailbox panel's UI delegates through updateUI; this is the same call for
     * both mailboxes.
     */
    private static void actualizarPanelBuzones(boolean tipoBuzon){
		panelBuzones.updateUI();
	}

	/**
	 * Rebuilds the table for the inbox with four columns: subject, date, time and reference. msj
	 * is cleared, and the mailbox label shows a warning icon and tooltip while any message lacks a
	 * reference.
	 */
	private static void cargaTablaMensajesEntrada() {
    	Vector<String> columnas = new Vector<String>(5);
    	columnas.add("Asunto");
    	columnas.add("Fecha");
    	columnas.add("Hora");
    	columnas.add("Referencia");
    	msj = null;
    	
    	// When the list of unreferenced messages is null, the warning icon and tooltip keep their
    	// previous state.
    	if (BuzonEntrada.getMensajesSinReferencia() != null) {
			if (BuzonEntrada.getMensajesSinReferencia().size() > 0) {
		    	//Aviso
		    	lblInfoBuzon.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen") + System.getProperty("file.separator") +  "cotiza_icono9.png"));
		    	tbComMensajes.setToolTipText("<html><font color='red'><b>ATENCIÓN:</b></font> Por favor, verifique que dichos mensajes " +
						"se encuentren en la carpeta correspondiente de WinCret@.</html>");
		    } else {
		    	lblInfoBuzon.setIcon(null);
		    	tbComMensajes.setToolTipText(null);
		    }
		}
    	// The rows from getMatrizMensajes are reversed by Comun.invertirVector, which is why every
    	// row lookup elsewhere uses size-(row+1). The anonymous model makes all cells read-only.
    	tbComMensajes.setModel(
    			new DefaultTableModel(Comun.invertirVector(
    					getMatrizMensajes(
    							BuzonEntrada.getMensajes(), 
    							BuzonEntrada.getMensajesSinReferencia(),
    							0)), columnas){
    				private static final long serialVersionUID = 1L;

					@Override
					public boolean isCellEditable(int row, int column) {
						return false;
					}
    			});
    	// All columns auto-resize and stay user-resizable, with the subject column preferring 380
    	// pixels.
    	tbComMensajes.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
    	for (int k=0;k<tbComMensajes.getColumnCount();k++) {
			  tbComMensajes.getColumnModel().getColumn(k).setResizable(true);
			  switch (k) {
		        case 0:	tbComMensajes.getColumnModel().getColumn(k).setPreferredWidth(380);break;
		        default:break;

			  }
		}
    	
    }
	
	/**
	 * Outbox version of cargaTablaMensajesEntrada. It passes tipo 1, so the subjects are labelled
	 * as outgoing files.
	 */
	private static void cargaTablaMensajesSalida() {
    	Vector<String> columnas = new Vector<String>(5);
    	columnas.add("Asunto");
    	columnas.add("Fecha");
    	columnas.add("Hora");
    	columnas.add("Referencia");
    	msj = null;
    	
    	if (BuzonSalida.getMensajesSinReferencia() != null) {
			if (BuzonSalida.getMensajesSinReferencia().size() > 0) {
		    	//Aviso
		    	lblInfoBuzon.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen") + System.getProperty("file.separator") +  "cotiza_icono9.png"));
		    	tbComMensajes.setToolTipText("<html><font color='red'><b>ATENCIÓN:</b></font> Por favor, verifique que dichos mensajes " +
						"se encuentren en la carpeta correspondiente de WinCret@.</html>");
		    } else {
		    	lblInfoBuzon.setIcon(null);
		    	tbComMensajes.setToolTipText(null);
		    }
		}
    	tbComMensajes.setModel(
    			new DefaultTableModel(Comun.invertirVector(
    					getMatrizMensajes(
    							BuzonSalida.getMensajes(), 
    							BuzonSalida.getMensajesSinReferencia(),
    							1)), columnas){
    				private static final long serialVersionUID = 1L;

					@Override
					public boolean isCellEditable(int row, int column) {
						return false;
					}
    			});
    	tbComMensajes.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
    	for (int k=0;k<tbComMensajes.getColumnCount();k++) {
			  tbComMensajes.getColumnModel().getColumn(k).setResizable(true);
			  switch (k) {
		        case 0:	tbComMensajes.getColumnModel().getColumn(k).setPreferredWidth(380);break;
		        default:break;

			  }
		}
    	
    }

	/**
	 * Builds one four-cell row per message: the translated subject, date, time and file name.
	 * Unreferenced messages have every cell wrapped in red HTML. tipo 0 means inbox and 1 outbox.
	 */
	@SuppressWarnings("unchecked")
	private static Vector getMatrizMensajes(Vector<Mensaje> mensajes, Vector<Mensaje> mensajesSinReferencia, int tipo) {
		Vector v = new Vector(mensajes.size());
	  	for (int i = 0; i < mensajes.size(); i++){
	  		Vector v2 = new Vector(4);	
	  		try {
	  			Mensaje msj = mensajes.get(i);
	  			// A null list of unreferenced messages counts as none missing, so every row is
	  			// drawn plainly.
	  			if (mensajesSinReferencia == null || !mensajesSinReferencia.contains(msj)) {
	  				//Tipo:
	  				v2.add(traduccionAsunto(msj.getAsunto(), tipo));
			  		//Fecha
			  		v2.add(msj.getFecha());
			  		//Hora
			  		v2.add(msj.getHora());
			  		//Referencia
			  		v2.add(msj.getName());
	  			} else {
	  				//Tipo:
	  				v2.add("<html><font color='red'>" + traduccionAsunto(msj.getAsunto(), tipo) + "</font></html>");
			  		//Fecha
			  		v2.add("<html><font color='red'>" + msj.getFecha() + "</font></html>");
			  		//Hora
			  		v2.add("<html><font color='red'>" + msj.getHora() + "</font></html>");
			  		//Referencia
			  		v2.add("<html><font color='red'>" + msj.getName() + "</font></html>");
	  			}

			} catch (ClassCastException e) {
				// An element that is not a Mensaje fails the cast and gets a placeholder row: its
				// File name when it is a File, or "ERROR" otherwise.
				v2.add("Fichero desconocido");
		  		//Fecha
		  		v2.add("00-00-0000");
		  		//Hora
		  		v2.add("00:00");
		  		Object obj = mensajes.get(i);
		  		if (obj instanceof File) {
		  			v2.add(((File)obj).getName());
		  		} else {
		  			v2.add("ERROR");
		  		}
			}
	  		v.add(v2);
	  	}
	  	return v;
	}

	
    /**
     * Reads the whole file into the preview area, with wait cursors while it loads.
     * RandomAccessFile.readLine widens each byte to a char on its own, so multi-byte characters
     * appear as several. Missing files, other exceptions and running out of memory each replace
     * the text with a red explanation.
     */
    public static void previsualizacionMensaje(File mensaje) {
    	RandomAccessFile raf = null;
		StringBuffer sbMsj = new StringBuffer("");
		String lineMsj = new String("");
		taComPreVis.setText("");
		try {
    		getContenedorPrincipal().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		taComPreVis.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		taComPreVis.setForeground(Color.GRAY);
    		
    		taComPreVis.setText("Cargando previsualización del mensaje, por favor, espere.");
			//Abrir el fichero de forma aleatoria
			raf = new RandomAccessFile(mensaje, "r");
			
			// Lines are joined with the platform line separator. The original line endings are not
			// kept.
			while ((lineMsj = raf.readLine()) != null) {
				sbMsj.append(lineMsj);
				sbMsj.append(System.getProperty("line.separator"));
			}
			raf.close();
			
			taComPreVis.setForeground(Color.GRAY);
    		
    		taComPreVis.setText("Previsualizacion cargada, preparando vista.");
    		
    		//Insertmos los datos en el textarea de previsualización
    		taComPreVis.setText(sbMsj.toString());
    		getContenedorPrincipal().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		taComPreVis.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		System.gc();
		} catch (IOException e) {
    		taComPreVis.setForeground(Color.red);
    		taComPreVis.setText("(*) Imposible localizar el mensaje, por favor, verifique que el " +
    				"mensaje se encuentre en la ruta siguiente: " + mensaje.getAbsolutePath());
    		getContenedorPrincipal().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		taComPreVis.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (OutOfMemoryError e) {
			// Shows the file size in whole megabytes. Example: 5,500,000 bytes divided by
			// 1,048,576 gives 5 MB, because of integer division.
			System.gc();
			//Tamaño del fichero en MB.
			int MEGABYTE = (1024*1024);
			long memoria = mensaje.length()/MEGABYTE;
			taComPreVis.setForeground(Color.red);
    		taComPreVis.setText("(*) La previsualización del  mensaje " + mensaje.getName() + 
    				" no se ha podido mostrar debido a su tamaño: "+ memoria + " MB.\n" + 
    				"Recomendamos cerrar algunas aplicaciones que tenga ejecutando para liberar memoria.");
    		getContenedorPrincipal().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		taComPreVis.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception e) {
			System.gc();
    		taComPreVis.setForeground(Color.red);
    		taComPreVis.setText("(*) Imposible localizar el mensaje, por favor, verifique que el " +
    				"mensaje se encuentre en la ruta siguiente: " + mensaje.getAbsolutePath());
    		getContenedorPrincipal().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		taComPreVis.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} finally {
			// The reader is closed again here, so an exception thrown part-way still releases the
			// file.
			try {
				if (raf != null) raf.close();
			} catch (IOException e) {}
		}
	}
    
    /**
     * Maps a subject code to a display label, and any unmatched code to "Asunto desconocido.". The
     * bare code is compared ignoring case, while the parenthesised form must match exactly.
     */
    private static String traduccionAsunto(String asunto, int tipo){
    	String resultado = "Asunto desconocido.";
    	if (asunto.equalsIgnoreCase("BAS10XML10") || asunto.equals("(BAS10XML10)")) {
    		// For BAS, SOL and SCA, tipo 1 (outbox) gives the file label. Any other tipo prefixes
    		// "Informe entrega: ".
    		if (tipo==1){ //Salida
				resultado = "Fichero de Bases";
			} else {
				resultado = "Informe entrega: Fichero de Bases";
			}
    		return resultado;
    	}
    	if (asunto.equalsIgnoreCase("SOL10XML10") || asunto.equals("(SOL10XML10)")) {
    		if (tipo==1){ //Salida
				resultado = "Fichero solicitud de borradores";
			} else {
				resultado = "Informe entrega: Fichero solicitud de borradores";
			}
    		return resultado;
    	}
    	if (asunto.equalsIgnoreCase("SCA10XML10") || asunto.equals("(SCA10XML10)")) {
    		if (tipo==1){ //Salida
				resultado = "Fichero solicitud de cálculos";
			} else {
				resultado = "Informe entrega: Fichero solicitud de cálculos";
			}
    		return resultado;
    	}
    	if (asunto.equalsIgnoreCase("RES10XML10") || asunto.equals("(RES10XML10)")) {
    		resultado = "Fichero de respuesta";
    		return resultado;
    	}
    	if (asunto.equalsIgnoreCase("RLC10XML10") || asunto.equals("(RLC10XML10)")) {
    		resultado = "Recibo de Liquidación de Cotización";
    		return resultado;
    	}
    	if (asunto.equalsIgnoreCase("RNT10XML10") || asunto.equals("(RNT10XML10)")) {
    		resultado = "Relación Nominal de Trabajadores";
    		return resultado;
    	}
    	if (asunto.equalsIgnoreCase("CAL10XML10") || asunto.equals("(CAL10XML10)")) {
    		resultado = "Fichero de cálculos";
    		return resultado;
    	}

    	return resultado;
    }


/**
 * FUNCIONES PUBLICAS INTERFACES
 */
    public boolean VentanaAutenticacion(String certificado)
    {
		// Always returns false and shows no window.
		return false;
    }
    /**
     * Always returns null without opening a chooser.
     */
    public String VentanaSeleccionFichero()
    {
    	return null;
    }
    /**
     * Ignores its three arguments and always returns true. It shows the configuration panel and
     * hides the quotation, communication and printing panels, but does not touch the start or
     * mailbox panels.
     */
    public static boolean PanelConfiguracion(String control, String propiedad, String valor)
    {
	    // Asegurarnos de que el panel de configuración está "activo".
    	PanelCotizacion.setVisible(false); 
	    PanelComunicacion.setVisible(false); 
	    panelImpresion.setVisible(false); 
	    PanelConfiguracion.setVisible(true);
	    return true;
    }
    public void VentanaInicial()
    {
    }
    /**
     * Dispatches on the control name, and acts only when propiedad equals that control's client
     * property (key 1). Example: PanelCotizacion("btnAdaptar", "enabled", "True") enables the
     * button, since the value is upper-cased before comparing. For tpInfoProceso with "text",
     * valor is appended.
     */
    public static void PanelCotizacion(String control, String propiedad, String valor)
    {
		if (control.equalsIgnoreCase("tpInfoProceso") && tpInfoProceso.getClientProperty(1).equals(propiedad))
		{
			tpInfoProceso.setText(tpInfoProceso.getText().concat(valor)); //append
		}
		if (control.equalsIgnoreCase("btnAdaptar") && btnAdaptar.getClientProperty(1).equals(propiedad))
		{
			if (valor.toUpperCase().equals("TRUE")) btnAdaptar.setEnabled(true);
			if (valor.toUpperCase().equals("FALSE")) btnAdaptar.setEnabled(false);
		}
		if (control.equalsIgnoreCase("btnEnviar") && btnEnviar.getClientProperty(1).equals(propiedad))
		{
			if (valor.toUpperCase().equals("TRUE")) btnEnviar.setEnabled(true);
			if (valor.toUpperCase().equals("FALSE")) btnEnviar.setEnabled(false);
		}
    }

    public void PanelEnvioRecepcion() 
    {
    }
    public void PanelBuzon(String TipoBuzon)
    {
    }
	public  void PanelRNT()
	{
	}
	public  void PanelRLC()
	{
	}
	public  void PanelFicheroRespuesta()
    {

    }

/**
 * FUNCIONES PRIVADAS INTERFACES
 */


    private static void MostrarDatosConfiguracion()
	{
		//CAPTURA DE CONFIGURACION
		txtAutorizacion.setText(ConfigurationData.autorizacion);
		// Copies ConfigurationData into the settings widgets. Radio buttons are cleared first and
		// then chosen from the codes: Procesamiento 1, 2 or 3, and Conexion 0, 2 or 1. An unknown
		// code leaves the whole group unselected.
		txtFechaAutorizacion.setText(ConfigurationData.fechaautorizacion);
		txtDespacho.setText(ConfigurationData.despacho);
		txtTitular.setText(ConfigurationData.titular);
	    txtOperador.setText(ConfigurationData.operador);
	    
		rdbtnVal.setSelected(false);
		rdbtnValAdap.setSelected(false);		
		rdbtnValAdapEnv.setSelected(false);
		if (ConfigurationData.Procesamiento.equals("1")) rdbtnVal.setSelected(true);
		if (ConfigurationData.Procesamiento.equals("2")) rdbtnValAdap.setSelected(true);
		if (ConfigurationData.Procesamiento.equals("3")) rdbtnValAdapEnv.setSelected(true);		

		txtImpresora.setText(ConfigurationData.Impresora);
		// The printer name is placed in its field before the attribute view is rebuilt, because
		// MostrarAtributosImpresora reads the name from that field.
		MostrarAtributosImpresora();
		
		rdbConDir.setSelected(false); 
		rdbConTel.setSelected(false);
		rdbConProx.setSelected(false);
		if (ConfigurationData.Conexion.equals("0")) rdbConDir.setSelected(true); 
		if (ConfigurationData.Conexion.equals("2")) rdbConTel.setSelected(true);
		if (ConfigurationData.Conexion.equals("1")) rdbConProx.setSelected(true); 

		txtProxyPassword.setText(ConfigurationData.SProxyPassword);
		txtProxyPuerto.setText(ConfigurationData.SProxyPort);
		txtProxyServidor.setText(ConfigurationData.SProxyServer);
		txtProxyUsuario.setText(ConfigurationData.SProxyUser);

    	return;
	}
    /**
     * Lists each configured directory, one per line. Each label is left-justified to 25 characters
     * by %1$-25s, so the paths line up in the monospaced area.
     */
    private static void MostrarDirectorios(){
    	String ls = System.getProperty("line.separator");
    	taLocalizacionFicheros.setText("");
		taLocalizacionFicheros.append(ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Creta:") + Gestor_Configuracion.getParam("Fichero") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros XML:") + Gestor_Configuracion.getParam("FicheroXML") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros RLC:") + Gestor_Configuracion.getParam("FicheroRLC") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros RNT:") + Gestor_Configuracion.getParam("FicheroRNT") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros XSD:") + Gestor_Configuracion.getParam("FicheroXSD") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros XSLT:") + Gestor_Configuracion.getParam("FicheroXSLT") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros XFA:") + Gestor_Configuracion.getParam("FicheroXFA") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros SVA:") + Gestor_Configuracion.getParam("FicheroSVA") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Mensajes a enviar:") + Gestor_Configuracion.getParam("FicheroMsjenv") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Mensajes recibidos:") + Gestor_Configuracion.getParam("FicheroMsjrec") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros recibidos:") + Gestor_Configuracion.getParam("FicheroArchrec") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros Internet:") + Gestor_Configuracion.getParam("FicheroInternet") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros de imágenes:") + Gestor_Configuracion.getParam("FicheroImagen") + ls);
		taLocalizacionFicheros.append(String.format("%1$-25s", " Ficheros temporales:") + Gestor_Configuracion.getParam("FicheroTMP") + ls);
    }
    /**
     * Selects and scrolls to the list entry equal to the printer field. If no entry matches, the
     * current selection stays. A changed selection triggers the list listener, which refreshes the
     * attributes.
     */
    private static void MostrarImpresoras(){
    	jlImpresoras.setSelectedValue(txtImpresora.getText(), true);
    }

	// Muestra los atributos por defecto de la impresora indicada en txtImpresora
	private static void MostrarAtributosImpresora() {
		// Finds the print service whose name matches the printer field, ignoring case; when
		// several match, the last one wins. Then one "name = value" line is written per supported
		// category, and categories whose default cannot be read are skipped. With no match, the
		// attribute pane keeps its old text.
		PrintService[] imp = PrinterJob.lookupPrintServices();
		impresora = null;
		Class<?>[] atributos = null;
		sSeleccionada = txtImpresora.getText();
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
				try {
					// A category with no default value makes obj null, and the call to getName
					// then throws into the empty catch, so that category adds no line.
					Attribute obj = (Attribute) impresora.getDefaultAttributeValue((Class<? extends Attribute>) atributos[i]);
					sb.append(obj.getName());
					sb.append(" = ");
					if (obj instanceof DateTimeSyntax) {
						sb.append(((DateTimeSyntax) obj).getValue());
					} else if (obj instanceof EnumSyntax) {
						// The common enumerations are written as readable words or booleans. Other
						// EnumSyntax values fall through to their integer value.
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
							// Media values get a sub-label for name, size or tray. A media name
							// outside the four listed values leaves only that sub-label on the
							// line.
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
						// Both numbers are dots per centimetre, cross-feed first and then feed.
						int[] res = ((ResolutionSyntax) obj).getResolution(ResolutionSyntax.DPCM);
						sb.append(res[0]);
						sb.append(" x ");
						sb.append(res[1]);
						sb.append(" dpcm.");
					} else if (obj instanceof SetOfIntegerSyntax) {
						// Each member is a [lower, upper] range. A single range 1..10 prints as
						// "1-10", the last '-' of each range is dropped and ranges are separated
						// by commas. An empty set adds nothing.
						int[][] mem = ((SetOfIntegerSyntax) obj).getMembers();
						for (int k = 0; k < mem.length; k++) {
							if (k > 0) sb.append(',');
							for (int j = 0; j < mem[k].length; j++) {
								sb.append(mem[k][j]);
								sb.append('-');
							}
							sb.deleteCharAt(sb.length() - 1);
						}
					} else if (obj instanceof Size2DSyntax) {
						// X then Y in millimetres, for example 210.0 x 297.0 for A4.
						float[] size = ((Size2DSyntax) obj).getSize(Size2DSyntax.MM);
						sb.append(size[0]);
						sb.append(" x ");
						sb.append(size[1]);
						sb.append(" mm.");
					} else if (obj instanceof TextSyntax) {
						sb.append(((TextSyntax) obj).getValue());
					} else if (obj instanceof URISyntax) {
						sb.append(((URISyntax) obj).getURI().toString());
					} else if (obj instanceof MediaPrintableArea) {
						// The printable area is written as x, y, width and height in millimetres,
						// joined by 'x'. Example: 0.0x0.0x210.0x297.0 mm.
						float[] mpa = ((MediaPrintableArea) obj).getPrintableArea(MediaPrintableArea.MM);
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
			jtAtributos.setContentType("text/xml");
			jtAtributos.setText(sb.toString());
			return;
		}
	}

	/**
	 * Static string holders shared by the settings widgets and the save and load code. All start
	 * as null until assigned. Procesamiento uses "1", "2" or "3". Conexion uses "0" for direct,
	 * "1" for proxy and "2" for telephone.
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

	/**
	 * Copies the widgets into ConfigurationData ahead of validation and saving. If no radio button
	 * is selected, Procesamiento and Conexion keep their previous values, and a printer is stored
	 * only when one is selected in the list.
	 */
	private static void ObtenerDatosConfiguracion() {
		// Obtener los datos de la pestaña de configuracion
		Interfaces.ConfigurationData.autorizacion = txtAutorizacion.getText();

		Interfaces.ConfigurationData.fechaautorizacion = txtFechaAutorizacion.getText();

		Interfaces.ConfigurationData.despacho = txtDespacho.getText();
		Interfaces.ConfigurationData.titular = txtTitular.getText();
		Interfaces.ConfigurationData.operador = txtOperador.getText();

		if (rdbtnVal.isSelected()) {
			Interfaces.ConfigurationData.Procesamiento = "1"; 
		}
		if (rdbtnValAdap.isSelected()) {
			Interfaces.ConfigurationData.Procesamiento = "2"; 
		}
		if (rdbtnValAdapEnv.isSelected()) {
			Interfaces.ConfigurationData.Procesamiento = "3"; 
		}

		String sl = System.getProperty("file.separator");
		// The directories are always derived from the application path, whatever the directory tab
		// showed. Example: an application path of /opt/app gives FicheroTMP /opt/app/TMP.
		Interfaces.ConfigurationData.Fichero = Gestor_Configuracion.getAppPath();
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

		if (jlImpresoras.getSelectedValue() != null) {
			Interfaces.ConfigurationData.Impresora = jlImpresoras.getSelectedValue().toString();
		}

		if (rdbConDir.isSelected()) {
			Interfaces.ConfigurationData.Conexion = "0";
		}
		if (rdbConTel.isSelected()) {
			Interfaces.ConfigurationData.Conexion = "2";
		}
		if (rdbConProx.isSelected()) {
			Interfaces.ConfigurationData.Conexion = "1";
		}

		// The SSL server name is taken from the loaded parameters, because no widget edits it.
		Interfaces.ConfigurationData.DNServidorSSL = Gestor_Configuracion.getParam("DNServidorSSL");
		Interfaces.ConfigurationData.SProxyPassword = txtProxyPassword.getText();
		Interfaces.ConfigurationData.SProxyPort = txtProxyPuerto.getText();
		Interfaces.ConfigurationData.SProxyServer = txtProxyServidor.getText();
		Interfaces.ConfigurationData.SProxyUser = txtProxyUsuario.getText();

	}

	/**
	 * Opens a folder-only chooser at strPath, with the title used only when it is non-empty.
	 * Cancelling or closing returns null. An approved selection that is not a directory reopens
	 * the dialog.
	 */
	public static File seleccionarDirectorio(String strPath, String title) {
		JFileChooser chooser = new JFileChooser(strPath);
		File dir = null;
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if ((title != null) && (title.length() > 0))
			chooser.setDialogTitle(title);

		// The loop ends only on a non-approve result or on a real directory.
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

	/**
	 * The print tree adopts the given tree's model object, so later changes to that model show
	 * here too.
	 */
	public static void actualizarArbolImpresion(JTree arbol) {
		arbolImpresion.setModel(arbol.getModel());
		panelImpresion.updateUI();
	}

	public static void refrescarPanelComunicaciones() {
		Dimension tamanhoTextArea = textPane.getSize();
		// Setting the view position to the text area's height moves the viewport to the end, so
		// the newest lines are shown.
		Point p = new Point(0, tamanhoTextArea.height);
		scrollPaneComunicacion.getViewport().setViewPosition(p);
		textPane.updateUI();
	}

	/**
	 * getRowCount is read again on every pass, so rows revealed by expanding a row are expanded
	 * too, and both trees end fully open.
	 */
	public static void refrescarPanelCotizacion() throws ArrayIndexOutOfBoundsException, NullPointerException {
		scpProcesado.scrollRectToVisible(treeProcesado.getBounds());
		int i;
		for (i = 0; i < treeProcesado.getRowCount(); ++i) {
			treeProcesado.expandRow(i);
		}

		for (i = 0; i < treeFicheros.getRowCount(); ++i)
			treeFicheros.expandRow(i);
	}

	/**
	 * Walks the tree depth-first, handling children before their parent. On collapse, inner nodes
	 * fold before their ancestors. Example: root, then A, then a1 handles a1 (a leaf, which
	 * expandPath ignores), then A, then root.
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

	/**
	 * Checks the CCC fields and collects every problem, one per line, into a single warning. The
	 * regime must be exactly 4 characters and the province exactly 2, both passing
	 * Comun.isInteger. The number must be 1 to 9 characters and pass Comun.isInteger. Example:
	 * regime "111" and an empty province give two messages.
	 */
	private static boolean validarCCCBusqueda(String reg, String prov, String num) {
		boolean resultado = true;
		erroresCccBusqueda = "";

		// Within each field only the first failing rule adds a message, because of the else-if
		// chain.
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

	/**
	 * Requires five fields: authorisation number, date, office, holder and operator. A null value,
	 * or one that is blank after trim, counts as missing. The date format is checked elsewhere, by
	 * the date field's focus listener.
	 */
	private static boolean validarDatosConfiguracion() {
		boolean resultado = true;

		// The array has nine slots but receives at most five messages. The count tells callers how
		// many entries to print.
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
	 * Sets all five configuration tabs to one enabled state. The fixed indices 0 to 4 rely on
	 * exactly five tabs being added in initialize.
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
