/*
 * Drives the batch handling of XML send files from a Swing panel. Picked files are queued in a
 * shared static vector that the children of the pending-files tree mirror one to one, and
 * processing takes them from last to first. Each file is checked for emptiness, send type and an
 * outbox duplicate, then validated, adapted and written to BuzonSalida, and each step adds a
 * result node under that file in the processed tree. Every file leaves the queue through
 * EliminaFicheroPendiente, which updates the vector, the pending tree and the shared counters
 * together. Selection must come first, since processing reads only the queued vector.
 */
package gestores.cotizacion;

import gestores.comunicacion.xml.XMLEnvio;
import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;

import gui.Interfaces;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import utilidad.MensajeEmergente;
import utilidad.ficheros.SeleccionDeFichero;
import utilidad.registro.Traza;

public final class Gestor_Cotizacion {
    
    /**
     * Holds the result of the last chooser call; null means nothing was picked, and the queue is
     * then left as it was.
     */
    public static File[] ficherosSeleccionados;
    /**
     * Holds the pending queue: entry i always matches child i of the treeFicheros root, because
     * both are appended together here and removed together by index.
     */
    public static java.util.Vector<File> vficherosSeleccionados = new java.util.Vector<File>();
    public static java.util.Vector<XMLEnvio> vficherosXML = new java.util.Vector<XMLEnvio>();
    public static XMLEnvio ficheroXML;
    public static String InfoPantalla;
    public static boolean desatendida = false;
    /**
     * Counts successes and errors for the current run; they appear in the processed-tree root
     * label and are reset to zero when Procesar_FicheroXML ends.
     */
    public static int XMLCorrectos = 0;
    public static int XMLErroneos = 0;
    /**
     * Holds the index of the last pending file at the start of a run, so the run total used in
     * every label is XMLAProcesar + 1.
     */
    public static int XMLAProcesar = 0;

    /**
     * Adds the chooser's files to the queue and the pending tree. The Adaptar button stays
     * disabled only if nothing is queued afterwards, whether the chooser returned null or threw a
     * Traza.
     */
    public static final void Seleccionar_FicheroXML(String Path, String Filtro) {
        InfoPantalla = "";
            Interfaces.PanelCotizacion("tpInfoProceso", "text", "");
            Interfaces.PanelCotizacion("btnAdaptar", "enabled", "false");
        try{
            // The dialog opens at the configured FicheroXML location; a Traza thrown here is
            // shown, and the button is enabled again when files are pending.
            ficherosSeleccionados = SeleccionDeFichero.seleccionarFichero(Gestor_Configuracion.getParam("FicheroXML"),Filtro);
            if (ficherosSeleccionados != null) {
                Interfaces.pbTotal.setString("");
                Interfaces.pbUnitario.setString("");
                Interfaces.pbTotal.setValue(0);
                Interfaces.pbUnitario.setValue(0);
                for (int i = 0; i < ficherosSeleccionados.length; i++) {
                    // Vector.contains relies on File.equals, so a file picked again with the same
                    // path is not queued a second time.
                    if (!vficherosSeleccionados.contains(ficherosSeleccionados[i])) {
                        vficherosSeleccionados.add(ficherosSeleccionados[i]);
                        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).getRoot();
                        // The count is read before the new child is inserted, hence the + 1. With
                        // two files listed, adding a third shows (3).
                        root.setUserObject("XML ENVIO CRETA: (" + (root.getChildCount() + 1) + ")");
                        ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).nodeChanged(root);
                        DefaultMutableTreeNode nodo = new DefaultMutableTreeNode(ficherosSeleccionados[i].getName().toUpperCase());
                        ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).insertNodeInto(nodo, root, root.getChildCount());
                    }
                }
                Interfaces.treeFicheros.setSelectionRow(0);
                Interfaces.PanelCotizacion("btnAdaptar", "enabled", "true");
            } else if(vficherosSeleccionados.size() > 0) {
                Interfaces.PanelCotizacion("btnAdaptar", "enabled", "true");
            }
		}catch(Traza t){
            MensajeEmergente.error(t.getMessage());
            if (vficherosSeleccionados.size() > 0)
                Interfaces.PanelCotizacion("btnAdaptar", "enabled", "true");
		}
    }

    /**
     * Runs every queued file through the pipeline and then reports the outcome. A caught index or
     * null exception ends the loop early and leaves the files not yet reached in the queue. True
     * is returned whenever the method finishes normally.
     */
    public static final boolean Procesar_FicheroXML() {
        String texto_Autorizado = "";
        Interfaces.PanelCotizacion("btnAdaptar", "enabled", "false");
        // Example: with three queued files this is 2, so the loop visits indexes 2, 1 and 0.
        XMLAProcesar = vficherosSeleccionados.size() - 1;
        Interfaces.pbTotal.setMaximum(vficherosSeleccionados.size());
        try{
            System.gc();
            int contadorProgresoTotal = 0;
            Interfaces.pbTotal.setString("");
            Interfaces.pbTotal.setValue(0);
            DefaultTreeModel model = (DefaultTreeModel)Interfaces.treeProcesado.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
			DefaultMutableTreeNode nodo_Valida = null;
			DefaultMutableTreeNode nodo_Adapta = null;
			DefaultMutableTreeNode nodo_Buzon = null;
			DefaultMutableTreeNode nodo_Fichero = null;
			DefaultMutableTreeNode nodo_Autorizado = null;
			
            // Se recorren los ficheros pendientes desde el último para poder eliminarlos por índice
            for (int i = XMLAProcesar; i >= 0; i--) {
                contadorProgresoTotal++;
                texto_Autorizado = "";
                Interfaces.pbUnitario.setValue(0);
                Interfaces.pbUnitario.setString("");
                // Each file gets its own node, appended at the end of the processed tree; every
                // step result is added as a child of that node.
                nodo_Fichero = new DefaultMutableTreeNode(vficherosSeleccionados.get(i).getName().toUpperCase() + ":");
                ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Fichero, root, root.getChildCount());
                ficheroXML = new XMLEnvio(vficherosSeleccionados.get(i), "");
                Interfaces.pbTotal.setForeground(Color.black);
                Interfaces.pbTotal.setStringPainted(true);
                // Shows the remaining pending children over the run total. With three files the
                // first pass reads PENDIENTES (3/3), because the current file is removed only
                // after its steps.
                Interfaces.pbTotal.setString("Pendientes (".toUpperCase() + new Integer(((DefaultMutableTreeNode) ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).getRoot()).getChildCount()).toString() + "/" + new Integer(XMLAProcesar + 1).toString() + ")".toUpperCase());
                Interfaces.pbUnitario.setString(ficheroXML.getName().toUpperCase() + ":".toUpperCase());
				
				// Every failure branch uses the same order. It marks the bars as failed, removes
				// the file from the queue as an error and refreshes the panel. It then tags the
				// file node with (*) and notifies the model so the new label is drawn.
				if (ficheroXML.getPath().isEmpty()){
					nodo_Valida = new DefaultMutableTreeNode("El XML esta vacio.");
					((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida, nodo_Fichero, 0);
					progresoUIBarras(root, contadorProgresoTotal);
					EliminaFicheroPendiente(i, false);
					Interfaces.refrescarPanelCotizacion();
					nodo_Fichero.setUserObject(nodo_Fichero.getUserObject().toString().concat("(*)"));
					model.nodeChanged(nodo_Fichero);
				}else if(!ficheroXML.VerificarTipoEnvio()) {
                    nodo_Valida = new DefaultMutableTreeNode("El XML NO es válido.");
                    ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida, nodo_Fichero, 0);
                    progresoUIBarras(root, contadorProgresoTotal);
                    EliminaFicheroPendiente(i, false);
                    Interfaces.refrescarPanelCotizacion();
                    nodo_Fichero.setUserObject(nodo_Fichero.getUserObject().toString().concat("(*)"));
                    model.nodeChanged(nodo_Fichero);
                } else {
                    // A mismatch here does not stop the file. The warning text is added as a child
                    // only after validation succeeds.
                    if (!ficheroXML.VerificarAutorizacion()) {
                        texto_Autorizado = "(*) No coincide el número de autorizado que figura en el fichero con el configurado en wincret@.";
                    }
                    // A file whose name already has a message in the outbox is rejected here,
                    // before any validation is done.
                    if (BuzonSalida.existeMensaje(new Mensaje(ficheroXML.getName()))) {
                        nodo_Valida = new DefaultMutableTreeNode("El fichero " + " " + ficheroXML.getName() + " " + "no se procesará, porque ya existe uno con el mismo nombre procesado y listo para enviarse, Si desea sustituirlo, elimine previamente el existente en el Buzón de Salida.");
                        ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida, nodo_Fichero, 0);
                        progresoUIBarras(root, contadorProgresoTotal);
                        EliminaFicheroPendiente(i, false);
                        Interfaces.refrescarPanelCotizacion();
                        nodo_Fichero.setUserObject(nodo_Fichero.getUserObject().toString().concat("(*)"));
                        model.nodeChanged(nodo_Fichero);
                    } else {
                        nodo_Valida = new DefaultMutableTreeNode("Validando XML");
                        ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Valida, nodo_Fichero, nodo_Fichero.getChildCount());
                        Interfaces.refrescarPanelCotizacion();
						
						if (!ficheroXML.Validar(nodo_Valida)) {
							progresoUIBarras(root, contadorProgresoTotal);
							EliminaFicheroPendiente(i, false);
							Interfaces.refrescarPanelCotizacion();
							nodo_Fichero.setUserObject(nodo_Fichero.getUserObject().toString().concat("(*)"));
							model.nodeChanged(nodo_Fichero);
						} else {
                            String textoValida = "Validación XML:CORRECTO.";
                            // The label becomes a wrapping node whose toString returns the text,
                            // so the tree shows the text itself.
                            nodo_Valida.setUserObject(new DefaultMutableTreeNode(textoValida));
                            ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Valida);
                            if (!texto_Autorizado.equalsIgnoreCase("")) {
                                nodo_Autorizado = new DefaultMutableTreeNode(texto_Autorizado);
                                ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Autorizado, nodo_Fichero, nodo_Fichero.getChildCount());
                                Interfaces.refrescarPanelCotizacion();
                            }
                            // The unit bar moves one step per stage, labelled 33%, 66% and 100%
                            // for validation, adaptation and the outbox.
                            Interfaces.pbUnitario.setValue(1);
                            Interfaces.pbUnitario.setString(ficheroXML.getName().toUpperCase() + " (33%) ".toUpperCase());
                            nodo_Adapta = new DefaultMutableTreeNode("Adaptando XML");
                            ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Adapta, nodo_Fichero, nodo_Fichero.getChildCount());
                            Interfaces.refrescarPanelCotizacion();
							
							// Any false result from adaptation is reported under the node as an
							// XSL that cannot be found.
							if (!ficheroXML.AdaptarREX2(nodo_Adapta)) {
								DefaultMutableTreeNode nodo_Adapta_Error_1 = new DefaultMutableTreeNode("No es posible localizar el XSL.");
								((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Adapta_Error_1, nodo_Adapta, 0);
								progresoUIBarras(root, contadorProgresoTotal);
								EliminaFicheroPendiente(i, false);
								Interfaces.refrescarPanelCotizacion();
								nodo_Fichero.setUserObject(nodo_Fichero.getUserObject().toString().concat("(*)"));
								model.nodeChanged(nodo_Fichero);
							} else {
                                String textoAdapta = "Adaptación XML:CORRECTO.";
                                nodo_Adapta.setUserObject(new DefaultMutableTreeNode(textoAdapta));
                                ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Adapta);
                                Interfaces.pbUnitario.setValue(2);
                                Interfaces.pbUnitario.setString(ficheroXML.getName().toUpperCase() + " (66%) ".toUpperCase());
								
                                nodo_Buzon = new DefaultMutableTreeNode("Incorporando al Buzón");
                                ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Buzon, nodo_Fichero, nodo_Fichero.getChildCount());
                                Interfaces.refrescarPanelCotizacion();
								
								// This message only builds header text; its toString becomes the
								// third argument of the message that is actually written.
								Mensaje mtmp = new Mensaje(ficheroXML.getAbsolutePath());
								
								// Only the three known types set a subject; any other value leaves
								// it unset.
								if ( ficheroXML.getTipo_E() == XMLEnvio.BAS10XML10 ) mtmp.setAsunto("(BAS10XML10)");
								if ( ficheroXML.getTipo_E() == XMLEnvio.SOL10XML10 ) mtmp.setAsunto("(SOL10XML10)");
								if ( ficheroXML.getTipo_E() == XMLEnvio.SCA10XML10 ) mtmp.setAsunto("(SCA10XML10)");
								
								mtmp.setEntrega( "N" );
								mtmp.setNotificacion( "A" );
								
								// A false return from the write counts the file as an error, so it
								// never reaches the success branch.
								if (!BuzonSalida.escribir(new Mensaje(ficheroXML, ficheroXML.getAbsolutePath(), mtmp.toString()), nodo_Buzon)) {
									DefaultMutableTreeNode nodo_Buzon_Error_1 = new DefaultMutableTreeNode("Mensaje NO disponible para su envío.");
									((DefaultTreeModel) Interfaces.treeProcesado.getModel()).insertNodeInto(nodo_Buzon_Error_1, nodo_Buzon, 0);
									progresoUIBarras(root, contadorProgresoTotal);
									EliminaFicheroPendiente(i, false);
									Interfaces.refrescarPanelCotizacion();
									nodo_Fichero.setUserObject(nodo_Fichero.getUserObject().toString().concat("(*)"));
									model.nodeChanged(nodo_Fichero);
								} else {
                                    String textoBuzon = "Incorporado Buzón Salida:CORRECTO.";
                                    nodo_Buzon.setUserObject(new DefaultMutableTreeNode(textoBuzon));
                                    ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Buzon);
                                    Interfaces.pbUnitario.setValue(3);
                                    Interfaces.pbUnitario.setString(ficheroXML.getName().toUpperCase() + " (100%) ".toUpperCase());
                                    // Sets the total bar to the number of file nodes currently in
                                    // the processed tree.
                                    Interfaces.pbTotal.setValue(root.getChildCount());
                                    Interfaces.refrescarPanelCotizacion();
                                    EliminaFicheroPendiente(i, true);
                                }
							}
						}
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException ar) {
            // Counts the exception as one more error, so the closing dialog is the warning.
            XMLErroneos++;
            Interfaces.treeProcesado.repaint();
		} catch (NullPointerException nr) {
            XMLErroneos++;
            Interfaces.treeProcesado.repaint();
		}
        Interfaces.pbUnitario.setString("100%");
        // Shows 0 pending against the run total once the loop has ended.
        Interfaces.pbTotal.setString("Pendientes (".toUpperCase() + "0/" + new Integer(XMLAProcesar + 1).toString() + ")".toUpperCase());
        Interfaces.PanelCotizacion("btnEnviar", "enabled", "true");
        // The choice of dialog depends only on the error count: a single failed file or caught
        // exception produces the warning.
        if (XMLErroneos > 0) {
            javax.swing.JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(), "<html><font color='red'><b>ATENCIÓN:</b></font><br>El procesado de mensajes XML ha registrado avisos.<br>Revise la información detallada del proceso.</html>","Información WinCreta Beta", javax.swing.JOptionPane.WARNING_MESSAGE);
        } else {
            javax.swing.JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(), "<html>El procesado de mensajes XML ha finalizado de forma correcta.<br>Los mensajes XML se encuentran disponibles en el Buzón de Salida.</html>","Información WinCreta Beta", javax.swing.JOptionPane.INFORMATION_MESSAGE);
        }
        ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).reload();
        Interfaces.refrescarPanelCotizacion();
        Interfaces.treeProcesado.repaint();
        Interfaces.treeProcesado.setSelectionRow(0);
        BuzonSalida.cargar();
        // The counters are reset only after the dialogs have used them, so the next run starts
        // from zero. XMLAProcesar keeps its value until the next run sets it.
        XMLErroneos = 0;
        XMLCorrectos = 0;
        return(true);
    }

    /**
     * Removes one queued file and refreshes both tree roots; procesado chooses which counter goes
     * up.
     */
    private static void EliminaFicheroPendiente(int index, boolean procesado) throws ArrayIndexOutOfBoundsException, NullPointerException {
        try {
            // The vector and the tree lose the same index. Because the caller walks downward, the
            // lower indexes it still has to visit keep pointing at the same files.
            vficherosSeleccionados.remove(index);
            DefaultMutableTreeNode rootFicheros = (DefaultMutableTreeNode) ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).getRoot();
            rootFicheros.remove(index);
            DefaultTreeModel model = (DefaultTreeModel) Interfaces.treeFicheros.getModel();
            model.nodesWereRemoved(rootFicheros, new int[]{index}, null);
            model.reload();
            // The processed count is the run total minus what remains. A total of 3 with 2 left
            // gives (1 PROCESADOS).
            String textoProceso = "XML ENVIO CRETA: (" + (XMLAProcesar + 1 - rootFicheros.getChildCount()) + " PROCESADOS" + ")";
            rootFicheros.setUserObject(new DefaultMutableTreeNode(textoProceso));
            ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).nodeChanged(rootFicheros);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).getRoot();
            if (procesado) XMLCorrectos++;
            else XMLErroneos++;
            // Example: after one success and one error out of three, this reads CORRECTOS (1/3)
            // INCORRECTOS (1/3).
            String textoroot = "INFORMACIÓN DE PROCESO: CORRECTOS (" + XMLCorrectos + "/" + (XMLAProcesar + 1) + ") INCORRECTOS (" + XMLErroneos + "/" + (XMLAProcesar + 1) + ")";
            root.setUserObject(new DefaultMutableTreeNode(textoroot));
            ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).nodeChanged(root);
            // Scrolls the processed view to a point at the tree's full height, which brings the
            // newest entries into view.
            java.awt.Point p = new Point(0, Interfaces.treeProcesado.getSize().height);
            if (p != null) {
                Interfaces.scpProcesado.getViewport().setViewPosition(p);
                Interfaces.scpProcesado.updateUI();
            }
        } catch (Exception e) {
            Interfaces.treeProcesado.repaint();
            Interfaces.scpProcesado.updateUI();
        }
    }

    /**
     * Clears the processed tree and resets both root labels. The pending tree's children are left
     * as they are, and only its label changes.
     */
    public static void EliminaInfoProcesado() {
        DefaultMutableTreeNode rootProcesado = (DefaultMutableTreeNode) ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).getRoot();
        DefaultMutableTreeNode rootFicheros = (DefaultMutableTreeNode) ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).getRoot();
        int childCount = rootProcesado.getChildCount();
        try {
            // Removing at a rising index while the list shrinks throws once the index passes the
            // end, and the catch then restarts on what is left. Example with 4 children: the first
            // pass removes two and throws, the second removes one and throws, and the third
            // removes the last.
            for (int index = 0; index <= childCount - 1; index++) {
                rootProcesado.remove(index);
                DefaultTreeModel model = (DefaultTreeModel) Interfaces.treeProcesado.getModel();
                model.nodesWereRemoved(rootProcesado, new int[]{index}, null);
                model.reload();
            }
        } catch (Exception e) {
            // Each recursive call finishes by resetting both labels, and this call resets them
            // again after it returns.
            EliminaInfoProcesado();
        }
        String textoProceso = "INFORMACIÓN DE PROCESO: CORRECTOS (0/0) INCORRECTOS (0/0)";
        rootProcesado.setUserObject(new DefaultMutableTreeNode(textoProceso));
        ((DefaultTreeModel) Interfaces.treeProcesado.getModel()).nodeChanged(rootProcesado);

        String textoFicheros = "XML ENVIO CRETA: ";
        rootFicheros.setUserObject(new DefaultMutableTreeNode(textoFicheros));
        ((DefaultTreeModel) Interfaces.treeFicheros.getModel()).nodeChanged(rootFicheros);
    }

    /**
     * Marks the current file as failed. The total bar is set to the number of files handled so far
     * in this run, and the unit bar is filled to its last step.
     */
    private static void progresoUIBarras(DefaultMutableTreeNode root, int contadorProgresoTotal) throws ArrayIndexOutOfBoundsException, NullPointerException {
        Interfaces.pbTotal.setValue(contadorProgresoTotal);
        Interfaces.pbUnitario.setValue(3);
        Interfaces.pbUnitario.setString("Mensaje INCORRECTO");
    }
}
