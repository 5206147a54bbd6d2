/*
 * Builds the Swing trees shown in the print area and turns received XML answers into filled PDF
 * forms. The two consulta methods without arguments read the message list from BuzonSalida and
 * sort messages by subject into fixed branches. The mostrarArbol methods query the F_RLC or F_RNT
 * table through Seguimiento, group rows by CCC and make each row a MensajeImpresion node. Every
 * tree builder ends by passing its new JTree to Interfaces.actualizarArbolImpresion, and the class
 * keeps no state between calls. visualizaRespuestas loads the RLC or RNT XFA template from the
 * configured folder, fills it with the message's XML and writes the PDF to the matching output
 * folder.
 */
package gestores.impresion;

import almacen.basedatos.gestor.Seguimiento;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.XfaForm;

import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;

import gui.Interfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import utilidad.Comun;
import utilidad.MensajeEmergente;

/**
 * Gestor de Impresion
 */
public final class Gestor_Impresion {
	
	/**
	 * Each message whose subject is RNT10XML10 or RLC10XML10 becomes a leaf labelled with its
	 * getNombre under the matching branch. Subjects are compared ignoring case, with or without
	 * surrounding parentheses, and any other subject is skipped. A null list leaves only the two
	 * empty branches.
	 */
	public static void consultaRespuestas(){
		DefaultMutableTreeNode msjEnvio= new DefaultMutableTreeNode("Mensajes recibidos");
		DefaultTreeModel modelo = new DefaultTreeModel(msjEnvio); 
		JTree tree = new JTree(modelo);  
		//Cargamos las dos rama por defecto y las situamos en el arbol
		DefaultMutableTreeNode rlc= new DefaultMutableTreeNode("Recibo Liquidacion de Cotizacion (RLC)");
		DefaultMutableTreeNode rnt= new DefaultMutableTreeNode("Relación Nominal de Trabajadores (RNT)");
		modelo.insertNodeInto(rlc, msjEnvio, 0);
		// Both branches go in at index 0, so RNT, inserted last, ends up above RLC.
		modelo.insertNodeInto(rnt, msjEnvio, 0);
		// Each counter is the next free index in its branch, so leaves keep the order of the
		// message list instead of being reversed.
		int numRNT = 0;
		int numRLC = 0;
		Vector<Mensaje> listaMensajes = BuzonSalida.getMensajes();
	    if (listaMensajes != null){
			for(int i = 0; i<listaMensajes.size();i++){
		      	Mensaje msjActual= listaMensajes.get(i);
		      	if (msjActual.getAsunto().equalsIgnoreCase("RNT10XML10") || msjActual.getAsunto().equalsIgnoreCase("(RNT10XML10)")){
			      	DefaultMutableTreeNode nodo= new DefaultMutableTreeNode(msjActual.getNombre());
			      	modelo.insertNodeInto(nodo, rnt, numRNT);
			      	numRNT= numRNT+1;	
		      	}else{
		      		if (msjActual.getAsunto().equalsIgnoreCase("RLC10XML10") || msjActual.getAsunto().equalsIgnoreCase("(RLC10XML10)")){
				      	DefaultMutableTreeNode nodo= new DefaultMutableTreeNode(msjActual.getNombre());
				      	modelo.insertNodeInto(nodo, rlc, numRLC);
				      	numRLC= numRLC+1;
		      		}
		      	}
			}      	
	    }
		Interfaces.actualizarArbolImpresion(tree);
	}
	
	public void consultaRespuestas(String asunto){
		if (asunto.toString().equalsIgnoreCase("RLC10XML10")){
			
		}else{
			if (asunto.toString().equalsIgnoreCase("RNT10XML10")){
				
			}else{
				if (asunto.toString().equalsIgnoreCase("RES10XML10")){
					
				}
			}	
		}
	}
	
	/**
	 * Returns true only when the PDF was fully written; every failure has already shown a dialog
	 * to the user.
	 */
	public boolean visualizaRespuestas(Mensaje mensaje){
		return fusionRespuesta(mensaje); 
	}
	
	/**
	 * The message is both the entry and the XML data file, so the File checks and the input stream
	 * below all act on it.
	 */
	private boolean fusionRespuesta(Mensaje mensaje){
		String pathPdf="";
		PdfReader reader = null;
		FileOutputStream salida = null;
		FileInputStream datos = null;
		// Set only after the stamper has closed without error; the finally block uses it to tell a
		// complete PDF from a partial one.
		boolean escrito = false;
		try {
			String pathXfa="";
			// A missing, unreadable or non-regular file goes straight to the dialog in the else
			// branch without opening any stream.
			if (mensaje.isFile() && mensaje.canRead() && mensaje.exists()){
				// Only these two subjects, with or without the parentheses the trees accept, set the
				// paths. Any other subject leaves both paths empty.
				if (mensaje.getAsunto().toString().equalsIgnoreCase("RLC10XML10") || mensaje.getAsunto().toString().equalsIgnoreCase("(RLC10XML10)")){
				  	pathXfa = Gestor_Configuracion.getParam("FicheroXFA")+ File.separatorChar+ "RLC.pdf";
				  	// The output name comes from Comun.getFileName of the message file name plus
				  	// .pdf, so a later answer with the same name overwrites the earlier PDF in
				  	// that folder.
				  	pathPdf =Gestor_Configuracion.getParam("FicheroRLC")+File.separatorChar+Comun.getFileName(mensaje.getName())+".pdf";
				}
				if (mensaje.getAsunto().toString().equalsIgnoreCase("RNT10XML10") || mensaje.getAsunto().toString().equalsIgnoreCase("(RNT10XML10)")){
				  	pathXfa = Gestor_Configuracion.getParam("FicheroXFA")+File.separatorChar + "RNT.pdf";
				  	pathPdf = Gestor_Configuracion.getParam("FicheroRNT") + File.separatorChar + Comun.getFileName(mensaje.getName())+".pdf";
				}
			  	// The template is opened before the output file is created, so a bad template path
			  	// fails while salida is still null and the finally block deletes nothing.
			  	reader = new PdfReader(pathXfa);
			  	salida = new FileOutputStream(pathPdf);
			  	// The stamper works on a copy of the template bound to salida; the stamped
			  	// document is written out when close is called.
			  	PdfStamper stamper = new PdfStamper (reader, salida);
			  	AcroFields form = stamper.getAcroFields();
			  	XfaForm xfa=form.getXfa();
			  	// Ponemos los datos del Fichero xml al formulario xfa
			  	datos = new FileInputStream(mensaje);
			  	// fillXfaForm reads the XML from the message file and loads it as the data of the
			  	// template's XFA form.
			  	xfa.fillXfaForm(datos);
			  	stamper.close();
			  	// escrito is set only after close returns, so an exception thrown while writing
			  	// still leads to the partial file being deleted.
			  	escrito = true;
				// Returning here still runs the finally block, which closes the input stream, the
				// output stream and the reader.
				return true;
			}else{
				JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(),"Por favor, verifique que el fichero exista o que no se encuentre ya abierto.");
				return false;
			}
		} catch (IOException ioe){
			JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(),"Por favor, verifique que el fichero exista o que no se encuentre ya abierto.");
			return false;
		}catch (DocumentException de){
			JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(),"Por favor, verifique que el fichero exista o que no se encuentre ya abierto.");
			return false;
		}finally{
			// Closing twice is harmless; on a failure the unfinished PDF is removed
			try {
				if (datos != null) datos.close();
				if (salida != null) salida.close();
			} catch (IOException e) {}
			if (reader != null) reader.close();
			// Deletion happens only when the output stream was opened, so a failure while reading
			// the template never removes an existing PDF at that path. The streams are closed just
			// above, so no open handle remains on the file.
			if (salida != null && !escrito) new File(pathPdf).delete();
		}
	}
	
	
	/**
	 * Same scheme as consultaRespuestas for outgoing messages: SOL10XML10 subjects go under
	 * Solicitud de Borradores and BAS10XML10 under Bases, ignoring case and optional parentheses,
	 * in list order.
	 */
	public static void consultaEnvios(){
		DefaultMutableTreeNode msjEnvio= new DefaultMutableTreeNode("Mensajes para enviar");
		DefaultTreeModel modelo = new DefaultTreeModel(msjEnvio); 
		JTree tree = new JTree(modelo);  
		//Cargamos las dos ramas por defecto y las situamos en el árbol
		DefaultMutableTreeNode bases= new DefaultMutableTreeNode("Bases");
		DefaultMutableTreeNode borradores= new DefaultMutableTreeNode("Solicitud de Borradores");
		modelo.insertNodeInto(bases, msjEnvio, 0);
		// Inserted last at index 0, the drafts branch is shown above Bases.
		modelo.insertNodeInto(borradores, msjEnvio, 0);
        int numBorradores,numBases;
        numBorradores = 0; 
        numBases = 0;
        Vector<Mensaje> listaMensajes = BuzonSalida.getMensajes();
        if (listaMensajes != null){
	      	for(int i = 0; i<listaMensajes.size();i++){
	      		Mensaje msjActual= listaMensajes.get(i);
	      		if (msjActual.getAsunto().equalsIgnoreCase("SOL10XML10") || msjActual.getAsunto().equalsIgnoreCase("(SOL10XML10)")){
	      			DefaultMutableTreeNode nodo= new DefaultMutableTreeNode(msjActual.getNombre());
	      			modelo.insertNodeInto(nodo, borradores, numBorradores);
	      			numBorradores= numBorradores+1;
	      		}else{
	      			if (msjActual.getAsunto().equalsIgnoreCase("BAS10XML10") || msjActual.getAsunto().equalsIgnoreCase("(BAS10XML10)")){
	      				DefaultMutableTreeNode nodo= new DefaultMutableTreeNode(msjActual.getNombre());
		      			modelo.insertNodeInto(nodo, bases, numBases);
		      			numBases= numBases+1;
	      				}
	      		}
	      	}
        }
        Interfaces.actualizarArbolImpresion(tree);
	}	
	
	public void consultaEnvios(String asunto){
		if (asunto.toString().equalsIgnoreCase("BAS10XML10")){
			
		}else{
			if (asunto.toString().equalsIgnoreCase("SOL10XML10")){
				
			}
		}		
	}
	
	public void visualizaEnvios(){
	}


	/**
	 * Rows come sorted by CCC, so rows with the same CCC are contiguous and one pass can close a
	 * branch each time the CCC changes. A branch is attached to the root only when the next CCC
	 * starts or after the last row.
	 */
	public static void mostrarArbolRLCImpresion() { 
		//Arbol auxiliar que nos ayudara en la construccion del principal
		JTree arbol = new JTree();
		DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidación de Cotización)</b></html>");
		DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);
		// new JTree(modeloAux) uses modeloAux as its model, so arbol ends up with modeloAux and
		// every insert below shows in arbol.
		arbol.setModel(new JTree(modeloAux).getModel());
		String sql = 	"SELECT ID, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION," + 
						" REFERENCIA, AUTORIZADO, NUMEROENVIO, CUOTALIQUIDAR,IDT FROM F_RLC ORDER BY CCC, PERIODOLIQUIDACION ASC";  
		// A null result is treated as no data and the tree keeps only its root.
		ResultSet rs = Seguimiento.getRowSet(sql);			
		String cccAnt = "";
		DefaultMutableTreeNode nodoActual;
		DefaultMutableTreeNode ramaActual = null; 
    	if (rs != null) {
		    try {	    	
		        while (rs.next()) {
		        	String ccc = rs.getString("CCC");
		        	nodoActual =  new MensajeImpresion(rs, "RLC");
		        	// CCC values are compared ignoring case, so two values that differ only in
		        	// case share one branch.
		        	if (!ccc.equalsIgnoreCase(cccAnt)) { 
		        		//se pone en el arbol la rama anterior
		        		if (ramaActual!=null) { 
		        			DefaultMutableTreeNode rama = ramaActual;
		        			modeloAux.insertNodeInto(rama, nodo, 0);
		        		}
		        		//se crea la nueva rama
		        		ramaActual = new DefaultMutableTreeNode("CCC = "+ccc+" - Razón Social: "+ rs.getString("RAZONSOCIAL"));
		        		cccAnt = ccc;
		        	}
		        	//se inserta en la rama actual
		        	modeloAux.insertNodeInto(nodoActual, ramaActual, 0);
		        }
		        //se pone en el arbol la rama anterior 
			    if (ramaActual!=null) { 
	    			DefaultMutableTreeNode rama = ramaActual;
	    			modeloAux.insertNodeInto(rama, nodo, 0);
	    		}
		    } catch (SQLException e) {
				// A database error is only printed; the tree still shown holds the branches
				// attached before the failure.
				e.printStackTrace();
			}
    	}
		//se actualiza el arbol de impresion y se sustituye el anterior por este
		Interfaces.actualizarArbolImpresion(arbol);
	}


	/**
	 * Same grouping as the RLC version, over F_RNT without the CUOTALIQUIDAR column, with nodes of
	 * type RNT.
	 */
	public static void mostrarArbolRNTImpresion() {
		JTree arbol = new JTree();
		DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Relación Nominal de Trabajadores)</b></html>");
		DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);
		arbol.setModel(new JTree(modeloAux).getModel());
		String sql =  "SELECT ID, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION," + 
		              " REFERENCIA, AUTORIZADO, NUMEROENVIO, IDT FROM F_RNT ORDER BY CCC, PERIODOLIQUIDACION ASC";		                   
		ResultSet rs = Seguimiento.getRowSet(sql);			
		String cccAnt = "";
		DefaultMutableTreeNode nodoActual;
		DefaultMutableTreeNode ramaActual = null; 
    	if (rs != null) {
		    try {	    	
		        while (rs.next()) {
		        	String ccc = rs.getString("CCC");
		        	nodoActual = new MensajeImpresion(rs, "RNT");
		        	if (!ccc.equalsIgnoreCase(cccAnt)) { 
		        		if (ramaActual!=null) { 
		        			DefaultMutableTreeNode rama = ramaActual;
		        			modeloAux.insertNodeInto(rama, nodo, 0);
		        		}
		        		ramaActual = new DefaultMutableTreeNode("CCC = "+ccc+" - Razón Social: "+ rs.getString("RAZONSOCIAL"));
		        		cccAnt = ccc;
		        	}
		        	modeloAux.insertNodeInto(nodoActual, ramaActual, 0);
		        }
			    if (ramaActual!=null) { 
	    			DefaultMutableTreeNode rama = ramaActual;
	    			modeloAux.insertNodeInto(rama, nodo, 0);
	    		}
		    } catch (SQLException e) {
				e.printStackTrace();
			}
    	}
		Interfaces.actualizarArbolImpresion(arbol);
	}


	/**
	 * Builds the RLC tree for one CCC only; the grouping loop is the same as in the unfiltered
	 * version.
	 */
	public static void mostrarArbolRLCImpresion(String clave) {
		JTree arbol = new JTree();
		DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RLC (Recibo Liquidación de Cotización)</b></html>");
		DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);
		arbol.setModel(new JTree(modeloAux).getModel());
		// se escapan las comillas simples de la clave para no romper la consulta
		String sql = 	"SELECT ID, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION," + 
						" REFERENCIA, AUTORIZADO, NUMEROENVIO, CUOTALIQUIDAR,IDT FROM F_RLC " + 
						" WHERE CCC = '" + (clave == null ? null : clave.replace("'", "''")) + "'" +
						" ORDER BY CCC, PERIODOLIQUIDACION ASC";  
		ResultSet rs = Seguimiento.getRowSet(sql);			
		String cccAnt = "";
		DefaultMutableTreeNode nodoActual;
		DefaultMutableTreeNode ramaActual = null; 
    	if (rs != null) {
		    try {	    	
		        while (rs.next()) {
		        	String ccc = rs.getString("CCC");
		        	nodoActual =  new MensajeImpresion(rs, "RLC");
		        	if (!ccc.equalsIgnoreCase(cccAnt)) { 
		        		if (ramaActual!=null) { 
		        			DefaultMutableTreeNode rama = ramaActual;
		        			modeloAux.insertNodeInto(rama, nodo, 0);
		        		}
		        		ramaActual = new DefaultMutableTreeNode("CCC = "+ccc+" - Razón Social: "+ rs.getString("RAZONSOCIAL"));
		        		cccAnt = ccc;
		        	}
		        	modeloAux.insertNodeInto(nodoActual, ramaActual, 0);
		        }
			    if (ramaActual!=null) { 
	    			DefaultMutableTreeNode rama = ramaActual;
	    			modeloAux.insertNodeInto(rama, nodo, 0);
	    		}
		    } catch (SQLException e) {
				e.printStackTrace();
			}
    	} else {
    		MensajeEmergente.informacion("No hay mensajes con ese criterio de busqueda");
    	}
		Interfaces.actualizarArbolImpresion(arbol);
	}


	/**
	 * Same as the RLC search, on F_RNT; here the try also wraps the null check, which cannot
	 * itself throw.
	 */
	public static void mostrarArbolRNTImpresion(String clave) {
		JTree arbol = new JTree();
		DefaultMutableTreeNode nodo = new DefaultMutableTreeNode("<html><b>RNT (Relación Nominal de Trabajadores)</b></html>");
		DefaultTreeModel modeloAux = new DefaultTreeModel(nodo);
		arbol.setModel(new JTree(modeloAux).getModel());
		// se escapan las comillas simples de la clave para no romper la consulta
		String sql = "SELECT ID, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION," + 
	              " REFERENCIA, AUTORIZADO, NUMEROENVIO, IDT FROM F_RNT" +
	              " WHERE CCC = '" + (clave == null ? null : clave.replace("'", "''")) + "'" + " ORDER BY CCC, PERIODOLIQUIDACION ASC";                     
        ResultSet rs = Seguimiento.getRowSet(sql);			
		String cccAnt = "";
		DefaultMutableTreeNode nodoActual;
		DefaultMutableTreeNode ramaActual = null; 
    	try {	
	    	if (rs != null) {	  
		        while (rs.next()) {
		        	String ccc = rs.getString("CCC");
		        	nodoActual = new MensajeImpresion(rs, "RNT");
		        	if (!ccc.equalsIgnoreCase(cccAnt)) { 
		        		if (ramaActual!=null) { 
		        			DefaultMutableTreeNode rama = ramaActual;
		        			modeloAux.insertNodeInto(rama, nodo, 0);
		        		}
		        		ramaActual = new DefaultMutableTreeNode("CCC = "+ccc+" - Razón Social: "+ rs.getString("RAZONSOCIAL"));
		        		cccAnt = ccc;
		        	}
		        	modeloAux.insertNodeInto(nodoActual, ramaActual, 0);
		        }
			    if (ramaActual!=null) { 
	    			DefaultMutableTreeNode rama = ramaActual;
	    			modeloAux.insertNodeInto(rama, nodo, 0);
	    		}
			} else {	
	    		MensajeEmergente.informacion("No hay mensajes con ese criterio de busqueda");
			}
    	} catch (SQLException e) {
			e.printStackTrace();
		}	
	Interfaces.actualizarArbolImpresion(arbol);
	}
}
