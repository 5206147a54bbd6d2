/*
 * Handles the view-print action by reading the two document-type buttons, hiding the search panel
 * and setting the view-all and search toggles, then putting a print tree that holds only a bold
 * root node in place and starting a background thread to load it. RLC is checked first, so RLC
 * wins when both buttons are selected. With neither selected, view-all is cleared and a warning is
 * shown instead.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import utilidad.MensajeEmergente;

class ListenerVerImpresion implements ActionListener 
{
	/** Genera el arbol correspondiente al tipo de documento (RLC/RNT) seleccionado.
	 */
    public void actionPerformed(ActionEvent ev) 
    	{			
    		if (Interfaces.btnImpRLC.isSelected()) 
    		{	
    			Interfaces.panelBuscar.setVisible(false);
    			Interfaces.btnVerTodo.setSelected(true);
				Interfaces.btnBuscar.setSelected(false);
				DefaultMutableTreeNode  nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidación de Cotización)</b></html>");
				DefaultTreeModel	modeloAux = new DefaultTreeModel(nodo);
				JTree arbolAuxOrigen = new JTree(modeloAux);
				// The model comes from a throwaway JTree built only around the new root, so the
				// shared tree shows that single root until the loading thread runs.
				Interfaces.arbolImpresion.setModel(arbolAuxOrigen.getModel());
				new HiloArbolRLCVer(this).start();
				// Repaints the panel right after the thread starts, without waiting for it to
				// finish.
				Interfaces.panelImpresion.updateUI();	    				
			} 
    		else 
    		{
    		    if (Interfaces.btnImpRNT.isSelected()) 
    		    	{
    		    		Interfaces.panelBuscar.setVisible(false);
    		    		Interfaces.btnVerTodo.setSelected(true);
    		    		Interfaces.btnBuscar.setSelected(false);
    		    		DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Relación Nominal de Trabajadores)</b></html>");
	    				DefaultTreeModel  modeloAux = new DefaultTreeModel(nodo);
	    				JTree arbolAuxOrigen = new JTree(modeloAux);
	    				Interfaces.arbolImpresion.setModel(arbolAuxOrigen.getModel());
	    				new HiloArbolRNTVer(this).start();
	    				Interfaces.panelImpresion.updateUI();		    		
    		    	}
    		    else
    		    	{
	    		    	Interfaces.btnVerTodo.setSelected(false);
	    				MensajeEmergente.advertencia("RNT/RLC no seleccionado.");			
    		    	}
    		}
    	}


}
