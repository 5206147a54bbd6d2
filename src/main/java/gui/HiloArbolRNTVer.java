/*
 * Runs the RNT print-tree loading from Gestor_Impresion on a separate thread, started by
 * ListenerVerImpresion.
 */
package gui;

import gestores.impresion.Gestor_Impresion;

class HiloArbolRNTVer extends Thread
{
	final ListenerVerImpresion padre;
	HiloArbolRNTVer(ListenerVerImpresion padre)
	{
		this.padre = padre;
	}
	public void run() 
	{
		       Gestor_Impresion.mostrarArbolRNTImpresion();
		    }

}
