/*
 * Background job that processes the XML file and, when that succeeds, runs a send and receive
 * cycle. It first sets wait cursors and disables the main buttons and the file tree so they cannot
 * be used meanwhile, then calls Gestor_Cotizacion. On success it shows the outbox message count
 * and calls Gestor_Comunicaciones. For either result, cursors and controls are restored at the
 * end.
 */
package gui;

import gestores.comunicacion.Gestor_Comunicaciones;
import gestores.cotizacion.Gestor_Cotizacion;
import gestores.impresion.buzon.BuzonSalida;

import java.awt.Cursor;

class ProcesarEnviarThread extends Thread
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
		Interfaces.treeFicheros.setEnabled(false);
		//Dentro del metodo de procesar, si el gestor devuelve OK cargamos esto:
		if(Gestor_Cotizacion.Procesar_FicheroXML()){
			Interfaces.lblInfoMsgEnvio.setText("");
			// The count line appears only when the outbox holds messages. With none, the label
			// stays blank because it was just cleared. For example, 3 messages show a bold gray 3
			// followed by the text.
			if( BuzonSalida.getMensajes().size()>0 ){
				String numero = Integer.valueOf(BuzonSalida.getMensajes().size()).toString();				
				Interfaces.lblInfoMsgEnvio.setText("<html><font color='gray' size='5'><b>" + numero + "</b></font> mensaje/s para envío.</html>");
			}				
			//inicializamos el proceso de enviar y recibir
			Gestor_Comunicaciones gc = new Gestor_Comunicaciones();
			// Authorization setup is called on the class before Enviar_recibir runs on the new
			// instance.
			Gestor_Comunicaciones.inicializaAutorizado();
			gc.Enviar_recibir(); 
			
			}	
			
	
		// Reached whether processing returned true or false; an exception thrown by the calls
		// above would skip this restore.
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
