package gui;

import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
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

public final class Interfaces {		
	private static JFrame ContenedorPrincipal;
	
	private static JPanel PanelCotizacion;
	private static JPanel PanelComunicacion;
	private static JPanel panelBuzones;
	static JPanel panelImpresion;
	private static JPanel PanelConfiguracion; 
	private static JPanel PanelInicio;
	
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
	private static JTextArea tpInfoProceso;
	
	public static JButton btnAdaptar;
	
	private static JRadioButton rdbtnVal;
	private static JRadioButton rdbtnValAdap;
	private static JRadioButton rdbtnValAdapEnv;
	
	private static JRadioButton rdbConDir;
	private static JRadioButton rdbConTel;
	public static JRadioButton rdbConProx;
	
	public final static int Inicio = 0,Cotizacion = 1,Comunicacion = 2,Impresion=3,Configuracion=4,Buzon=5;

	public static JFrame getContenedorPrincipal(){
		return ContenedorPrincipal;
	}
	
	public static int Panel,Paneles[] = new int[0], PunteroPanel = 0;
	private static JButton btnEnviar;
	private static JScrollPane scrollPaneCotizacion;
	private static JTextArea area;
	public static JProgressBar pbTotal;	
	private static JTextArea textArea_1;
	private static JList jlImpresoras;
	private static String sSeleccionada;
	private static PrintService impresora;
	private static JTextPane jtAtributos;
	private static JButton btnVolver;
	static JTree arbolImpresion;
	static JToggleButton btnImpRLC;
	static JToggleButton btnImpRNT;
	
	private static JButton btnVisualizarMensaje;
	private static JButton btnImprimirMensaje;
	public static JTextArea textPane;
	private static JTabbedPane pnlComRes;
	private static JTextArea taComPreVis;
	public static JTable tbComMensajes;
	private static JScrollPane psComList;
	private static JScrollPane psComList2;
	public static ListSelectionModel row;

	private static boolean switchEntSal=true, cambioBuzon = false; // Switch
																	// Entrada y
																	// Salida 

	public static JButton btnBuzBorrar;
	private static JButton btnBuzVisualizar;
	private static JButton btnOpciones;
	private static JButton btnComunicacion;
	private static JToggleButton btnBuzonSalida;
	private static JToggleButton btnBuzonEntrada;
	private static JToolBar BarraMenu;
	private static JMenuItem menuItem;
	private static JMenuItem mntmCotizacionCret;
	private static JMenuItem mntmRLC;
	private static JMenuItem mntmRNT;
	private static JMenuItem mntmComunicacin;
	private static JMenuItem mntmVisualizarBuznEntrada;
	private static JMenuItem mntmVisualizarBuznSalida;
	private static JMenuItem mntmConfiguracin;
	private static JMenu mntmImpresin;
	private static JMenu mnComunicaciones;
	private static JMenu mnNewMenu;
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
	static JToggleButton btnBuscar;
	static JToggleButton btnVerTodo;
	static JPanel panelBuscar;
	private static JLabel lblCCC;
	private static JTextField txtReg;
	private static JTextField txtProv;
	private static JTextField txtNumero;
	private static JButton btnOk;
	private static JButton btnCancelar;
	private static String cccBusqueda;
	private static String erroresCccBusqueda;
	
	private static Mensaje msj;
	private static JProgressBar pbConfiguracion;
	private static JSplitPane spCotizacion;
	public static JScrollPane scpFicheros;
	public static JScrollPane scpProcesado;
	public static JTree treeFicheros;
	public static JTree treeProcesado;
	private static JButton btnBorrar;
	public static JProgressBar pbUnitario;
	public static JButton btnAgregar;
	public static JButton btnImpresin;
	public static JButton btnLimpiar;
	public static JButton btnExpandir;
	
	private static String[] erroresConfiguracion;
	private static int numErroresConfiguracion;
	public static boolean pestanyasConfiguracion = false;

	public static JProgressBar progressBarComunicacion;
	private static JPanel panelBuscar2;
	private static JLabel lblCriterioBuzon;
	private static JTextField txtCriterioBusqueda;
	private static JButton btnBusqueda;
	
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
	 * Returns true at once: the panel switch is queued on the Swing event thread, so the caller
	 * never learns whether it worked. The parameter hides the static field Panel, so the history
	 * fields are not touched here.
	 */
	public static boolean show(int Panel) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// The panels are read only after initialize() returns, and every call runs it
					// again before any panel is shown.
					initialize();
					ContenedorPrincipal.setLocationRelativeTo(null);
					ContenedorPrincipal.setVisible(true);

					
					switch (Panel) {	
					case Inicio:					
						PanelInicio.setVisible(true);
						PanelCotizacion.setVisible(false);
						PanelComunicacion.setVisible(false);
						panelImpresion.setVisible(false);
						PanelConfiguracion.setVisible(false);
						panelBuzones.setVisible(false);
												
						// With an empty outbox the label keeps whatever text it had before; it is
						// not cleared.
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
							// Any answer other than Yes, including No, Cancel or closing the
							// window, leads to the exit prompt. Yes just goes on to the
							// configuration tabs.
							if (JOptionPane.showConfirmDialog(ContenedorPrincipal, "La aplicacion WinCreta Beta no se encuentra configurada." + System.getProperty("line.separator") + "Si es la primera vez que se inicia es necesario que rellene de forma correcta"+ System.getProperty("line.separator") +"la información solicitada en cada una de las pestañas de configuración."+System.getProperty("line.separator")+System.getProperty("line.separator")+"En otro caso, compruebe que los datos introducidos son los correctos." + System.getProperty("line.separator"), "Información WinCreta Beta", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
								// Only a Yes here ends the process; No leaves the user on the
								// configuration panel.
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
						// These checks cover the search field and preview area being absent, so
						// opening the mailbox panel does not fail on them.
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
	 * Unlike show(), this runs on the calling thread and does not build the window. The panels
	 * must already exist or this throws NullPointerException.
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
	
			// Every Swing component is a Container, so this reaches all descendants, not only
			// panels.
			if (components[i] instanceof Container)
				enableDisableContainer((Container) components[i]);
		}
	}
	
	/**
	 * Appends the visible panel to the Paneles history and points PunteroPanel at the new last
	 * entry. For example, Paneles {0} with the quotation panel visible becomes {0, 1} and
	 * PunteroPanel becomes 1.
	 */
	private static void setUltimoPanel(Container c) {
		Component[] components = c.getComponents();
		btnVolver.setEnabled(true);  
		btnVolver.setVisible(true);
		ContenedorPrincipal.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		for (int i=0; i!= components.length; i++){ 
			// A visible JPanel with no name makes getName() return null and throws here. If
			// several named panels are visible, each one is appended in component order.
			if (components[i] instanceof JPanel && components[i].isVisible()){
				// The same panel is appended again even if it is already the last entry, and the
				// mailbox panel is never recorded.
				if (components[i].getName().equalsIgnoreCase("PanelInicio"))
				{
					Panel = Interfaces.Inicio;
					// The array grows by one on every match and is never trimmed.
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
				
				btnVolver.setToolTipText("Atrás");
			}
		}
	}
}
