/*
 * Runs the RLC print-tree loading from Gestor_Impresion on a separate thread, started by
 * ListenerVerImpresion.
 */
package gui;

import gestores.impresion.Gestor_Impresion;

class HiloArbolRLCVer extends Thread
{
	final ListenerVerImpresion padre;
	HiloArbolRLCVer(ListenerVerImpresion padre)
	{
		this.padre = padre;
	}
	public void run() 
	{
		       Gestor_Impresion.mostrarArbolRLCImpresion();
		    }
}
