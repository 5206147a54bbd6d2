/*
 * Modal dialog for four advanced SSL connection settings. Each key in clavesPA is paired by index
 * with a labelled text box whose caption comes from nmEtiquetasPA starting at index 6, while the
 * two buttons take their captions from indexes 2 and 3. The boxes are filled from
 * Gestor_Configuracion when built. Aceptar copies them into Interfaces.ConfigurationData, Cancelar
 * reloads them from the configuration, and either one closes the dialog.
 */
package gui;

import gestores.configuracion.Gestor_Configuracion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import utilidad.EtiquetaTexto;

class ParametrosAvanzados extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Index i here must match etiPA[i] and caption nmEtiquetasPA[i+6], and
	 * guardaParametrosAvanzados copies the boxes out by the same fixed positions.
	 */
	private static final String []	clavesPA                                 =
		new String[] 
		{
			"UrlHostSSL", "UrlProtocoloSSL","verHttpSSL","UrlServletProxyAccesoSSL"
		};
	/**
	 * Captions by position: 0 is the dialog title, 1 the border title, 2 and 3 the buttons, 5 the
	 * warning notice and 6 to 9 the field captions.
	 */
	private static String []	         nmEtiquetasPA                                = 
		new String[] 
		{
			"Parametros Avanzados de Comunicaciones", 
			"ParametrosSSL",
			"Cancelar",
			"Aceptar",
			"Importar en el proximo envio",
			"Se recomienda NO MODIFICAR los parametros siguientes salvo indicacion expresa de la T.G.S.S.",
			"Servidor:",
			"Protocolo:",
			"Version HTTP:",
			"Recurso de acceso:"
		};
	
	private EtiquetaTexto []	etiPA	= new EtiquetaTexto[4];
	private JButton [] 				     botonPA		= new JButton[2];
	

	
	public ParametrosAvanzados(){
		
	}
	public ParametrosAvanzados(JFrame parent){
		
		super(parent, nmEtiquetasPA[0], true);			
		PanelImagen p_imagen = new PanelImagen();
		p_imagen.setBorder(new EmptyBorder(5, 5, 5, 5));
		p_imagen.setLayout(new BorderLayout(0, 0));
		setContentPane(p_imagen);					 
		// Must run before the loops below, which style and add the components it creates.
		inicializaParametrosAvanzados();		
		getContentPane().setLayout(new BorderLayout(5,5));	
		JPanel pCentro = new JPanel(new GridLayout(0,1));
		JPanel pSur = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pCentro.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), nmEtiquetasPA[1]));
		// Transparent so that the PanelImagen background painted by the content pane shows
		// through.
		pCentro.setOpaque(false);
		pSur.setOpaque(false);		
		StringBuffer sb = new StringBuffer();
		sb.append(nmEtiquetasPA[5]);
		// Un aviso largo se reparte en dos lineas
		if ( sb.length()>40 ) 
		{
			// Splits at the first space at or after index 35, so the first line ends on a whole
			// word and the second keeps the leading space. The current notice is long enough to
			// take this path. Text longer than 40 characters with no space after index 35 would
			// make indexOf return -1, and substring would throw.
			int ind = sb.indexOf(" ", 35);
			JLabel lb1 = new JLabel( sb.substring(0,ind), JLabel.CENTER );
			JLabel lb2 = new JLabel( sb.substring(ind), JLabel.CENTER );
			lb1.setForeground(Color.red);
			lb1.setFont(new Font("Arial", Font.BOLD, 12));
			lb1.setOpaque(false);
			lb2.setForeground(Color.red);
			lb2.setFont(new Font("Arial", Font.BOLD, 12));
			lb2.setOpaque(false);
			pCentro.add(lb1);	
			pCentro.add(lb2);						
		} 
		else 
			{
			// A short notice goes on one black line, unlike the red pair used above.
			JLabel lb1 = new JLabel( sb.toString() );
			lb1.setForeground(Color.black);
			lb1.setFont(new Font("Arial", Font.BOLD, 12));
			lb1.setOpaque(false);
			pCentro.add(lb1);			
			}
		pCentro.add(new JLabel()); //Para dejar un "aire"		
		for (int i=0; i<etiPA.length; i++) {
			etiPA[i].setFont(new Font("Arial", Font.BOLD, 12));			
			etiPA[i].setBounds(10, 50, 550, 30);	
			etiPA[i].setOpaque(false);			
			pCentro.add(etiPA[i]);	
		}		
		for (int i=0; i<botonPA.length; i++) {
			botonPA[i].addActionListener(this);
			botonPA[i].setFont(new Font("Arial", Font.PLAIN, 12));
			pSur.add(botonPA[i]);			
		}	
		getContentPane().add(pCentro, BorderLayout.CENTER);
		getContentPane().add(pSur, BorderLayout.SOUTH);
		setLocationRelativeTo(this);
		pack();
	}


	/**
	 * Buttons are told apart by caption, since a JButton's action command defaults to its text, so
	 * changing nmEtiquetasPA[2] or [3] changes both sides of this match. Any command ends in
	 * dispose.
	 */
	public void actionPerformed(ActionEvent ae)
	{	String s = ae.getActionCommand();

		if (s.equals(ParametrosAvanzados.nmEtiquetasPA[2])){ //"[Cancelar]"
			// Cancel discards edits by reloading every box from the stored configuration.
			cargaParametrosAvanzados();
		} else if (s.equals(ParametrosAvanzados.nmEtiquetasPA[3])){ // "[Aceptar]"
		    // Aceptar writes only to Interfaces.ConfigurationData; this method does not touch
		    // Gestor_Configuracion.
		    guardaParametrosAvanzados();
		}
		dispose();
	}
	private void cargaParametrosAvanzados()
	{
		for (int i=0; i<clavesPA.length; i++) 
			{
				etiPA[i].setTxtCaja(Gestor_Configuracion.getParam(clavesPA[i]));
				etiPA[i].setFont(new Font("Arial", Font.BOLD, 12));			
				etiPA[i].setBounds(10, 50, 550, 30);	
			}
	}
	
	private void guardaParametrosAvanzados()
	{
		// The fixed indexes follow the clavesPA order: host, protocol, HTTP version and proxy
		// access resource.
		Interfaces.ConfigurationData.URLHostSSL               = etiPA[0].getTxtCaja();
		Interfaces.ConfigurationData.URLProtocolSSL           = etiPA[1].getTxtCaja();
		Interfaces.ConfigurationData.VerHttpSSL         	  = etiPA[2].getTxtCaja();
		Interfaces.ConfigurationData.URLServletProxyAccesoSSL = etiPA[3].getTxtCaja();
	}
	
	private void inicializaParametrosAvanzados()
	{		
		for (int i=0; i<botonPA.length; i++) {
			// Button i gets caption i+2, so index 0 is Cancelar and index 1 is Aceptar.
			botonPA[i]  =	new JButton(nmEtiquetasPA[i+2]);
			botonPA[i].setFont(new Font("Arial", Font.BOLD, 12));
		}
		for (int i=0; i<etiPA.length; i++) {
			// Field i takes caption i+6 and its starting value from configuration key clavesPA[i].
			etiPA[i] = new EtiquetaTexto(nmEtiquetasPA[i+6],EtiquetaTexto.WEST);
			etiPA[i].setTxtCaja(Gestor_Configuracion.getParam(clavesPA[i]));			
			etiPA[i].setFont(new Font("Arial", Font.BOLD, 12));			
		}
	
	}	
		
}
