/*
 * Runs Gestor_Impresion's RLC print-tree loading on a separate thread, off the caller's thread.
 */
package gui;

import gestores.impresion.Gestor_Impresion;

class HiloArbolRLC extends Thread
{
	final ListenerImpresionRLC padre;
	HiloArbolRLC(ListenerImpresionRLC padre)
	{
		this.padre = padre;
	}
	public void run() 
	{
		Gestor_Impresion.mostrarArbolRLCImpresion();
	}
}
