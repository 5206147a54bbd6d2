/*
 * Previews a mailbox message file on its own thread, showing the wait cursor and disabling the
 * delete button until Interfaces.previsualizacionMensaje returns, then restoring both.
 */
package gui;

import java.awt.Cursor;
import java.io.File;

class SelMensajeBuzonThread extends Thread {
	File	file;
	
	public SelMensajeBuzonThread( File file ) {
		System.gc();
		this.file	= file;
	}
	
	@Override
	public void run() {
		Interfaces.getContenedorPrincipal().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		Interfaces.btnBuzBorrar.setEnabled( false );

		Interfaces.previsualizacionMensaje( file ); 
		
		Interfaces.btnBuzBorrar.setEnabled( true );
		
		Interfaces.getContenedorPrincipal().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );	
	}
}
