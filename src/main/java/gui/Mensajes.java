/*
 * Modal message dialog that builds and shows itself entirely inside its constructor: a read-only,
 * wrapped text area holding the message above a single button that disposes the dialog. The tipo
 * code picks one of three fixed window titles. Because the dialog is made modal before
 * setVisible(true), the constructor returns only once the dialog is closed. An exception while
 * building is printed, not thrown.
 */
package gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Mensajes extends JDialog 
{
	/**
	 * Codes for the constructor's tipo argument, each mapped to its own fixed window title.
	 */
	public static final int advertencia = 0;
	public static final int informacion = 1;
	public static final int critico = 2;
	
	
	public Mensajes(String strTexto,int tipo) {
		try
		{
			
			setBounds(100, 100, 450, 300);
			setLocationRelativeTo(this);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// This title stays only for a tipo other than the three known ones. Known types replace it below.
			setTitle(strTexto);
			switch(tipo)
			{
				case advertencia:	setTitle("Mensaje Advertencia WinCreta Beta");break;
				case informacion:	setTitle("Mensaje Informativo WinCreta Beta");break;
				case critico:	setTitle("Mensaje Crítico WinCreta Beta");break;
			}
			setModal(true);
			// With a null layout, every panel and component is placed by the absolute bounds set
			// below, sized to fit the 450 by 300 window.
			getContentPane().setLayout(null);	
		
			JPanel pContenido = new JPanel();
			pContenido.setBounds(0, 11, 442, 199);
			getContentPane().add(pContenido);
			pContenido.setLayout(null);
		
			JTextArea textArea = new JTextArea();
			textArea.setFont(new Font("Dialog", Font.BOLD, 12));
			textArea.setLineWrap(true);
			textArea.setEditable(false);
			textArea.setBackground(UIManager.getColor("Button.background"));
			textArea.setBounds(10, 5, 412, 183);
			textArea.setText(strTexto);
			pContenido.add(textArea);
			
			JPanel pBotones = new JPanel();
			pBotones.setBounds(0, 221, 442, 41);
			getContentPane().add(pBotones);
			pBotones.setLayout(null);
			
			JButton btnContinuar = new JButton("continuar");
			btnContinuar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			btnContinuar.setFont(new Font("Dialog", Font.BOLD, 12));
			btnContinuar.setBounds(341, 11, 91, 23);
			pBotones.add(btnContinuar);
			// Shown last so that every component is already in place; being modal, this call
			// blocks until continuar or the close box disposes the dialog.
			setVisible(true);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
	}
}
