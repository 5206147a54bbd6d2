/*
 * Runs Gestor_Impresion's RNT print-tree loading on a separate thread, off the caller's thread.
 */
package gui;

import gestores.impresion.Gestor_Impresion;

class HiloArbolRNT extends Thread
{
	final ListenerImpresionRNT padre;
	HiloArbolRNT(ListenerImpresionRNT padre)
	{
		this.padre = padre;
	}
	public void run() 
	{
		Gestor_Impresion.mostrarArbolRNTImpresion();
	}
}
