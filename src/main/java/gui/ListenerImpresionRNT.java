package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class ListenerImpresionRNT implements ActionListener
{
	/** Al pulsar el boton Ver RNT (si esta habilitado) se marca la seleccion RNT y,
	 * si no se esta buscando, se carga en un hilo aparte el arbol de impresion de
	 * los RNT.
	 */
	
	public void actionPerformed(ActionEvent ev)
	{
		if(Interfaces.btnImpRNT.isEnabled())
		{
			// In search mode only the selection flips, and the tree is not reloaded.
			if(Interfaces.btnBuscar.isSelected())
			{
				Interfaces.btnImpRLC.setSelected(false);
				Interfaces.btnImpRNT.setSelected(true);
			}
			else
			{
				
				Interfaces.btnImpRNT.setSelected(true);
				Interfaces.btnImpRLC.setSelected(false);
				Interfaces.btnVerTodo.setSelected(true);
				// A root-only model goes in first, so the header shows while HiloArbolRNT fills it
				// in.
				DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Relación Nominal de Trabajadores)</b></html>");
			    DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);
			    JTree arbolAuxOrigen = new JTree(modeloAux);
				Interfaces.arbolImpresion.setModel(arbolAuxOrigen.getModel());
				new HiloArbolRNT(this).start();
				Interfaces.panelImpresion.updateUI();
			}
		}
	}
}
