/*
 * Background job that processes the XML file without sending anything. While
 * Gestor_Cotizacion.Procesar_FicheroXML runs, it shows wait cursors and disables the main buttons
 * and the file tree. If processing returns true, it refreshes the outbox label with the number of
 * pending messages. Cursors and controls are then restored whatever the result.
 */
package gui;

import gestores.cotizacion.Gestor_Cotizacion;
import gestores.impresion.buzon.BuzonSalida;

import java.awt.Cursor;

class ProcesarThread  extends Thread
{
	public void run()
	{
		Interfaces.getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // reloj de espera
	
		Interfaces.btnAdaptar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // reloj de espera
		Interfaces.btnAdaptar.setEnabled(false);
		Interfaces.btnAgregar.setEnabled(false);
		Interfaces.btnLimpiar.setEnabled(false);
		Interfaces.btnBuzBorrar.setEnabled(false);
		Interfaces.btnImpresin.setEnabled(false);
		Interfaces.btnEnviarRecibir.setEnabled(false);
		Interfaces.btnExpandir.setEnabled(false);
		
		Interfaces.scpFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Interfaces.scpProcesado.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Interfaces.treeFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Interfaces.treeProcesado.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The file tree is disabled as well as given a wait cursor, so it cannot be clicked during
		// processing.
		Interfaces.treeFicheros.setEnabled(false);
		//Dentro del metodo de procesar, si el gestor devuelve OK cargamos esto:
		if( Gestor_Cotizacion.Procesar_FicheroXML()){
			Interfaces.lblInfoMsgEnvio.setText("");
			// With 2 queued messages, for example, the label shows a bold gray 2 followed by
			// "mensaje/s para envío."; with 0, it stays cleared.
			if( BuzonSalida.getMensajes().size()>0 ){
				String numero = Integer.valueOf(BuzonSalida.getMensajes().size()).toString();
				Interfaces.lblInfoMsgEnvio.setText("<html><font color='gray' size='5'><b>" + numero + "</b></font> mensaje/s para envío.</html>");
			}
		}
	
		// Runs for both results of processing; an exception thrown above would leave the controls
		// disabled.
		Interfaces.getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		Interfaces.btnAdaptar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		Interfaces.btnAgregar.setEnabled(true);
		Interfaces.btnLimpiar.setEnabled(true);
		Interfaces.btnBuzBorrar.setEnabled(true);
		Interfaces.btnImpresin.setEnabled(true);
		Interfaces.btnEnviarRecibir.setEnabled(true);
		Interfaces.btnExpandir.setEnabled(true);
		
		Interfaces.scpFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		Interfaces.scpProcesado.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		Interfaces.treeProcesado.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		Interfaces.treeFicheros.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		Interfaces.treeFicheros.setEnabled(true);	
		 
	}
	
}
