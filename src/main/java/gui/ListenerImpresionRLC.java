package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class ListenerImpresionRLC implements ActionListener
{
	/** Al pulsar el boton Ver RLC se marca la seleccion RLC y, si no se esta
	 * buscando, se carga en un hilo aparte el arbol de impresion de los RLC.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// In search mode only the selection flips, and the current tree is left as it is.
		if(Interfaces.btnBuscar.isSelected())
		{
			Interfaces.btnImpRLC.setSelected(true);
			Interfaces.btnImpRNT.setSelected(false);
		}
		else
		{
			Interfaces.btnImpRNT.setSelected(false);
			Interfaces.btnImpRLC.setSelected(true);
			Interfaces.btnVerTodo.setSelected(true);
			// A root-only model goes in first, so the header shows while the worker thread fills
			// it in.
			DefaultMutableTreeNode     nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidación de Cotización)</b></html>");
		    DefaultTreeModel          modeloAux = new DefaultTreeModel(nodo);
		    JTree arbolAuxOrigen = new JTree(modeloAux);
			Interfaces.arbolImpresion.setModel(arbolAuxOrigen.getModel());
			// Started after setModel, so the worker sees the new root rather than the previous
			// tree.
			new HiloArbolRLC(this).start();
			Interfaces.panelImpresion.updateUI();
		}
	}

}
