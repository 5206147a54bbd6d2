package gui;
import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;
import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import utilidad.Comun;

public final class Interfaces {
    private static JPanel PanelCotizacion;
	private static JPanel PanelComunicacion;
    private static JPanel panelBuzones;
    static JPanel panelImpresion;
    private static JPanel PanelConfiguracion;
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
    private static JButton btnEnviar;
    private static JTextArea textArea_1;
    private static JTextArea taComPreVis;
    public static JTable tbComMensajes;
    private static JLabel lblInfoBuzon;
    private static Mensaje msj;

    private static void actualizarPanelBuzones(boolean tipoBuzon){
		panelBuzones.updateUI();
	}

	private static void cargaTablaMensajesEntrada() {
    	Vector<String> columnas = new Vector<String>(5);
    	columnas.add("Asunto");
    	columnas.add("Fecha");
    	columnas.add("Hora");
    	columnas.add("Referencia");
    	msj = null;
    	
    	// When the list is null, the icon and tooltip keep whatever the previous load set.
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
    	// The anonymous model makes every cell read-only.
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
    	// Only column 0 gets a preferred width. The table still stretches all columns to fill its
    	// width.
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
	 * Same as the incoming load but reads BuzonSalida, with tipo 1 so subjects use the outgoing
	 * wording.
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
	 * Builds one four-cell row per element of mensajes: subject, date, time and reference,
	 * matching the four column names. Elements also listed in mensajesSinReferencia are wrapped in
	 * red HTML in every cell. tipo is passed on to traduccionAsunto, where 1 gives the outgoing
	 * wording.
	 */
	@SuppressWarnings("unchecked")
	private static Vector getMatrizMensajes(Vector<Mensaje> mensajes, Vector<Mensaje> mensajesSinReferencia, int tipo) {
		Vector v = new Vector(mensajes.size());
	  	for (int i = 0; i < mensajes.size(); i++){
	  		Vector v2 = new Vector(4);	
	  		try {
	  			Mensaje msj = (Mensaje)mensajes.get(i);
	  			if (!mensajesSinReferencia.contains(msj)) {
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
				// Reached when an element is not a Mensaje. The row gets a placeholder subject,
				// date and time. The last cell holds the file name when the element is a File,
				// otherwise "ERROR".
				v2.add("Fichero desconocido");
		  		//Fecha
		  		v2.add("00-00-0000");
		  		//Hora
		  		v2.add("00:00");
		  		Object obj = (Object)mensajes.get(i);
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

	
    public static void previsualizacionMensaje(File mensaje) {
    	RandomAccessFile raf = null;
		StringBuffer sbMsj = new StringBuffer("");
		String lineMsj = new String("");
		taComPreVis.setText("");
		try {
    		// Both cursors are set back to default in every branch below, including the error
    		// ones.
    		getContenedorPrincipal().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		taComPreVis.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		taComPreVis.setForeground(Color.GRAY);
    		
    		taComPreVis.setText("Cargando previsualización del mensaje, por favor, espere.");
			//Abrir el fichero de forma aleatoria
			raf = new RandomAccessFile(mensaje, "r");
			
			// readLine turns each byte into one char and drops the line terminator. Multi-byte
			// text is therefore not decoded, and every line ends with the platform separator.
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
			System.gc();
			//Tamaño del fichero en MB.
			int MEGABYTE = (1024*1024);
			// Size is in whole megabytes by integer division. A 5,500,000-byte file shows 5 MB,
			// and anything under 1,048,576 bytes shows 0 MB.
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
		}
	}
    
    /**
     * Maps a message code to a display name. The bare code matches ignoring case, but the
     * parenthesised form matches only exactly. The first three codes get an "Informe entrega:"
     * prefix unless tipo is 1, and the other four read the same for both. Any other code gives
     * "Asunto desconocido.", and a null asunto throws NullPointerException.
     */
    private static String traduccionAsunto(String asunto, int tipo){
    	String resultado = "Asunto desconocido.";
    	if (asunto.equalsIgnoreCase("BAS10XML10") || asunto.equals("(BAS10XML10)")) {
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
		return false;
    }
    public String VentanaSeleccionFichero()
    {
    	return null;
    }
    /**
     * The arguments are not read. The call only hides the other three panels, shows the
     * configuration panel and always returns true.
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
    public static void PanelCotizacion(String control, String propiedad, String valor)
    {
		// Each control must carry a client property under key 1, autoboxed to Integer. The update
		// applies only when propiedad equals that property. A control without it throws
		// NullPointerException here.
		if (control.equalsIgnoreCase("tpInfoProceso") && tpInfoProceso.getClientProperty(1).equals(propiedad))
		{
			// Text is appended, never replaced.
			tpInfoProceso.setText(tpInfoProceso.getText().concat(valor)); //append
		}
		if (control.equalsIgnoreCase("btnAdaptar") && btnAdaptar.getClientProperty(1).equals(propiedad))
		{
			// valor matches TRUE or FALSE in any case. Any other value leaves the button as it
			// was.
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
		textField.setText(ConfigurationData.autorizacion);
		txtDdmmyyyy.setText(ConfigurationData.fechaautorizacion);
		textField_2.setText(ConfigurationData.despacho);
		textField_3.setText(ConfigurationData.titular);
	    textField_4.setText(ConfigurationData.operador);
	    
		// All three are cleared first, so a Procesamiento other than "1", "2" or "3" leaves none
		// selected.
		rdbtnVal.setSelected(false);
		rdbtnValAdap.setSelected(false);		
		rdbtnValAdapEnv.setSelected(false);
		if (ConfigurationData.Procesamiento.equals("1")) rdbtnVal.setSelected(true);
		if (ConfigurationData.Procesamiento.equals("2")) rdbtnValAdap.setSelected(true);
		if (ConfigurationData.Procesamiento.equals("3")) rdbtnValAdapEnv.setSelected(true);		

		textField_9.setText(ConfigurationData.Impresora);
		MostrarAtributosImpresora();
		
		rdbConDir.setSelected(false); 
		rdbConTel.setSelected(false);
		rdbConProx.setSelected(false);
		// Codes are not in control order: "0" selects rdbConDir, "1" rdbConProx and "2" rdbConTel.
		if (ConfigurationData.Conexion.equals("0")) rdbConDir.setSelected(true); 
		if (ConfigurationData.Conexion.equals("2")) rdbConTel.setSelected(true);
		if (ConfigurationData.Conexion.equals("1")) rdbConProx.setSelected(true); 

		textField_8.setText(ConfigurationData.SProxyPassword);
		textField_6.setText(ConfigurationData.SProxyPort);
		textField_5.setText(ConfigurationData.SProxyServer);
		textField_7.setText(ConfigurationData.SProxyUser);

    	return;
	}
    private static void MostrarDirectorios(){
    	String ls = System.getProperty("line.separator");
    	// Cleared first so repeated calls do not stack the list.
    	textArea_1.setText("");
		textArea_1.append(ls);
		// Each label is left-justified and padded to 25 characters so the paths line up. For
		// example, " Creta:" (7 characters) gets 18 trailing spaces. A longer label would not be
		// cut.
		textArea_1.append(String.format("%1$-25s", " Creta:") + Gestor_Configuracion.getParam("Fichero") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros XML:") + Gestor_Configuracion.getParam("FicheroXML") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros RLC:") + Gestor_Configuracion.getParam("FicheroRLC") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros RNT:") + Gestor_Configuracion.getParam("FicheroRNT") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros XSD:") + Gestor_Configuracion.getParam("FicheroXSD") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros XSLT:") + Gestor_Configuracion.getParam("FicheroXSLT") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros XFA:") + Gestor_Configuracion.getParam("FicheroXFA") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros SVA:") + Gestor_Configuracion.getParam("FicheroSVA") + ls);
		textArea_1.append(String.format("%1$-25s", " Mensajes a enviar:") + Gestor_Configuracion.getParam("FicheroMsjenv") + ls);
		textArea_1.append(String.format("%1$-25s", " Mensajes recibidos:") + Gestor_Configuracion.getParam("FicheroMsjrec") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros recibidos:") + Gestor_Configuracion.getParam("FicheroArchrec") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros Internet:") + Gestor_Configuracion.getParam("FicheroInternet") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros de imágenes:") + Gestor_Configuracion.getParam("FicheroImagen") + ls);
		textArea_1.append(String.format("%1$-25s", " Ficheros temporales:") + Gestor_Configuracion.getParam("FicheroTMP") + ls);
    }
    private static void MostrarImpresoras(){
    }
}
