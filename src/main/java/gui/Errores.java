/*
 * Shows an XML response file as Swing trees and prints its errors. showCCC and showXMLTree first
 * rewrite the file into tmp.xml through tempFile, then parse that copy with JDOM to fill the left
 * tree. showNAF fills the right tree with the worker, tramo and dato errors of one liquidation.
 * Left-tree nodes hold Nodo objects whose ccc, tipo and element let the mouse and Enter handlers
 * call showNAF for the chosen CCC. The fields cccMostrado, selectedCCC, nodoNAFSelected and
 * bExpand carry state between handlers, and printing writes fPrint.tmp in ISO-8859-1 for
 * FilePlainPrinter.
 */
package gui;

import gestores.configuracion.Gestor_Configuracion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;

import javax.print.PrintException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import utilidad.MensajeEmergente;
import utilidad.ficheros.FilePlainPrinter;

/**
 * Everything shown depends on initialize having run, which the constructor does, so showCCC,
 * showXMLTree and showNAF can be called on any constructed instance.
 */
public final class Errores {
	
	/**
	 * initialize never calls setVisible on this frame, so showing it is left to whoever holds this
	 * public field after calling one of the show methods.
	 */
	public JFrame frmCretpruebasVisorDe;
	/**
	 * Left tree; its model is replaced on every showCCC or showXMLTree call, and the root's direct
	 * children are the top-level nodes that the print-all action walks.
	 */
	public JTree tree;
	private JButton btnImprimirNaf;
	/**
	 * Worker node that imprimeNAF prints; the tree2 selection listener sets it only for labels
	 * containing "NAF:", and imprimeNAFTodos also overwrites it while walking each worker.
	 */
	private DefaultMutableTreeNode nodoNAFSelected;
	/**
	 * Mode of btnExpandir: true means the next press expands both trees, false that it collapses
	 * them; the tree handlers set it back to true after expanding a single row.
	 */
	private boolean  bExpand=true;
	private JButton btnExpandir;
	private JScrollPane scrollPane;
	private JButton btnImprimirTodo;
	private JButton btnSalir;
	private JScrollPane scrollPane2;
	/**
	 * Right tree; showNAF installs a fresh model on it each time a liquidation is loaded.
	 */
	private JTree tree2;
	private JSplitPane splitPane;
	/**
	 * XML element names used with JDOM getChild and getChildren; matching is by exact name, so a
	 * different tag makes getChild return null and getChildren return an empty list.
	 */
	private final String etiquetaCcc = "Ccc";
	private final String etiquetaError = "Error";
	private final String etiquetaErrores = "Errores";
	private final String etiquetaLiquidacion = "Liquidacion";
	private final String etiquetaDatosLiquidacion = "DatosLiquidacion";
	private final String etiquetaDato = "Dato";
	private final String etiquetaDatosNoTratados = "DatosNoTratados";
	private final String etiquetaLiquidacionMes = "LiquidacionMes";
	private final String etiquetaDatosMes = "DatosMes";
	private final String etiquetaTrabajador = "Trabajador";
	private final String etiquetaNaf = "Naf";
	private final String etiquetaTrabajadores = "Trabajadores";
	private final String etiquetaTramos = "Tramos";
	private final String etiquetaTramo = "Tramo";
	private final String etiquetaFechaDesde = "FechaDesde";
	private final String etiquetaFechaHasta = "FechaHasta";
	private final String etiquetaReferenciaExterna = "ReferenciaExterna";
	private final String etiquetaDatosTramo = "DatosTramo";
	private final String etiquetaPeriodoDesde = "PeriodoDesde";
	private final String etiquetaPeriodoHasta = "PeriodoHasta";
	private JLabel lblSegSocial;
	/**
	 * Text written as the first line by imprimeNAF; the left tree's Enter and click handlers set
	 * it from the CCC node, and the print-all loop overwrites it with each top-level label.
	 */
	private String selectedCCC;
	/**
	 * CCC whose workers tree2 currently shows; starting at "0" makes the first mouse click on any
	 * left-tree node with a CCC reload tree2, while later clicks within the same CCC skip the
	 * rebuild.
	 */
	private String cccMostrado;

	/**
	 * Create the application.
	 */
	public Errores() {
		// All components are built here, so the show methods can be called right after
		// construction.
		initialize();
	}
	
	/**
	 * Builds the frame with a null layout: a horizontal split holding both trees in scroll panes,
	 * four buttons along the bottom and a hidden label, all positioned by hand. Image paths are
	 * the FicheroImagen configuration property joined with the platform file separator and a file
	 * name.
	 */
	public void initialize(){
		this.frmCretpruebasVisorDe = new JFrame();
		
		
		// With a null layout nothing moves by itself, so this listener enforces a minimum size and
		// re-anchors the split pane and buttons to the frame's bottom-right corner on each resize.
		frmCretpruebasVisorDe.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evento) {

				// A frame narrower than 740 or shorter than 500 is reset to exactly 740x500 at the
				// main container's origin; that setBounds causes another resize event, which then
				// takes the layout branch.
				if (frmCretpruebasVisorDe.getWidth() < 740 || frmCretpruebasVisorDe.getHeight() < 500) {

					frmCretpruebasVisorDe.setBounds(Interfaces.getContenedorPrincipal().getX(),
							Interfaces.getContenedorPrincipal().getY(), 740, 500);
				} else {
					// The split pane fills the frame minus margins: an 800x600 frame gives a
					// 782x516 pane at (5,5).
					splitPane.setBounds(5, 5, frmCretpruebasVisorDe.getWidth() - 18, frmCretpruebasVisorDe.getHeight() - 84);

					btnSalir.setBounds(frmCretpruebasVisorDe.getWidth()-144, frmCretpruebasVisorDe.getHeight() - 68, 130, 28);
					btnImprimirNaf.setBounds(frmCretpruebasVisorDe.getWidth()-274, frmCretpruebasVisorDe.getHeight() - 68, 130, 28);
					btnImprimirTodo.setBounds(frmCretpruebasVisorDe.getWidth()-404, frmCretpruebasVisorDe.getHeight() - 68, 130, 28);
					btnExpandir.setBounds(frmCretpruebasVisorDe.getWidth()-534, frmCretpruebasVisorDe.getHeight() - 68, 130, 28);
					lblSegSocial.setBounds(12, frmCretpruebasVisorDe.getHeight() - 68, 130, 23);

				}
				// The divider goes back to 360 on every resize, in both branches, so a divider the
				// user dragged does not survive a resize.
				splitPane.setDividerLocation(360);
			}
		});
		
		
		this.frmCretpruebasVisorDe.setTitle("WinCreta Beta: Visualización  del fichero ");
		// The starting width of 700 is below the 740 minimum, so a resize event reporting it
		// enlarges the frame to 740x500.
		this.frmCretpruebasVisorDe.setBounds(Interfaces.getContenedorPrincipal().getX(),
				Interfaces.getContenedorPrincipal().getY(), 700, 500);
		// Closing disposes only this window instead of exiting the JVM.
		this.frmCretpruebasVisorDe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		
		
		// PanelImagen becomes the content pane; its BorderLayout is replaced by the null layout
		// just below, so only the absolute bounds given to each child place it.
		PanelImagen p = new PanelImagen();
		p.setBorder(new EmptyBorder(5, 5, 5, 5));
		p.setLayout(new BorderLayout(0, 0));
		this.frmCretpruebasVisorDe.setContentPane(p);
		
		this.frmCretpruebasVisorDe.getContentPane().setLayout(null);
		
		btnImprimirTodo = new JButton(" Todo");
		btnImprimirTodo.setToolTipText("Impresión.");
		btnImprimirTodo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnImprimirTodo.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"impresion_icono3.png"));
		// Prints the whole left tree and, for every CCC node, that CCC's worker errors, then hands
		// the file to FilePlainPrinter. Each showNAF call here replaces tree2's model, so
		// afterwards tree2 shows the last CCC processed and cccMostrado matches it.
		btnImprimirTodo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// fPrint.tmp in the FicheroTMP directory is overwritten on every print, by this
				// action and by imprimeNAF.
				String sFich = Gestor_Configuracion.getParam("FicheroTMP")+System.getProperty("file.separator")+"fPrint.tmp";
				File sFichero=new File(sFich);
				try {
					// ISO-8859-1 is the same encoding tempFile uses to read and rewrite the XML,
					// so accented text keeps its characters in the printout.
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFichero), "ISO-8859-1"));

					// The root label comes first, then each top-level node followed by two levels
					// of its descendants.
					DefaultMutableTreeNode nRoot = (DefaultMutableTreeNode)tree.getModel().getRoot();	
					bw.write(nRoot.getUserObject().toString() + System.getProperty("line.separator"));
					for (int k=0; k<nRoot.getChildCount(); k++){
						// selectedCCC follows the loop, so once printing finishes it holds the
						// last top-level label.
						selectedCCC = nRoot.getChildAt(k).toString();
						bw.write(System.getProperty("line.separator"));
						bw.write(nRoot.getChildAt(k).toString() + System.getProperty("line.separator"));
						
						for (int m=0;m<nRoot.getChildAt(k).getChildCount();m++){
							// Children and grandchildren are both indented by two spaces, so the
							// printout does not show which of the two levels a line comes from.
							bw.write("  " + nRoot.getChildAt(k).getChildAt(m).toString() + System.getProperty("line.separator"));
							for (int n=0;n<nRoot.getChildAt(k).getChildAt(m).getChildCount();n++){
								bw.write("  " + nRoot.getChildAt(k).getChildAt(m).getChildAt(n).toString() + System.getProperty("line.separator"));
							}
						}
						
						DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) nRoot.getChildAt(k);
						
						// Only nodes labelled with "CCC:" are treated as carrying a Nodo with a
						// Liquidacion element, which showNAF needs before that CCC's workers can
						// be written.
						if (nodo.getUserObject().toString().indexOf("CCC:") > -1) {
							Nodo nodo2 = (Nodo) nodo.getUserObject();							
							showNAF(nodo2.getLiquidacion(),nodo2.getCcc());
							
							// The root is fetched after showNAF because showNAF installs a new
							// model; reading it earlier would print the previous CCC's workers.
							DefaultMutableTreeNode nRoot2 = (DefaultMutableTreeNode)tree2.getModel().getRoot();	
							// The shared writer is passed in so the worker sections follow their
							// CCC section in the same file; imprimeNAFTodos leaves it open.
							imprimeNAFTodos(nRoot2,bw);
						}

					}
					// Closing flushes every buffered line to disk before FilePlainPrinter reads
					// the file.
					bw.close();
					try {
						FilePlainPrinter.imprimir(new File(sFich));
					} catch (PrintException e1) {
						e1.printStackTrace();
					}
				} catch (IOException e) {
					// Write failures only reach the stack trace and nothing is sent to the
					// printer.
					e.printStackTrace();
				}
			}
		});		
		

		// Shared by both trees: every label is bold Arial 12, black, and white when selected.
		// Leaves get the cotiza icon and a red label, which marks every error node, since errors
		// never get children in either tree.
		DefaultTreeCellRenderer rendererProcesado = new DefaultTreeCellRenderer() {			
			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean selected, boolean expanded,
					boolean isLeaf, int row, boolean focused) {

				Component c = super.getTreeCellRendererComponent(tree, value,
						selected, expanded, isLeaf, row, focused);				

				// The base renderer is called first so selection colours and borders are set up,
				// then font and colour are overridden on the same component.
				setFont(new Font("Arial", Font.BOLD, 12));				

				setForeground(Color.black);				


				if (selected)
					setForeground(Color.white);					

				if (isLeaf) {
					setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")+System.getProperty("file.separator")+"cotiza_icono9.png"));					

					// The leaf colour is set after the black default, and the selection test
					// repeats so a selected leaf stays white instead of red.
					setForeground(Color.red);

					if (selected)					 
						setForeground(Color.white);


				}

				return c;
			}
		};

	    // Both scroll panes get placeholder bounds; the split pane sizes them when it lays out.
	    scrollPane2 = new JScrollPane();
		scrollPane2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		scrollPane2.setBounds(0, 0, 564, 637);
		
		scrollPane = new JScrollPane();
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		scrollPane.setBounds(0, 0, 564, 637);
				
		tree2 = new JTree();
		// Enter expands tree2's lead row unless the first selected row is the root; it reads the
		// first selected row, so it expects a selection when Enter is pressed.
		tree2.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER){
					TreePath selPath=tree2.getPathForRow(tree2.getSelectionRows()[0]);
					if (selPath!=null){
						DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) selPath.getLastPathComponent();
						if (!nodo.isRoot()){
							tree2.expandRow(tree2.getLeadSelectionRow());	
							// Sets the mode back to expand, so the next Expandir press opens
							// everything again.
							bExpand=true;
						}					
					}					
				}
			}
		});
		tree2.setBounds(235, 5, 91, 68);
		tree2.setBorder(null);
		tree2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tree2.setCellRenderer(rendererProcesado);
		scrollPane2.setViewportView(tree2);
		scrollPane2.setViewportBorder(null);

		
		// The horizontal orientation set a few lines below overrides this vertical one, so the two
		// trees sit side by side: left tree on the left, tree2 on the right.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane,
				scrollPane2);
		splitPane.setBorder(null);
		splitPane.setOneTouchExpandable(true);
		splitPane.setOpaque(false);
		// This divider position only holds until the first resize event moves it to 360.
		splitPane.setDividerLocation(300);
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setBounds(0, 0, 692, 416);
		this.frmCretpruebasVisorDe.getContentPane().add(splitPane);
		
		this.tree = new JTree();				
		// Enter on a node whose Nodo tipo is 0, 1 or 2 loads its liquidation into tree2, always
		// rebuilding even for the CCC already shown, then expands the node and resets Expandir to
		// its expand mode. Data nodes (tipo 5) do not reload here, unlike a mouse click.
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER){
					TreePath selPath=tree.getPathForRow(tree.getSelectionRows()[0]);
					if (selPath!=null){
						DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) selPath.getLastPathComponent();
						// Nodes from showXMLTree and the critical-error node hold plain strings,
						// so the instanceof check makes Enter do nothing on them.
						if (!nodo.isRoot() && nodo.getUserObject() instanceof Nodo){
							Nodo nodo2 = (Nodo) nodo.getUserObject();
							if (nodo2.getTipo()==2||nodo2.getTipo()==0||nodo2.getTipo()==1){
								showNAF(nodo2.getLiquidacion(),nodo2.getCcc());	
								// Path component 1 is the top-level node under the root, that is
								// the CCC node the selected entry belongs to.
								selectedCCC = selPath.getPathComponent(1).toString();
							}							
							tree.expandRow(tree.getLeadSelectionRow());
							btnExpandir.setText("Expandir");
							btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
									"FicheroImagen")
									+ System.getProperty("file.separator")
									+ "comunicacion_buzon_icono5.png"));
							bExpand=true;
						}										
					}					
				}
			}
		});
		tree.setBorder(null);
		tree.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tree.setCellRenderer(rendererProcesado);
		// A click reloads tree2 for nodes of tipo 0, 1, 2 or 5 only when their CCC differs from
		// cccMostrado, so clicking around within one CCC keeps tree2 and its current selection.
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evento) {
				TreePath selPath=tree.getPathForLocation(evento.getX(), evento.getY());

				if(selPath != null){
					DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) selPath.getLastPathComponent();
					if (!nodo.isRoot()){
						// The root, the critical-error node and every showXMLTree node hold
						// strings, so they give null here and skip the reload.
						Nodo nodo2 = nodo.getUserObject() instanceof Nodo ? (Nodo) nodo.getUserObject() : null;
						if (nodo2 != null && (nodo2.getTipo()==2||nodo2.getTipo()==0||nodo2.getTipo()==1||nodo2.getTipo()==5)){
							if (!cccMostrado.equalsIgnoreCase(nodo2.getCcc())) {
								showNAF(nodo2.getLiquidacion(),nodo2.getCcc());
								selectedCCC = selPath.getPathComponent(1).toString();
							}				
						}				
						// For inner nodes the label decides selectedCCC: a label starting with
						// "CCC:" is taken whole, and any other inner node clears it, overriding
						// the path value set just above.
						if (!nodo.isLeaf()){
							tree.expandRow(tree.getLeadSelectionRow());
							if (nodo.getUserObject().toString().indexOf("CCC:")==0)
							selectedCCC = nodo.getUserObject().toString();
							else
								selectedCCC = "";
							btnExpandir.setText("Expandir");
							btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
									"FicheroImagen")
									+ System.getProperty("file.separator")
									+ "comunicacion_buzon_icono5.png"));
							bExpand=true;
						}
					}					
				}
			}
		});
		
		// Placeholder model shown until the first showNAF call replaces it.
		DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode("Errores por trabajador");
		DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
		tree2.setModel(modelo);
		scrollPane.setViewportView(tree);
		scrollPane.setViewportBorder(null);				
		
		this.btnImprimirTodo.setBounds(274, 432, 130, 28);
		this.frmCretpruebasVisorDe.getContentPane().add(btnImprimirTodo);
		
		this.btnSalir = new JButton("");
		this.btnSalir.setToolTipText("Volver.");
		this.btnSalir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.btnSalir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
				"FicheroImagen")
				+ System.getProperty("file.separator") + "contenedor_icono2.png"));
		this.btnSalir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// Disposes only this window; the trees and their models go with it.
				frmCretpruebasVisorDe.dispose();
			}
		});
		

		// Single selection keeps getLastSelectedPathComponent tied to one node, which the NAF
		// print button relies on.
		tree2.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Clicking a non-root inner node expands the lead selection row, which is normally the
		// node the click selected.
		tree2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evento) {
				TreePath selPath = tree2.getPathForLocation(evento.getX(),evento.getY());

				if (selPath != null) {
					DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) selPath.getLastPathComponent();
					if (!nodo.isRoot()){
						if (!nodo.isLeaf())
							tree2.expandRow(tree2.getLeadSelectionRow());						
					}
				}
			}
		});
		// Only worker nodes, titled "Trabajador NAF: ..." by detalleTrabajador, enable the NAF
		// print button and become nodoNAFSelected; any other selection, or none, disables it and
		// clears the field.
		tree2.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree2
						.getLastSelectedPathComponent();

				if (node != null && node.getUserObject().toString().indexOf("NAF:")>-1) {
					nodoNAFSelected = node;					
					btnImprimirNaf.setEnabled(true);
				} else {
					nodoNAFSelected = null;
					btnImprimirNaf.setEnabled(false);
				}
			}			
		});

		this.btnSalir.setBounds(533, 432, 130, 28);
		this.frmCretpruebasVisorDe.getContentPane().add(btnSalir);
		
		this.btnImprimirNaf = new JButton(" NAF");
		this.btnImprimirNaf.setToolTipText("Impresión de NAF.");
		this.btnImprimirNaf.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.btnImprimirNaf.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
				"FicheroImagen")
				+ System.getProperty("file.separator") + "impresion_icono3.png"));
		// Starts disabled because no worker can be selected before tree2 is filled.
		this.btnImprimirNaf.setEnabled(false);
		this.btnImprimirNaf.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				// Printing reads nodoNAFSelected and selectedCCC as they stand when the button is
				// pressed.
				imprimeNAF();
			}
		});
		this.btnImprimirNaf.setBounds(403, 432, 130, 28);
		this.frmCretpruebasVisorDe.getContentPane().add(btnImprimirNaf);
		
        this.btnExpandir = new JButton("Expandir");
        this.btnExpandir.setToolTipText("Expande/Contrae las ramas del fichero de respuestas.");
		this.btnExpandir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
				"FicheroImagen")
				+ System.getProperty("file.separator")
				+ "comunicacion_buzon_icono5.png"));
		// Toggles both trees between fully expanded and collapsed; the text, icon and bExpand are
		// set inside the loops, so they change only when a tree has at least one row.
		this.btnExpandir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				if(bExpand){
					// expandRow on row i adds that node's children as new rows, and getRowCount is
					// read again each pass, so the loop moves down into them and opens every
					// level.
					for(int i=0;i<tree.getRowCount();i++){
						tree.expandRow(i);
						btnExpandir.setText("Contraer");
						btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
								"FicheroImagen")
								+ System.getProperty("file.separator")
								+ "comunicacion_buzon_icono6.png"));
						bExpand=false;
					}
					for(int i=0;i<tree2.getRowCount();i++){
						tree2.expandRow(i);
						btnExpandir.setText("Contraer");
						btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
								"FicheroImagen")
								+ System.getProperty("file.separator")
								+ "comunicacion_buzon_icono6.png"));
						bExpand=false;
					}
				}else{
					// Collapsing row 0, the root, hides every other row, so this loop ends after
					// one pass leaving just the root visible.
					for(int i=0;i<tree.getRowCount();i++){
						tree.collapseRow(i);
						btnExpandir.setText("Expandir");
						btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
								"FicheroImagen")
								+ System.getProperty("file.separator")
								+ "comunicacion_buzon_icono5.png"));
						bExpand=true;
					}
					for(int i=0;i<tree2.getRowCount();i++){
						tree2.collapseRow(i);
						btnExpandir.setText("Expandir");
						btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
								"FicheroImagen")
								+ System.getProperty("file.separator")
								+ "comunicacion_buzon_icono5.png"));
						bExpand=true;
					}
				}
			}
		});
		this.btnExpandir.setBounds(144, 432, 130, 28);
		this.frmCretpruebasVisorDe.getContentPane().add(btnExpandir);
		
		// Hidden label; if shown, the resize listener keeps it in the bottom-left corner, and
		// pressing it opens the URI held in its tooltip text with the desktop browser.
		lblSegSocial = new JLabel("");
		lblSegSocial.setToolTipText("http://www.seg-social.es");
		lblSegSocial.setVisible(false);
		lblSegSocial.setFont(new Font("Arial", Font.PLAIN, 12));
		lblSegSocial.setBackground(SystemColor.activeCaptionBorder);
		lblSegSocial.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
				"FicheroImagen")
				+ System.getProperty("file.separator") + "seg_social.png"));
		lblSegSocial.setBounds(12, 440, 130, 23);
		lblSegSocial.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		lblSegSocial.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evento) {
				try {
					// The tooltip text doubles as the address, so changing the tooltip changes
					// where the press leads; failures only reach the stack trace.
					Desktop.getDesktop().browse(new URI(lblSegSocial.getToolTipText()));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});
		this.frmCretpruebasVisorDe.getContentPane().add(lblSegSocial);
		this.frmCretpruebasVisorDe.setIconImage(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty(
				"FicheroImagen")
				+ System.getProperty("file.separator") + "logoTGSS.png").getImage());
		 // Set last in initialize so the mouse handler's comparison finds a non-null value before
		 // any CCC is loaded.
		 cccMostrado = "0";
		
	}
	
	/**
	 * Shows any supported file as a raw element tree: the root label is the document type returned
	 * by tempFile, each childless element appears as "name: text", and every row is expanded.
	 */
	public void showXMLTree(File f) {
		this.frmCretpruebasVisorDe.setTitle("WinCreta Beta: Visualización  del fichero " + f.getName());
		SAXBuilder builder = new SAXBuilder();
		// External general and parameter entities are switched off, so the parser does not fetch
		// outside content referenced by entities.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		File xmlFile = f;
		String s = tempFile(xmlFile);
		// From here on only the rewritten copy in FicheroTMP is parsed, never f itself; both show
		// methods write and read this same tmp.xml path, so tempFile must run first.
		xmlFile = new File(Gestor_Configuracion.getParametrosConfiguracion()
				.getProperty("FicheroTMP")
				+ System.getProperty("file.separator")
				+ "tmp.xml");

		try {
			DefaultMutableTreeNode rlc = new DefaultMutableTreeNode(s);
			DefaultTreeModel modelo = new DefaultTreeModel(rlc);
			// The model is installed before parsing, so a parse failure leaves a tree holding only
			// the root label.
			this.tree.setModel(modelo);
			Document document = builder.build(xmlFile);
			Element rootNode = document.getRootElement();

			
			// Children are visited last to first and each is inserted at index 0, so they end up
			// in document order: with A, B and C, C goes in first, then B before it, then A before
			// both.
			for (int i=0;i < rootNode.getChildren().size();i++) {
				runTree(modelo, rlc, rootNode,
						rootNode.getChildren().get(
								rootNode.getChildren().size() - i- 1));
			}

			// The row count grows as rows expand, so this loop reaches and opens every level.
			for (int i = 0; i < this.tree.getRowCount(); i++) {
				this.tree.expandRow(i);
			}


		} catch (JDOMException e) {			
			this.tree.removeAll();			
			// Malformed XML gets a warning dialog through Mensajes; IO failures are only logged.
			new Mensajes("Fichero no válido: "
					+ e.toString(), Mensajes.advertencia);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Recursively copies one element and its descendants under parent, using the same reverse walk
	 * with index-0 insertion as showXMLTree so siblings keep document order.
	 */
	private void runTree(DefaultTreeModel modelo,
			DefaultMutableTreeNode parent, Element rootNode, Element child) {

		DefaultMutableTreeNode nodo;		

		// Only childless elements show their trimmed text, as "Name: text"; an empty element gives
		// "Name: " and text of elements that have children is not shown.
		if (child.getChildren().size() == 0) {
			nodo = new DefaultMutableTreeNode(child.getName() + ": "
					+ child.getTextTrim());
		} else {
			nodo = new DefaultMutableTreeNode(child.getName());
		}

		modelo.insertNodeInto(nodo, parent, 0);

		for (int i = child.getChildren().size() - 1; i >= 0; i--) {

			runTree(modelo, nodo, child, child.getChildren().get(i));
		}

	}

	/**
	 * Funcion que escribe un archivo temporal para visualizar el fichero
	 * seleccionado formateado. 
	 */
	private String tempFile(File f) {
	
		FileInputStream fileInputStreamXML = null;
		InputStreamReader inputStreamReaderXML = null;
		BufferedReader bufferedReaderXML = null;

		FileOutputStream fileOutputStreamXML = null;
		OutputStreamWriter outputStreamWriterXML = null;
		BufferedWriter bufferedWriterXML = null;

		// tipoXML becomes the return value: a readable name of the recognised root tag, or an
		// empty string when the second line matches none of them or reading fails before that
		// line.
		String lineaXMLEnvio = "";
		boolean firstLine = true;
		boolean secondLine = false;
		boolean otherLine = false;
		String tipoXML = "";

		try {

			fileInputStreamXML = new FileInputStream(f);
			// Input and output both use ISO-8859-1, so bytes pass through unchanged and the parser
			// reads the copy with whatever encoding its declaration line names.
			inputStreamReaderXML = new InputStreamReader(fileInputStreamXML, "ISO-8859-1");
			bufferedReaderXML = new BufferedReader(inputStreamReaderXML);

			fileOutputStreamXML = new FileOutputStream(
					Gestor_Configuracion.getParametrosConfiguracion()
							.getProperty("FicheroTMP")
							+ System.getProperty("file.separator")
							+ "tmp.xml");
			outputStreamWriterXML = new OutputStreamWriter(
					fileOutputStreamXML, "ISO-8859-1");
			bufferedWriterXML = new BufferedWriter(outputStreamWriterXML);

			// Copies f line by line: the first line as it is, the second replaced by a bare root
			// tag when it starts with one of three known tags, and all later lines unchanged. The
			// replacement drops the tag's attributes and anything else on that line, so a second
			// line "<Respuesta attr=...>" becomes "<Respuesta>".
			while ((lineaXMLEnvio = bufferedReaderXML.readLine()) != null) {

				if (firstLine) {
					bufferedWriterXML.write(lineaXMLEnvio
							+ System.getProperty("line.separator"));
					firstLine = false;
					secondLine = true;
				} else if (secondLine) {
					// Matching is on the trimmed line's prefix, so leading indentation on the
					// second line does not matter.
					if (lineaXMLEnvio.trim().startsWith(
								"<ReciboLiquidacionCotizaciones")) {
						bufferedWriterXML
								.write("<ReciboLiquidacionCotizaciones>"
										+ System
												.getProperty("line.separator"));
						tipoXML = "Recibo Liquidación Cotizaciones";
					} else if (lineaXMLEnvio.trim().startsWith(
								"<RelacionNominalTrabajadores")) {
						bufferedWriterXML
								.write("<RelacionNominalTrabajadores>"
										+ System
												.getProperty("line.separator"));
						tipoXML = "Relación Nominal Trabajadores";
					} else if (lineaXMLEnvio.trim().startsWith("<Respuesta")) {
						bufferedWriterXML.write("<Respuesta>"
								+ System.getProperty("line.separator"));
						tipoXML = "Respuesta";
					} else {
						bufferedWriterXML.write(lineaXMLEnvio
								+ System.getProperty("line.separator"));
					}
					firstLine = false;
					secondLine = false;
					// After the second line only otherLine stays true, so every later line goes
					// through the plain copy branch.
					otherLine = true;
				} else if (otherLine) {

					bufferedWriterXML.write(lineaXMLEnvio
							+ System.getProperty("line.separator"));

				}

			}
			// Streams are closed only after a complete copy; the catch logs any failure and still
			// returns whatever tipoXML was set.
			bufferedReaderXML.close();
			inputStreamReaderXML.close();
			fileInputStreamXML.close();

			bufferedWriterXML.close();
			outputStreamWriterXML.close();
			fileOutputStreamXML.close();

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return tipoXML;
	}
	
	/**
	 * Builds the left tree for a response: a root labelled with the document type and
	 * ReferenciaExterna, then either one critical-error node or one CCC node (tipo 2) per
	 * Liquidacion with its errors and data. Any exception, including a null from a missing tag,
	 * disposes the frame and shows an invalid-file message.
	 */
	public void showCCC(File f){
		this.frmCretpruebasVisorDe.setTitle("WinCreta Beta: Visualización  del fichero " + f.getName());
		String ccc = "";
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File xmlFile = f;		
		String s = tempFile(xmlFile);
		xmlFile = new File(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroTMP")+System.getProperty("file.separator")+"tmp.xml");
		try {
			DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode(s);
	         DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
	         // The new model is installed before parsing, so the handlers already see this tree
	         // while it is being filled.
	         tree.setModel(modelo);			
			Element rootNode = null;					
			
			// Parse errors here are only logged; rootNode then stays null, the next line throws,
			// and the outer catch closes the window with the invalid-file message.
			try {
				Document document = builder.build(xmlFile);					
				rootNode = document.getRootElement();
			} catch (JDOMException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// ReferenciaExterna is required: without it getChild returns null and the method ends
			// in the outer catch.
			String refExt = rootNode.getChild(etiquetaReferenciaExterna).getTextTrim(); 
			rootTree.setUserObject(rootTree.getUserObject().toString() + " (Referencia Externa: "+ refExt+")");
			
			// Errores criticos.
			String detErr = "";
			List<Element> ler = null;
			Element e1 = rootNode.getChild(etiquetaErrores);
			if (e1 != null) {
				ler = rootNode.getChild(etiquetaErrores).getChildren(etiquetaError);
			}	
			// Only the first Error under the root Errores is shown, however many there are.
			if (ler != null && ler.size()>0) {
					detErr = detalleErrores(ler.get(0),modelo);						
			}
			
			// detalleErrores always returns at least " , ", so any root-level Error lands here;
			// the tree then holds only the critical-error node and no Liquidacion is shown.
			if (detErr.length() > 0) {
				DefaultMutableTreeNode nodeCrit = new DefaultMutableTreeNode("ERROR CRITICO: " + detErr);
				modelo.insertNodeInto(nodeCrit,rootTree,0);
				
				for (int i=0; i<tree.getRowCount(); i++)
					tree.expandRow(i);		
				return;
			}else{
								
				// Liquidacion elements are walked backwards and inserted at index 0, so CCC nodes
				// keep document order.
				List<Element> le = rootNode.getChildren(etiquetaLiquidacion);			
						
				for (int i=le.size()-1; i>=0; i--) {	
						
					// The CCC text is Regimen, Provincia and Numero joined, then detalleCcc
					// appends the period; this same string is what the mouse handler compares with
					// cccMostrado.
					ccc = le.get(i).getChild(etiquetaCcc).getChild("Regimen").getTextTrim();
					ccc += le.get(i).getChild(etiquetaCcc).getChild("Provincia").getTextTrim();
					ccc += le.get(i).getChild(etiquetaCcc).getChild("Numero").getTextTrim();
					ccc = detalleCcc(le.get(i).getChild(etiquetaPeriodoDesde),le.get(i).getChild(etiquetaPeriodoHasta),ccc);
					
					// Tipo 2 nodes keep the Liquidacion element, which the left-tree handlers pass
					// to showNAF.
					Nodo nodoLiquidacion = new Nodo (ccc,2,le.get(i));
					nodoLiquidacion.setTitulo("CCC: "+ccc);
					DefaultMutableTreeNode nodeCCC = new DefaultMutableTreeNode(nodoLiquidacion);
					modelo.insertNodeInto(nodeCCC,rootTree,0);					
										
					
					//erroresLiquidacion
					List<Element> le1 = null;
					// Liquidation-level errors become tipo 0 children appended after existing
					// ones, each keeping the Liquidacion so clicking an error also loads this CCC
					// into tree2.
					Element e2 = le.get(i).getChild(etiquetaErrores);
					if (e2!=null){
						le1 = e2.getChildren(etiquetaError);
					}					
					if (le1!= null && le1.size()>0) {
						for(int j=0; j<le1.size();j++){
							Nodo nod = new Nodo(ccc,0,le.get(i));
							
							nod.setTitulo(detalleErrores(le1.get(j),modelo));
							
							// The title always contains " , ", so this test lets every Error
							// element through.
							if (nod.getTitulo().length()>0) {
								DefaultMutableTreeNode nodeCrit = new DefaultMutableTreeNode(nod);
								modelo.insertNodeInto(nodeCrit,nodeCCC,nodeCCC.getChildCount());	
							}																				
						}												
					}
					
					List<Element> le2 = null;
					List<Element> ler2 = null;
					Element err2 = null;
					// Every Dato of DatosLiquidacion is listed as a tipo 5 node even when it has
					// no errors, with its own errors below it; here the Nodo keeps the Dato
					// element itself rather than the Liquidacion.
					Element em2 = le.get(i).getChild(etiquetaDatosLiquidacion);					
					if (em2 != null) {
						le2 = em2.getChildren(etiquetaDato);
					}
					if (le2 != null && le2.size()>0) {
						for (int m=0; m<le2.size(); m++) {							
							Nodo nodoDato = new Nodo(ccc,5,le2.get(m));
							
							nodoDato.setTitulo(detalleDato(le2.get(m)));
							DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
							modelo.insertNodeInto(nodeDato,nodeCCC,nodeCCC.getChildCount());

							//erroresDato
							err2 = le2.get(m).getChild(etiquetaErrores);
							// Dato errors are tipo 0 and carry the Liquidacion, like the
							// liquidation-level errors.
							if (err2 != null) {
								ler2 =  err2.getChildren(etiquetaError);								
								for (int n=0; n<ler2.size(); n++) {
									Nodo nod2 = new Nodo(ccc,0,le.get(i));
									
									nod2.setTitulo(detalleErrores(ler2.get(n),modelo)); 
									
									if (nod2.getTitulo().length()>0) {
										DefaultMutableTreeNode nodeErr2 = new DefaultMutableTreeNode(nod2);
										modelo.insertNodeInto(nodeErr2,nodeDato,nodeDato.getChildCount());
									}
								}
							}
						}
					}
					
					List<Element> le4 = null;
					List<Element> ler4 = null;
					// Errors of each LiquidacionMes are added straight under the CCC node, with no
					// month node in between.
					le4 = le.get(i).getChildren(etiquetaLiquidacionMes);
					for (int m=0; m<le4.size(); m++) {
						Element d4 = le4.get(m).getChild(etiquetaErrores);	
						if (d4!=null) {
							ler4 = d4.getChildren(etiquetaError);
							for (int n=0; n<ler4.size(); n++) {
								Nodo nod4 = new Nodo(ccc,0,le.get(i));
								
								nod4.setTitulo(detalleErrores(ler4.get(n),modelo));
								
								if (nod4.getTitulo().length()>0) {
									DefaultMutableTreeNode nodeErr4 = new DefaultMutableTreeNode(nod4);
								
									modelo.insertNodeInto(nodeErr4,nodeCCC,nodeCCC.getChildCount());
								}																								
								
							}
						}
					}

					List<Element> le6 = null;
					List<Element> ler6 = null;
					List<Element> lerr6 = null;
					Element ele6 = null;
					// A second pass over the same LiquidacionMes list adds the DatosMes data, so
					// all month-level errors come before all month-level data under the CCC node.
					le6 = le.get(i).getChildren(etiquetaLiquidacionMes);
					for (int k=0; k<le6.size(); k++) {
						ele6 = le6.get(k).getChild(etiquetaDatosMes);
						if (ele6 != null) {
							ler6 = ele6.getChildren(etiquetaDato);													
							for (int l=0; l<ler6.size(); l++) {								
								Nodo nodoDato = new Nodo(ccc,5,ler6.get(l));
								
								nodoDato.setTitulo(detalleDato(ler6.get(l)));
								DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
								modelo.insertNodeInto(nodeDato,nodeCCC,nodeCCC.getChildCount());
							
						
								Element d6 = ler6.get(l).getChild(etiquetaErrores);							
								if (d6!=null) {
									lerr6 = d6.getChildren(etiquetaError);								
									for (int n = 0; n < lerr6.size(); n++) {
										Nodo nod6 = new Nodo(ccc,0,le.get(i));
										nod6.setTitulo(detalleErrores(lerr6.get(n),modelo));
										if (nod6.getTitulo().length()>0) {
											DefaultMutableTreeNode nodeErr6 = new DefaultMutableTreeNode(nod6);
											
											modelo.insertNodeInto(nodeErr6,nodeDato,nodeDato.getChildCount());
										}
									}
								}								
							}
						}						
					}
					
					Element em3a = null;
					List<Element> le3 = null;
					List<Element> ler3 = null;
					// DatosNoTratados mirrors the treated layout; its errors are tipo 1 and their
					// titles carry the "(No Tratado)" prefix from detalleErroresNT.
					Element em3 = le.get(i).getChild(etiquetaDatosNoTratados);
					if (em3 != null) {
						em3a = em3.getChild(etiquetaDatosLiquidacion);
						if (em3a != null) {
							le3 = em3a.getChildren(etiquetaDato);
							if (le3 != null && le3.size() > 0) {
								for (int m=0; m<le3.size(); m++) {
									Nodo nodoDato = new Nodo(ccc,5,le3.get(m));
									
									nodoDato.setTitulo(detalleDato(le3.get(m)));
									DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
									modelo.insertNodeInto(nodeDato,nodeCCC,nodeCCC.getChildCount());							
							
									Element d3 = le3.get(m).getChild(etiquetaErrores);									
									if (d3 != null) {
										ler3 = d3.getChildren(etiquetaError);									
										for (int n=0; n<ler3.size(); n++) {
											Nodo nod3 = new Nodo(ccc,1,le.get(i));
											nod3.setTitulo(detalleErroresNT(ler3.get(n),modelo));
											if (nod3.getTitulo().length()>0) {
												DefaultMutableTreeNode nodeErr3 = new DefaultMutableTreeNode(nod3);
												
												modelo.insertNodeInto(nodeErr3,nodeDato,nodeDato.getChildCount());
											}
										}
									}
								}
							}
						}
					}
					

					Element ele5 = null;
					List<Element> le5 = null;
					List<Element> ler5 = null;
					// Non-treated month-level errors are added directly under the CCC node, after
					// all treated entries.
					ele5 = le.get(i).getChild(etiquetaDatosNoTratados);					
					if (ele5!=null){
						le5 = ele5.getChildren(etiquetaLiquidacionMes);
						for (int m=0; m<le5.size(); m++) {
							Element d5 = le5.get(m).getChild(etiquetaErrores);
							if (d5 != null) {
								ler5 = d5.getChildren(etiquetaError);								
								for (int n=0; n<ler5.size(); n++) {
									Nodo nod5 = new Nodo(ccc,1,le.get(i));
									nod5.setTitulo(detalleErroresNT(ler5.get(n),modelo));
									if (nod5.getTitulo().length()>0) {
										DefaultMutableTreeNode nodeErr5 = new DefaultMutableTreeNode(nod5);
										modelo.insertNodeInto(nodeErr5,nodeCCC,nodeCCC.getChildCount());
									}
								}
							}
						}
					}
					
					List<Element> le7 = null;
					List<Element> ler7 = null;
					List<Element> lerr7 = null;
					Element e7 = null;
					Element el7 = null;
					// Non-treated month data come last, each followed by its non-treated errors.
					e7 = le.get(i).getChild(etiquetaDatosNoTratados);					
					if (e7 != null) {
						le7 = e7.getChildren(etiquetaLiquidacionMes);
						for (int k=0; k<le7.size(); k++) {
							el7 = le7.get(k).getChild(etiquetaDatosMes);
							if (el7 != null) {
								ler7 = el7.getChildren(etiquetaDato);								
								for (int l=0; l<ler7.size(); l++) {
									Nodo nodoDato = new Nodo(ccc,5,ler7.get(l));
									
									nodoDato.setTitulo(detalleDato(ler7.get(l)));
									DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
									modelo.insertNodeInto(nodeDato,nodeCCC,nodeCCC.getChildCount());							
									
									Element d7 = ler7.get(l).getChild(etiquetaErrores);								
									if (d7 != null) {
										lerr7 = d7.getChildren(etiquetaError);									
										for (int m=0; m<lerr7.size(); m++) {
											Nodo nod7 = new Nodo(ccc,1,le.get(i));
											
											nod7.setTitulo(detalleErroresNT(lerr7.get(m),modelo));
											
											if (nod7.getTitulo().length()>0) {
												DefaultMutableTreeNode nodeErr7 = new DefaultMutableTreeNode(nod7);
												modelo.insertNodeInto(nodeErr7,nodeDato,nodeDato.getChildCount());
											}																						
										}
									}
								}
							}
						}
					}
					
					// Runs once per liquidation; expanding only the root shows the CCC nodes
					// without opening them.
					DefaultMutableTreeNode raiz=(DefaultMutableTreeNode) tree.getModel().getRoot();
					tree.expandPath(new TreePath(raiz.getPath()));								

				}
			}
					
		} catch (Exception e) {
			frmCretpruebasVisorDe.dispose();
			MensajeEmergente.error("El fichero " + f.getName() + " no es un fichero XML válido.");
		}		
		
	}
	
	/**
	 * Rebuilds tree2 for one liquidation in six passes, each appending worker nodes (tipo 3) under
	 * the root, so workers appear in pass order. A worker node is created only with its first
	 * error and a dato node (tipo 8) only with one of its errors, so tree2 lists only workers,
	 * tramos and data that have errors. Treated workers and those under DatosNoTratados are
	 * matched by NAF ignoring case, and each pass's encontrado check skips workers whose NAF
	 * matches the rule written for it.
	 */
	public void showNAF(Element liquidacion,String cccLiquidacion){
		try {		
			DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode("Liquidacion: "+cccLiquidacion);
			DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
			tree2.setModel(modelo);
			// Set before building, so the left tree's click handler treats this CCC as loaded even
			// if building stops part way.
			cccMostrado = cccLiquidacion;
			
			List<Element> leLM = liquidacion.getChildren(etiquetaLiquidacionMes);
			// Pass 1: treated workers with their own Errores get a node with their errors (tipo
			// 6). For each of them the same NAF is then looked up under DatosNoTratados, and that
			// worker's non-treated errors, tramo errors and tramo data errors are merged under the
			// same worker node.
			for (int i=0; i<leLM.size();i++) {
				Element trabajadores = null;
				List<Element> trabajador = null;
				Element errores = null;
				List<Element> error = null;
				trabajadores = leLM.get(i).getChild(etiquetaTrabajadores);
				if (trabajadores!=null) {
					trabajador = trabajadores.getChildren(etiquetaTrabajador);					
					for (int j=0;j<trabajador.size();j++) {
						boolean nuevoTrabajador = true;
						String naf= trabajador.get(j).getChildTextTrim(etiquetaNaf);
						DefaultMutableTreeNode nodeTrab=null;
						errores = trabajador.get(j).getChild(etiquetaErrores);
						if (errores!=null){
							error = errores.getChildren(etiquetaError);
							for (int k=0; k<error.size(); k++) {								
								Nodo nodoErr = new Nodo(cccLiquidacion,6,null);
								nodoErr.setTitulo(detalleErrores(error.get(k),modelo));
								if (nodoErr.getTitulo().length()>0) {
									DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
			
									// The worker node is created on the first error and reused for
									// the rest of this worker's entries in this pass.
									if (nuevoTrabajador) {
										nuevoTrabajador = false;
										// This is the only worker node that keeps the Liquidacion
										// element; workers from the other passes carry null.
										Nodo nodoTra = new Nodo(cccLiquidacion,3,liquidacion);
										nodoTra.setTitulo(detalleTrabajador(trabajador.get(j),modelo));
										nodeTrab = new DefaultMutableTreeNode(nodoTra);
										modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
									}
									modelo.insertNodeInto(nodeErr,nodeTrab,nodeTrab.getChildCount());								
								}								
							}
							// The DatosNoTratados lookup runs only for treated workers that have
							// Errores, since it sits inside that check.
							Element dnt = liquidacion.getChild(etiquetaDatosNoTratados);
							List<Element> ntLM = null;
							Element ntTrabajadores = null;
							List<Element> ntTrabajador = null;
							Element ntErrores = null;
							List<Element> ntError = null;											
							if (dnt!=null) {
								ntLM = dnt.getChildren(etiquetaLiquidacionMes);
								for (int l=0; l<ntLM.size(); l++) {
									ntTrabajadores = ntLM.get(l).getChild(etiquetaTrabajadores);
									if (ntTrabajadores!=null) {
										ntTrabajador = ntTrabajadores.getChildren(etiquetaTrabajador);
										for (int m=0; m<ntTrabajador.size(); m++) {
											// NAF comparison ignores case; getChildTextTrim gives
											// null for a missing Naf and equalsIgnoreCase(null) is
											// false, so such a worker matches nothing.
											if (naf.equalsIgnoreCase(ntTrabajador.get(m).getChildTextTrim(etiquetaNaf))) {
												ntErrores = ntTrabajador.get(m).getChild(etiquetaErrores);
												if (ntErrores!=null) {
													ntError = ntErrores.getChildren(etiquetaError);
													for (int p=0; p<ntError.size(); p++) {														
														// Non-treated worker errors are tipo 7 and go
														// straight under the treated worker's node.
														Nodo nodoErr = new Nodo(cccLiquidacion,7,null);
														nodoErr.setTitulo(detalleErroresNT(ntError.get(p),modelo));
														if (nodoErr.getTitulo().length()>0) {
															DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);															
															modelo.insertNodeInto(nodeErr,nodeTrab,nodeTrab.getChildCount());	
														}														
													}
												}
												// Tramos no tratados del trabajador
												Element tramos4y6=null;
												List<Element> tramo4y6 = null;
												tramos4y6 = ntTrabajador.get(m).getChild(etiquetaTramos);												
												if (tramos4y6 != null) {
													tramo4y6 = tramos4y6.getChildren(etiquetaTramo);
													for (int n = 0; n < tramo4y6.size(); n++) {
														boolean tramonuevo = true;
														DefaultMutableTreeNode nodeTram = null;
														Element errores4 = null;
														List<Element> error4 = null;
														errores4 = tramo4y6.get(n).getChild(etiquetaErrores);
														if (errores4!=null) {
															error4 = errores4.getChildren(etiquetaError);
															for (int p=0; p<error4.size(); p++) {
																Nodo nodoErr4 = new Nodo(cccLiquidacion,6,null);
																nodoErr4.setTitulo(detalleErroresNT(error4.get(p),modelo));
																if (nodoErr4.getTitulo().length()>0){
																	DefaultMutableTreeNode nodeErr4 = new DefaultMutableTreeNode(nodoErr4);
																	// Tramo nodes are shared per worker: the new title
																	// "Tramo: Del d/m/a al d/m/a" is searched among the
																	// worker's children and a case-insensitive match is
																	// reused, so tramos with the same dates end up under
																	// one node.
																	if (tramonuevo) {
																		tramonuevo = false;
																		Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																		nodoTram.setTitulo(detalleTramo(tramo4y6.get(n).getChild(etiquetaFechaDesde),tramo4y6.get(n).getChild(etiquetaFechaHasta),modelo));
																		boolean tramoEnc = false;
																		Enumeration t = nodeTrab.children();

																		// The search stops at the first match: once tramoEnc
																		// is true the next iteration breaks without reading
																		// another child.
																		while(t.hasMoreElements()){
																			if(!tramoEnc){
																				DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																				if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																					tramoEnc = true;
																					nodeTram = nodoAnt;
																				}
																			}else{
																				break;
																			}
																		}

																		if(!tramoEnc){
																			nodeTram = new DefaultMutableTreeNode(nodoTram);
																			modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																		}
																	}																			
																	modelo.insertNodeInto(nodeErr4,nodeTram,nodeTram.getChildCount());
																}
															}
														}														
														Element datosTramo6= null;
														List<Element> dato6 = null;
														Element errores6 = null;
														List<Element> error6 = null;
														datosTramo6 = tramo4y6.get(n).getChild(etiquetaDatosTramo);
														if (datosTramo6!=null) {
															dato6 = datosTramo6.getChildren(etiquetaDato);
															for (int p=0; p<dato6.size(); p++) {
																boolean datonuevo = true;
																// The dato node is built up front but inserted only
																// together with its first error.
																Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
																nodoDato.setTitulo(detalleDato(dato6.get(p)));
																DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
																errores6 = dato6.get(p).getChild(etiquetaErrores);
																if (errores6!=null) {
																	error6 = errores6.getChildren(etiquetaError);
																	for (int q=0; q<error6.size(); q++) {
																		Nodo nodoErr6 = new Nodo(cccLiquidacion,7,null);
																		nodoErr6.setTitulo(detalleErroresNT(error6.get(q),modelo));
																		if (nodoErr6.getTitulo().length()>0){
																			DefaultMutableTreeNode nodeErr6 = new DefaultMutableTreeNode(nodoErr6);
																			// A tramo with no errors of its own gets its node
																			// here, on its first dato error, using the same
																			// title search.
																			if (tramonuevo) {
																				tramonuevo = false;
																				Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																				nodoTram.setTitulo(detalleTramo(tramo4y6.get(n).getChild(etiquetaFechaDesde),tramo4y6.get(n).getChild(etiquetaFechaHasta),modelo));
																				boolean tramoEnc = false;
																				Enumeration t = nodeTrab.children();

																				while(t.hasMoreElements()){
																					if(!tramoEnc){
																						DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																						if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																							tramoEnc = true;
																							nodeTram = nodoAnt;
																						}
																					}else{
																						break;
																					}
																				}

																				if(!tramoEnc){																					
																					nodeTram = new DefaultMutableTreeNode(nodoTram);
																					modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																				}
																			}
																			
																			if (datonuevo) {																				
																				datonuevo=false;
																				modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());
																				
																			}
																			modelo.insertNodeInto(nodeErr6,nodeDato,nodeDato.getChildCount());
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Pass 2: non-treated workers with their own Errores whose NAF matches no treated
			// worker with Errores, since pass 1 already merged those. They get a worker node,
			// their tipo 7 errors, then the tramo errors and tramo data errors of the treated
			// worker with the same NAF.
			Element dnt = liquidacion.getChild(etiquetaDatosNoTratados);
			List<Element> ntLM = null;
			Element ntTrabajadores = null;
			List<Element> ntTrabajador = null;
			Element ntErrores = null;
			List<Element> ntError = null;
			if (dnt!=null) {
				ntLM = dnt.getChildren(etiquetaLiquidacionMes);
				for (int l=0; l<ntLM.size(); l++) {
					ntTrabajadores = ntLM.get(l).getChild(etiquetaTrabajadores);
					if (ntTrabajadores!=null) {
						ntTrabajador = ntTrabajadores.getChildren(etiquetaTrabajador);
						for (int m=0; m<ntTrabajador.size(); m++) {
							boolean encontrado = false;
							boolean esParte2 = false;
							String naf = ntTrabajador.get(m).getChildTextTrim(etiquetaNaf);
							ntErrores = ntTrabajador.get(m).getChild(etiquetaErrores);
							if (ntErrores!=null) {
								// esParte2 marks that this worker has Errores; encontrado is then
								// set when any treated worker with Errores shares its NAF.
								esParte2 = true;
								List<Element> leLM2 = liquidacion.getChildren(etiquetaLiquidacionMes);
								Element trabajadores = null;
								List<Element> trabajador = null;
								Element errores = null;
								for (int ii=0; ii<leLM2.size(); ii++) {
									trabajadores = leLM2.get(ii).getChild(etiquetaTrabajadores);
									if (trabajadores!=null) {
										trabajador = trabajadores.getChildren(etiquetaTrabajador);
										for (int j=0; j<trabajador.size(); j++) {
											errores = trabajador.get(j).getChild(etiquetaErrores);
											if (errores!=null && naf.equalsIgnoreCase(trabajador.get(j).getChildTextTrim(etiquetaNaf))) {
												encontrado = true;
											}
										}
									}
								}
							}
							if (!encontrado && esParte2) {
								boolean nuevoTrabajador = true;
								DefaultMutableTreeNode nodeTrab = null;
								// ntErrores still belongs to this worker here: it was read at the
								// top of this iteration and both flags require it to be non-null.
								ntError = ntErrores.getChildren(etiquetaError);
								for (int p=0; p<ntError.size(); p++) {
									Nodo nodoErr = new Nodo(cccLiquidacion,7,null);
									nodoErr.setTitulo(detalleErroresNT(ntError.get(p),modelo));
									if (nodoErr.getTitulo().length()>0) {
										DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
										if (nuevoTrabajador) {
											nuevoTrabajador = false;
											Nodo nodoTra = new Nodo(cccLiquidacion,3,null);
											nodoTra.setTitulo(detalleTrabajador(ntTrabajador.get(m),modelo));
											nodeTrab = new DefaultMutableTreeNode(nodoTra);
											modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());
										}
										modelo.insertNodeInto(nodeErr,nodeTrab,nodeTrab.getChildCount());
									}
								}
								List<Element> LM3y5 = null;
								Element trabajadores3y5 = null;
								List<Element> trabajador3y5 = null;
								Element tramos3y5 = null;
								List<Element> tramo3y5 = null;
								LM3y5 = liquidacion.getChildren(etiquetaLiquidacionMes);
								for (int n=0; n<LM3y5.size(); n++) {
									trabajadores3y5 = LM3y5.get(n).getChild(etiquetaTrabajadores);
									if (trabajadores3y5!=null) {
										trabajador3y5 = trabajadores3y5.getChildren(etiquetaTrabajador);
										for (int p=0; p<trabajador3y5.size(); p++) {
											// This side uses getChildText without trimming, so the
											// treated Naf must have no surrounding whitespace to
											// match the trimmed naf.
											if (naf.equalsIgnoreCase(trabajador3y5.get(p).getChildText(etiquetaNaf))) {
												tramos3y5 = trabajador3y5.get(p).getChild(etiquetaTramos);
												if (tramos3y5!=null) {
													tramo3y5 = tramos3y5.getChildren(etiquetaTramo);
													for (int q=0; q<tramo3y5.size(); q++) {
														boolean tramonuevo = true;
														DefaultMutableTreeNode nodeTram = null;
														Element errores3 = null;
														List<Element> error3 = null;
														errores3 = tramo3y5.get(q).getChild(etiquetaErrores);
														if (errores3!=null) {
															error3 = errores3.getChildren(etiquetaError);
															for (int r=0; r<error3.size(); r++) {
																// Treated tramo errors use detalleErrores and tipo
																// 6, without the prefix, while this worker's own
																// errors above are non-treated tipo 7.
																Nodo nodoErr = new Nodo(cccLiquidacion,6,null);
																nodoErr.setTitulo(detalleErrores(error3.get(r),modelo));
																if (nodoErr.getTitulo().length()>0) {
																	DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
																	if (tramonuevo) {
																		tramonuevo = false;
																		Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																		nodoTram.setTitulo(detalleTramo(tramo3y5.get(q).getChild(etiquetaFechaDesde),tramo3y5.get(q).getChild(etiquetaFechaHasta),modelo));
																		boolean tramoEnc = false;
																		Enumeration t = nodeTrab.children();

																		while(t.hasMoreElements()){
																			if(!tramoEnc){
																				DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																				if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																					tramoEnc = true;
																					nodeTram = nodoAnt;
																				}
																			}else{
																				break;
																			}
																		}

																		if(!tramoEnc){
																			nodeTram = new DefaultMutableTreeNode(nodoTram);
																			modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																		}
																	}
																	modelo.insertNodeInto(nodeErr,nodeTram,nodeTram.getChildCount());
																}
															}
														}
														Element datosTramo5 = null;
														List<Element> dato5 = null;
														Element errores5 = null;
														List<Element> error5 = null;
														datosTramo5 = tramo3y5.get(q).getChild(etiquetaDatosTramo);
														if (datosTramo5!=null) {
															dato5 = datosTramo5.getChildren(etiquetaDato);
															for (int r=0; r<dato5.size(); r++) {
																boolean datonuevo = true;
																Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
																nodoDato.setTitulo(detalleDato(dato5.get(r)));
																DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
																errores5 = dato5.get(r).getChild(etiquetaErrores);
																if (errores5!=null) {
																	error5 = errores5.getChildren(etiquetaError);
																	for (int s=0; s<error5.size(); s++) {
																		Nodo nodoErr = new Nodo(cccLiquidacion,6,null);
																		nodoErr.setTitulo(detalleErrores(error5.get(s),modelo));
																		if (nodoErr.getTitulo().length()>0) {
																			DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
																			if (tramonuevo) {
																				tramonuevo = false;
																				Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																				nodoTram.setTitulo(detalleTramo(tramo3y5.get(q).getChild(etiquetaFechaDesde),tramo3y5.get(q).getChild(etiquetaFechaHasta),modelo));
																				boolean tramoEnc = false;
																				Enumeration t = nodeTrab.children();

																				while(t.hasMoreElements()){
																					if(!tramoEnc){
																						DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																						if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																							tramoEnc = true;
																							nodeTram = nodoAnt;
																						}
																					}else{
																						break;
																					}
																				}

																				if(!tramoEnc){
																					nodeTram = new DefaultMutableTreeNode(nodoTram);
																					modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																				}
																			}
																			if (datonuevo) {
																				modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());
																				datonuevo=false;
																			}
																			modelo.insertNodeInto(nodeErr,nodeDato,nodeDato.getChildCount());
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Pass 3: treated workers whose tramos have Errores (esParte3) and whose NAF matches
			// no non-treated worker with its own Errores. Their tramo errors (tipo 6) come first,
			// then the non-treated worker with the same NAF adds its tramo errors and tramo data
			// errors, all tipo 7.
			for (int i=0; i<leLM.size();i++) {
				Element trabajadores = null;
				List<Element> trabajador = null;
				Element tramos3 = null;
				List<Element> tramo3 = null;
				Element lerrores3 = null;
				trabajadores = leLM.get(i).getChild(etiquetaTrabajadores);				
				if (trabajadores != null) {
					trabajador = trabajadores.getChildren(etiquetaTrabajador);
					for (int j=0; j<trabajador.size(); j++) {
						boolean esParte3=false;
						boolean encontrado=false;
						boolean nuevoTrabajador = true;						
						String naf = trabajador.get(j).getChildTextTrim(etiquetaNaf);						
						tramos3 = trabajador.get(j).getChild(etiquetaTramos);						
						if (tramos3 != null) {
							tramo3 = tramos3.getChildren(etiquetaTramo);								
							for(int z=0;z<tramo3.size();z++){
								lerrores3 = tramo3.get(z).getChild(etiquetaErrores);									
								if(lerrores3 != null) {
									esParte3 = true;
									Element dnt3 = null;
									dnt3 = liquidacion.getChild(etiquetaDatosNoTratados);
									if (dnt3 != null) {
										List<Element> liquidacionMes3 = null;
										liquidacionMes3 = dnt3.getChildren(etiquetaLiquidacionMes);
										Element trabajadores3=null;
										List<Element> trabajador3=null;
										for(int k=0;k<liquidacionMes3.size();k++){																			
											trabajadores3 = liquidacionMes3.get(k).getChild(etiquetaTrabajadores);
											if (trabajadores3 != null) {
												trabajador3 = trabajadores3.getChildren(etiquetaTrabajador);
												// The inner loop stops once a match with Errores is
												// found, and the outer loops cannot reset
												// encontrado.
												for(int l=0;l<trabajador3.size() && !encontrado;l++){
													if (naf.equalsIgnoreCase(trabajador3.get(l).getChildTextTrim(etiquetaNaf))) {
														if (trabajador3.get(l).getChild(etiquetaErrores)!=null){
															encontrado=true;
														}
													}
												}
											}
										}
									}
								}
							}
						}
						if (!encontrado && esParte3){
							DefaultMutableTreeNode nodeTrab=null;
							Element tramos=null;
							List<Element> tramo = null;
							Element errores3 = null;
							List<Element> error3 = null;
							tramos = trabajador.get(j).getChild(etiquetaTramos);
							if (tramos!=null) {
								tramo = tramos.getChildren(etiquetaTramo);								
								for (int k=0; k<tramo.size(); k++) {
									boolean nuevoTramo = true;
									DefaultMutableTreeNode nodeTram = null;
									errores3 = tramo.get(k).getChild(etiquetaErrores);
									if (errores3 != null) {										
										error3 = errores3.getChildren(etiquetaError);										
										for (int l=0; l<error3.size(); l++) {
											Nodo nodoErr = new Nodo(cccLiquidacion,6,null);
											nodoErr.setTitulo(detalleErrores(error3.get(l),modelo));
											if (nodoErr.getTitulo().length()>0) {
												DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);												
												// nuevoTrabajador is shared by both tramo loops of
												// this worker, so this pass adds at most one node
												// for the worker.
												if (nuevoTrabajador) {
													nuevoTrabajador = false;
													Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
													nodoTrab.setTitulo(detalleTrabajador(trabajador.get(j),modelo));
													nodeTrab = new DefaultMutableTreeNode(nodoTrab);
													modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
												}
												if (nuevoTramo) {
													nuevoTramo = false;
													Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
													nodoTram.setTitulo(detalleTramo(tramo.get(k).getChild(etiquetaFechaDesde),tramo.get(k).getChild(etiquetaFechaHasta),modelo));													
													
													boolean tramoEnc = false;
													Enumeration t = nodeTrab.children();

													while(t.hasMoreElements()){
														if(!tramoEnc){
															DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
															if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																tramoEnc = true;
																nodeTram = nodoAnt;
															}
														}else{
															break;
														}
													}

													if(!tramoEnc){
														nodeTram = new DefaultMutableTreeNode(nodoTram);
														modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
													}
												}
												modelo.insertNodeInto(nodeErr,nodeTram,nodeTram.getChildCount());												
											}
										}
									}
								}
							}
							// The non-treated counterpart's tramos are attached to the same worker
							// node as the treated tramo errors above.
							List<Element> liquidacionMes4y6 = null;
							Element trabajadores4y6 = null;
							List<Element> trabajador4y6 = null;
							Element dnt4y6 = liquidacion.getChild(etiquetaDatosNoTratados);
							if (dnt4y6!=null) {
								liquidacionMes4y6 = dnt4y6.getChildren(etiquetaLiquidacionMes);
								for(int k=0;k<liquidacionMes4y6.size();k++){
									trabajadores4y6 = liquidacionMes4y6.get(k).getChild(etiquetaTrabajadores);
									if (trabajadores4y6 != null) {
										trabajador4y6 = trabajadores4y6.getChildren(etiquetaTrabajador);
										for(int l=0;l<trabajador4y6.size();l++){
											if (naf.equalsIgnoreCase(trabajador4y6.get(l).getChildTextTrim(etiquetaNaf))) {
												Element tramos4y6=null;
												List<Element> tramo4y6 = null;
												tramos4y6 = trabajador4y6.get(l).getChild(etiquetaTramos);												
												if (tramos4y6 != null) {
													tramo4y6 = tramos4y6.getChildren(etiquetaTramo);
													Element errores4 = null;
													List<Element> error4 = null;
													Element datosTramo6= null;
													List<Element> dato6 = null;
													Element errores6 = null;
													List<Element> error6 = null;
													for (int m = 0; m < tramo4y6.size(); m++) {
														boolean nuevoTramo = true;
														DefaultMutableTreeNode nodeTram = null;
														errores4 = tramo4y6.get(m).getChild(etiquetaErrores);
														if (errores4!=null) {
															error4 = errores4.getChildren(etiquetaError);
															for (int n=0; n<error4.size(); n++) {
																Nodo nodoErr = new Nodo(cccLiquidacion,7,null);
																nodoErr.setTitulo(detalleErroresNT(error4.get(n),modelo));
																if (nodoErr.getTitulo().length()>0){
																	DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
																	if (nuevoTrabajador) {
																		nuevoTrabajador = false;
																		Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
																		nodoTrab.setTitulo(detalleTrabajador(trabajador.get(j),modelo));
																		nodeTrab = new DefaultMutableTreeNode(nodoTrab);
																		modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
																	}
																	if (nuevoTramo) {
																		nuevoTramo = false;
																		Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																		nodoTram.setTitulo(detalleTramo(tramo4y6.get(m).getChild(etiquetaFechaDesde),tramo4y6.get(m).getChild(etiquetaFechaHasta),modelo));
																		boolean tramoEnc = false;
																		Enumeration t = nodeTrab.children();

																		while(t.hasMoreElements()){
																			if(!tramoEnc){
																				DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																				if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																					tramoEnc = true;
																					nodeTram = nodoAnt;
																				}
																			}else{
																				break;
																			}
																		}

																		if(!tramoEnc){
																			nodeTram = new DefaultMutableTreeNode(nodoTram);
																			modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																		}
																	}																			
																	modelo.insertNodeInto(nodeErr,nodeTram,nodeTram.getChildCount());
																}
															}
														}														
														datosTramo6= tramo4y6.get(m).getChild(etiquetaDatosTramo);
														if (datosTramo6!=null) {
															dato6 = datosTramo6.getChildren(etiquetaDato);
															for (int n=0; n<dato6.size(); n++) {															
																boolean datonuevo = true;
																Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
																nodoDato.setTitulo(detalleDato(dato6.get(n)));
																DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
																errores6 = dato6.get(n).getChild(etiquetaErrores);
																if (errores6!=null) {
																	error6 = errores6.getChildren(etiquetaError);
																	for (int p=0; p<error6.size(); p++) {
																		Nodo nodoErr = new Nodo(cccLiquidacion,7,null);
																		nodoErr.setTitulo(detalleErroresNT(error6.get(p),modelo));
																		if (nodoErr.getTitulo().length()>0){
																			DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
																			if (nuevoTrabajador) {
																				nuevoTrabajador = false;
																				Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
																				nodoTrab.setTitulo(detalleTrabajador(trabajador.get(j),modelo));
																				nodeTrab = new DefaultMutableTreeNode(nodoTrab);
																				modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
																			}																			
																			if (nuevoTramo) {
																				nuevoTramo = false;
																				Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																				nodoTram.setTitulo(detalleTramo(tramo4y6.get(m).getChild(etiquetaFechaDesde),tramo4y6.get(m).getChild(etiquetaFechaHasta),modelo));
																				boolean tramoEnc = false;
																				if(!tramoEnc){
																					nodeTram = new DefaultMutableTreeNode(nodoTram);
																					modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																				}
																			}
																			if (datonuevo){
																				datonuevo=false;
																				modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());
																			}
																			modelo.insertNodeInto(nodeErr,nodeDato,nodeDato.getChildCount());
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}					
				}			
			}
			
			// Pass 4: non-treated workers whose tramos have Errores (esParte4) and whose NAF
			// matches no treated worker with its own Errores or any tramo Errores. Their
			// non-treated tramo errors come first, then the tramo data errors of the treated
			// worker with the same NAF.
			Element dnt4 = liquidacion.getChild(etiquetaDatosNoTratados);
			if (dnt4!=null) {
				List<Element> ntLM4 = null;
				Element trabajadores4 = null;
				List<Element> trabajador4 = null;
				Element tramos4 = null;
				List<Element> tramo4 = null;
				Element errores4 = null;
				List<Element> error4 = null;
				ntLM4 = dnt4.getChildren(etiquetaLiquidacionMes);
				for (int i=0; i<ntLM4.size(); i++) {
					trabajadores4 = ntLM4.get(i).getChild(etiquetaTrabajadores);
					if (trabajadores4!=null){
						trabajador4 = trabajadores4.getChildren(etiquetaTrabajador);
						for (int j=0; j<trabajador4.size(); j++) {
							boolean nuevoTrabajador = true;
							boolean encontrado=false;
							boolean esParte4 = false;
							DefaultMutableTreeNode nodeTrab=null;
							String naf = trabajador4.get(j).getChildTextTrim(etiquetaNaf);
							tramos4 = trabajador4.get(j).getChild(etiquetaTramos);
							if (tramos4!=null) {
								tramo4 = tramos4.getChildren(etiquetaTramo);
								for (int k=0; k<tramo4.size();k++){
									errores4 = tramo4.get(k).getChild(etiquetaErrores);
									if (errores4!=null) {
										esParte4 = true;
										List<Element> liquidacionMes13= null;
										Element trabajadores13 =null;
										List<Element> trabajador13 = null;
										liquidacionMes13 = liquidacion.getChildren(etiquetaLiquidacionMes);
										for (int x=0; x<liquidacionMes13.size(); x++){
											trabajadores13 = liquidacionMes13.get(x).getChild(etiquetaTrabajadores);
											if (trabajadores13!=null) {
												trabajador13 = trabajadores13.getChildren(etiquetaTrabajador);
												for (int l=0; l<trabajador13.size(); l++) {
													if (naf.equalsIgnoreCase(trabajador13.get(l).getChildTextTrim(etiquetaNaf))) {
														Element errores1 = null;
														errores1 = trabajador13.get(l).getChild(etiquetaErrores);
														if (errores1!=null){
															encontrado=true;
														}
														Element tramos3=null;
														List<Element> tramo3=null;
														Element errores3=null;
														tramos3 = trabajador13.get(l).getChild(etiquetaTramos);
														if (tramos3!=null) {
															tramo3=tramos3.getChildren(etiquetaTramo);
															for (int m=0;m<tramo3.size();m++) {
																errores3 = tramo3.get(m).getChild(etiquetaErrores);
																if (errores3!=null){
																	encontrado=true;
																}
															}															
														}
													}
												}
											}
										}
									}
								}
							}if (!encontrado && esParte4) {
								tramos4 = trabajador4.get(j).getChild(etiquetaTramos);																
								if (tramos4!=null) {
									tramo4 = tramos4.getChildren(etiquetaTramo);
									for (int t=0; t<tramo4.size(); t++) {
										boolean nuevoTramo = true;
										DefaultMutableTreeNode nodeTram = null;
										errores4 = tramo4.get(t).getChild(etiquetaErrores);
										if (errores4!=null) {
											error4 = errores4.getChildren(etiquetaError);
											for (int l=0; l<error4.size(); l++) {
												// These non-treated tramo errors use tipo 1 with the
												// "(No Tratado)" prefix.
												Nodo nodoErr = new Nodo(cccLiquidacion,1,null);
												nodoErr.setTitulo(detalleErroresNT(error4.get(l),modelo));
												if (nodoErr.getTitulo().length()>0) {
													DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
													if (nuevoTrabajador) {
														nuevoTrabajador = false;
														Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
														nodoTrab.setTitulo(detalleTrabajador(trabajador4.get(j),modelo));
														nodeTrab = new DefaultMutableTreeNode(nodoTrab);
														modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
													}
													if (nuevoTramo) {
														nuevoTramo = false;
														Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
														nodoTram.setTitulo(detalleTramo(tramo4.get(t).getChild(etiquetaFechaDesde),tramo4.get(t).getChild(etiquetaFechaHasta),modelo));
														boolean tramoEnc = false;
														Enumeration s = nodeTrab.children();

														while(s.hasMoreElements()){
															if(!tramoEnc){
																DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)s.nextElement();
																if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																	tramoEnc = true;
																	nodeTram = nodoAnt;
																}
															}else{
																break;
															}
														}
														if(!tramoEnc){
															nodeTram = new DefaultMutableTreeNode(nodoTram);
															modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
														}
													}													
													modelo.insertNodeInto(nodeErr,nodeTram,nodeTram.getChildCount());													
												}
											}
										}										
									}									
								}
								List<Element> liquidacionMes5 = null;								
								Element trabajadores5 = null;
								List<Element> trabajador5 = null;
								Element tramos5=null;
								List<Element> tramo5=null;
								Element datosTramo5 = null;
								List<Element> dato5 = null;
								Element errores5=null;
								List<Element> error5 = null;
								liquidacionMes5 = liquidacion.getChildren(etiquetaLiquidacionMes);
								for(int s=0; s<liquidacionMes5.size(); s++){
									trabajadores5 = liquidacionMes5.get(s).getChild(etiquetaTrabajadores);
									if (trabajadores5!=null) {
										trabajador5 = trabajadores5.getChildren(etiquetaTrabajador);
										for (int h=0; h<trabajador5.size(); h++){
											// Treated workers with a different NAF are skipped.
											if (!naf.equalsIgnoreCase(trabajador5.get(h).getChildTextTrim(etiquetaNaf))) continue;
											tramos5=trabajador5.get(h).getChild(etiquetaTramos);
											if (tramos5!=null) {
												tramo5 = tramos5.getChildren(etiquetaTramo);
												for (int l=0; l<tramo5.size(); l++) {
													boolean nuevoTramo = true;
													DefaultMutableTreeNode nodeTram = null;
													// Each treated tramo repeats the title search under
													// the worker node, so it joins a tramo node with the
													// same dates created from the non-treated side
													// above.
													datosTramo5 = tramo5.get(l).getChild(etiquetaDatosTramo);
													if (datosTramo5 != null) {
														dato5 = datosTramo5.getChildren(etiquetaDato);
														for (int m=0;m<dato5.size();m++) {
															boolean datonuevo = true;
															Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
															nodoDato.setTitulo(detalleDato(dato5.get(m)));
															DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
															errores5 = dato5.get(m).getChild(etiquetaErrores);
															if (errores5!=null) {
																error5 = errores5.getChildren(etiquetaError);
																for (int n=0; n<error5.size(); n++) {
																	Nodo nodoErr = new Nodo(cccLiquidacion,6,null);
																	nodoErr.setTitulo(detalleErrores(error5.get(n),modelo));
																	if(nodoErr.getTitulo().length()>0) {
																		DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
																		if (nuevoTrabajador) {
																			nuevoTrabajador = false;
																			Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
																			nodoTrab.setTitulo(detalleTrabajador(trabajador5.get(h),modelo));
																			nodeTrab = new DefaultMutableTreeNode(nodoTrab);
																			modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());																			
																		}																		
																		if (nuevoTramo) {																			
																			nuevoTramo = false;																			
																			Nodo nodoTram = new Nodo(cccLiquidacion,4,null);																			
																			nodoTram.setTitulo(detalleTramo(tramo5.get(l).getChild(etiquetaFechaDesde),tramo5.get(l).getChild(etiquetaFechaHasta),modelo));																			
																			boolean tramoEnc = false;																			
																			Enumeration t = nodeTrab.children();																			
																			while(t.hasMoreElements()){																				 
																				if(!tramoEnc){																					
																					DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();																					
																					if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){																						
																						tramoEnc = true;																						
																						nodeTram = nodoAnt;																					
																					}																				
																				}else{																					
																					break;																				
																				}																			
																			}																			
																			if(!tramoEnc){																				 
																				nodeTram = new DefaultMutableTreeNode(nodoTram);																				 
																				modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());																				
																			}
																		}
																		if (datonuevo) {																			 
																			datonuevo=false;																			 
																			modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());																			 
																		}																		 
																		modelo.insertNodeInto(nodeErr,nodeDato,nodeDato.getChildCount());																		
																	}																	
																}																
															}														
														}														
													}													
												}												
											}											
										}										
									}									
								}							
							}				
						}			
					}		
				}	
			}
			
			// Pass 5: treated workers with tramo DatosTramo (esParte5) whose NAF matches no
			// non-treated worker that has its own Errores or tramo Errores. Their tramo data
			// errors (tipo 6) are listed, then the non-treated tramo data errors (tipo 7) of the
			// worker with the same NAF.
			for (int i=0; i<leLM.size(); i++) {			
				Element trabajadores5 = null;
				List<Element> trabajador5=null;
				Element tramos5=null;
				List<Element> tramo5=null;
				Element datosTramo5=null;
				trabajadores5 = leLM.get(i).getChild(etiquetaTrabajadores);
				if (trabajadores5!=null) {
					trabajador5 = trabajadores5.getChildren(etiquetaTrabajador);
					boolean encontrado=false;
					boolean esParte5=false;		
					for(int j=0;j<trabajador5.size();j++){
						boolean nuevoTramo = true;
						boolean nuevoTrabajador = true;
						String naf = trabajador5.get(j).getChildTextTrim(etiquetaNaf);
						DefaultMutableTreeNode nodeTrab=null;
						// Both flags are declared outside the worker loop, so they are reset here
						// for each worker.
						encontrado=false;
						esParte5=false;
						tramos5 =trabajador5.get(j).getChild(etiquetaTramos);
						if (tramos5!=null) {
							tramo5 = tramos5.getChildren(etiquetaTramo);
							for(int k=0; k<tramo5.size(); k++) {
								nuevoTramo=true;
								datosTramo5 = tramo5.get(k).getChild(etiquetaDatosTramo);
								if (datosTramo5 != null) {
									esParte5= true;									
									Element dnt24 = null;
									List<Element> liquidacionMes24 = null;
									Element trabajadores24 = null;
									List<Element> trabajador24 = null;
									Element errores2 = null;
									Element tramos4 = null;
									List<Element> tramo4 = null;
									Element errores4 = null;
									dnt24 = liquidacion.getChild(etiquetaDatosNoTratados);
									if (dnt24!=null) {
										liquidacionMes24 = dnt24.getChildren(etiquetaLiquidacionMes);
										for (int l=0; l<liquidacionMes24.size();l++) {
											trabajadores24 = liquidacionMes24.get(l).getChild(etiquetaTrabajadores);
											if (trabajadores24!=null){
												trabajador24 = trabajadores24.getChildren(etiquetaTrabajador);
												for (int m=0; m<trabajador24.size(); m++) {
													if (naf.equalsIgnoreCase(trabajador24.get(m).getChildText(etiquetaNaf))) {
														errores2 = trabajador24.get(m).getChild(etiquetaErrores);
														if (errores2!=null) {
															encontrado= true;															
														} else {															
															// A non-treated match without its own Errores still
															// counts as found when any of its tramos has
															// Errores.
															tramos4 = trabajador24.get(m).getChild(etiquetaTramos);
															if (tramos4!=null) {																
																tramo4 = tramos4.getChildren(etiquetaTramo);
																for (int n=0; n <tramo4.size(); n++) { 																	
																	errores4 = tramo4.get(n).getChild(etiquetaErrores);																	
																	if ( errores4 != null ) {																		
																		encontrado=true;																		
																	}																	
																}																
															}															
														}														
													}													
												}												
											}											
										}										
									}									
								}								
							}							
						}						
						if (!encontrado && esParte5) {							
							tramos5 =trabajador5.get(j).getChild(etiquetaTramos);							
							if (tramos5!=null) {								
								tramo5 = tramos5.getChildren(etiquetaTramo);								
								for (int x=0; x<tramo5.size(); x++) {
									nuevoTramo=true;
									DefaultMutableTreeNode nodeTram = null;
									datosTramo5 = tramo5.get(x).getChild(etiquetaDatosTramo);									
									if (datosTramo5!=null) {
										List<Element> dato5 = null;
										Element errores5 = null;
										List<Element> error5 = null;
										dato5 = datosTramo5.getChildren(etiquetaDato);
										for (int l=0; l<dato5.size(); l++) {
											boolean datonuevo = true;
											Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
											nodoDato.setTitulo(detalleDato(dato5.get(l)));
											DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
											errores5 = dato5.get(l).getChild(etiquetaErrores);
											if (errores5!=null) {
												error5 = errores5.getChildren(etiquetaError);
												for (int m=0; m<error5.size(); m++) {
													Nodo nodoErr = new Nodo(cccLiquidacion,6,null);
													nodoErr.setTitulo(detalleErrores(error5.get(m),modelo));
													if (nodoErr.getTitulo().length()>0) {
														DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
														if (nuevoTrabajador) {
															nuevoTrabajador = false;
															Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
															nodoTrab.setTitulo(detalleTrabajador(trabajador5.get(j),modelo));
															nodeTrab = new DefaultMutableTreeNode(nodoTrab);
															modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
														}
														if (nuevoTramo) {
															nuevoTramo = false;
															Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
															nodoTram.setTitulo(detalleTramo(tramo5.get(x).getChild(etiquetaFechaDesde),tramo5.get(x).getChild(etiquetaFechaHasta),modelo));
															boolean tramoEnc = false;
															Enumeration t = nodeTrab.children();

															while(t.hasMoreElements()){
																if(!tramoEnc){
																	DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																	if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																		tramoEnc = true;
																		nodeTram = nodoAnt;
																	}
																}else{
																	break;
																}
															}
															if(!tramoEnc){
																nodeTram = new DefaultMutableTreeNode(nodoTram);
																modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
															}
														}
														if (datonuevo) {
															datonuevo=false;
															modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());
														}
														modelo.insertNodeInto(nodeErr,nodeDato,nodeDato.getChildCount());
													}
												}
											}
										}
									}
								}								
							}							
							Element dnt6 = null;
							List<Element> liquidacionMes6 = null;
							Element trabajadores6 = null;
							List<Element> trabajador6 = null;
							Element tramos6 = null;
							List<Element> tramo6 = null;
							Element datosTramo6 = null;
							List<Element> dato6 = null;
							Element errores6 = null;
							List<Element> error6 = null;
							dnt6 = liquidacion.getChild(etiquetaDatosNoTratados);
							if (dnt6!=null){
								liquidacionMes6 = dnt6.getChildren(etiquetaLiquidacionMes);
								for (int m=0; m<liquidacionMes6.size(); m++) {
									trabajadores6 = liquidacionMes6.get(m).getChild(etiquetaTrabajadores);
									if (trabajadores6!=null) {
										trabajador6 = trabajadores6.getChildren(etiquetaTrabajador);
										for (int n=0; n<trabajador6.size(); n++) {
											if (naf.equalsIgnoreCase(trabajador6.get(n).getChildTextTrim(etiquetaNaf))) {
												tramos6 = trabajador6.get(n).getChild(etiquetaTramos);
												if (tramos6!=null) {
													tramo6 = tramos6.getChildren(etiquetaTramo);
													// nodeTram is declared outside the tramo loop, but
													// nuevoTramo6 resets per tramo, so each tramo's
													// first error sets nodeTram again before it is used.
													DefaultMutableTreeNode nodeTram = null;
													for (int p=0; p<tramo6.size(); p++) {
														boolean nuevoTramo6 = true;
														datosTramo6 = tramo6.get(p).getChild(etiquetaDatosTramo);
														if (datosTramo6!=null) {
															dato6 = datosTramo6.getChildren(etiquetaDato);
															for (int q=0; q<dato6.size(); q++) {	
																boolean datonuevo = true;
																Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
																nodoDato.setTitulo(detalleDato(dato6.get(q)));
																DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
																errores6 = dato6.get(q).getChild(etiquetaErrores);
																if (errores6!=null) {
																	error6 = errores6.getChildren(etiquetaError);
																	for (int r=0; r<error6.size(); r++) {
																		Nodo nodoErr = new Nodo(cccLiquidacion,7,null);
																		nodoErr.setTitulo(detalleErroresNT(error6.get(r),modelo));
																		if (nodoErr.getTitulo().length()>0) {
																			DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);
																			if (nuevoTrabajador) {
																				nuevoTrabajador = false;
																				Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
																				nodoTrab.setTitulo(detalleTrabajador(trabajador5.get(j),modelo));
																				nodeTrab = new DefaultMutableTreeNode(nodoTrab);
																				modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());
																			}
																			if (nuevoTramo6) {																				 
																				nuevoTramo6 = false;																				 
																				Nodo nodoTram = new Nodo(cccLiquidacion,4,null);																				 
																				nodoTram.setTitulo(detalleTramo(tramo6.get(p).getChild(etiquetaFechaDesde),tramo6.get(p).getChild(etiquetaFechaHasta),modelo));																				 
																				boolean tramoEnc = false;																				 
																				Enumeration t = nodeTrab.children();																				
																				while(t.hasMoreElements()){																					 
																					if(!tramoEnc){																						 
																						DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();																						 
																						if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){																							 
																							tramoEnc = true;																							 
																							nodeTram = nodoAnt;																						 
																						}																					 
																					}else{																						 
																						break;																					 
																					}																				 
																				}																				 
																				if(!tramoEnc){																					 
																					nodeTram = new DefaultMutableTreeNode(nodoTram);																					 
																					modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());																				 
																				}																			 
																			}																			 
																			if (datonuevo) {																				 
																				datonuevo=false;																				 
																				modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());																			 
																			}																			 
																			modelo.insertNodeInto(nodeErr,nodeDato,nodeDato.getChildCount());																		 
																		}																	 
																	}																
																}															
															}														
														}													
													}												
												}											
											}										
										}									
									}								
								}							
							}
						}					
					}				
				}		
			}
			
			// Pass 6: non-treated workers with tramo DatosTramo (esParte6) whose NAF matches no
			// treated worker that has its own Errores or a Tramos element; only their non-treated
			// tramo data errors are listed.
			Element dnt6 = liquidacion.getChild(etiquetaDatosNoTratados);
			if (dnt6!=null) {
				Element trabajadores6 = null;
				List<Element> trabajador6 = null;
				Element tramos6 = null;
				List<Element> tramo6 = null;
				Element datosTramo6 = null;
				List<Element> dato6 = null;
				Element errores6 = null;
				List<Element> error6 = null;
				List<Element> ntLM6 = dnt6.getChildren(etiquetaLiquidacionMes);
				for (int i=0; i<ntLM6.size(); i++) {
					trabajadores6 = ntLM6.get(i).getChild(etiquetaTrabajadores);
					if (trabajadores6!=null) {
						trabajador6 = trabajadores6.getChildren(etiquetaTrabajador);
						for (int j=0; j<trabajador6.size(); j++) {
							boolean encontrado = false;
							boolean esParte6 = false;							
							String naf = trabajador6.get(j).getChildTextTrim(etiquetaNaf);
							tramos6 = trabajador6.get(j).getChild(etiquetaTramos);
							if (tramos6!=null){
								tramo6 = tramos6.getChildren(etiquetaTramo);
								for (int k=0; k<tramo6.size();k++){
									datosTramo6 = tramo6.get(k).getChild(etiquetaDatosTramo);
									if (datosTramo6!=null) {
										esParte6 = true;
										List<Element> liquidacionMes135 = liquidacion.getChildren(etiquetaLiquidacionMes);
										for (int l=0; l<liquidacionMes135.size(); l++) {
											Element trabajadores135 = liquidacionMes135.get(l).getChild(etiquetaTrabajadores);
											List<Element> trabajador135 = null;
											if (trabajadores135!=null) {
												trabajador135 = trabajadores135.getChildren(etiquetaTrabajador);
												for (int m=0; m<trabajador135.size(); m++) {
													if (naf.equalsIgnoreCase(trabajador135.get(m).getChildTextTrim(etiquetaNaf))) {
														Element errores1 = trabajador135.get(m).getChild(etiquetaErrores);
														if (errores1!=null) {
															encontrado=true;
														} else {
															// A treated worker with just a Tramos element counts
															// as found, whether or not that element holds any
															// errors.
															Element tramos35 = trabajador135.get(m).getChild(etiquetaTramos);
															if (tramos35 != null) {
																encontrado = true;
															}
														}															
													}
												}
											}
										}
									}
								}
							}							
							if (!encontrado && esParte6) {
								DefaultMutableTreeNode nodeTrab = null;
								boolean nuevoTrabajador = true;
								tramos6=trabajador6.get(j).getChild(etiquetaTramos);
								if (tramos6!=null) {
									tramo6 = tramos6.getChildren(etiquetaTramo);
									for (int s=0; s<tramo6.size(); s++) {
										boolean nuevoTramo = true;
										DefaultMutableTreeNode nodeTram = null;
										datosTramo6 = tramo6.get(s).getChild(etiquetaDatosTramo);
										if (datosTramo6!=null) {
											dato6 = datosTramo6.getChildren(etiquetaDato);
											for(int l=0; l<dato6.size(); l++) {
												boolean nuevoDato = true;
												Nodo nodoDato = new Nodo(cccLiquidacion,8,null);
												nodoDato.setTitulo(detalleDato(dato6.get(l)));
												DefaultMutableTreeNode nodeDato = new DefaultMutableTreeNode(nodoDato);
												errores6 = dato6.get(l).getChild(etiquetaErrores);
												if (errores6!=null) {
													error6 = errores6.getChildren(etiquetaError);
													for (int m=0; m<error6.size(); m++) {
														Nodo nodoErr = new Nodo(cccLiquidacion,7,null);
														nodoErr.setTitulo(detalleErroresNT(error6.get(m),modelo));
														if (nodoErr.getTitulo().length()>0) {
															DefaultMutableTreeNode nodeErr = new DefaultMutableTreeNode(nodoErr);															
															if (nuevoTrabajador) {
																nuevoTrabajador = false;
																Nodo nodoTrab = new Nodo(cccLiquidacion,3,null);
																nodoTrab.setTitulo(detalleTrabajador(trabajador6.get(j),modelo));
																nodeTrab = new DefaultMutableTreeNode(nodoTrab);
																modelo.insertNodeInto(nodeTrab,rootTree,rootTree.getChildCount());	
															}
															if (nuevoTramo) {
																nuevoTramo = false;
																Nodo nodoTram = new Nodo(cccLiquidacion,4,null);
																nodoTram.setTitulo(detalleTramo(tramo6.get(s).getChild(etiquetaFechaDesde),tramo6.get(s).getChild(etiquetaFechaHasta),modelo));
																boolean tramoEnc = false;
																Enumeration t = nodeTrab.children();
																
																while(t.hasMoreElements()){
																	if(!tramoEnc){
																		DefaultMutableTreeNode nodoAnt = (DefaultMutableTreeNode)t.nextElement();
																		if (((Nodo)nodoAnt.getUserObject()).getTitulo().equalsIgnoreCase(nodoTram.getTitulo())){
																			tramoEnc = true;
																			nodeTram = nodoAnt;
																		}
																	}else{
																		break;
																	}
																}
																if(!tramoEnc){
																	nodeTram = new DefaultMutableTreeNode(nodoTram);
																	modelo.insertNodeInto(nodeTram,nodeTrab,nodeTrab.getChildCount());
																}
															}
															if (nuevoDato) {
																modelo.insertNodeInto(nodeDato,nodeTram,nodeTram.getChildCount());
																nuevoDato=false;
															}
															modelo.insertNodeInto(nodeErr,nodeDato,nodeDato.getChildCount());															
														}														
													}													
												}												
												
											}											
										}										
									}									
								}
							}
						}					
					}				
				}			
			}
			
			// Only the root is expanded, so worker nodes stay closed until clicked or until
			// Expandir is used.
			DefaultMutableTreeNode raiz=(DefaultMutableTreeNode) tree2.getModel().getRoot();
			tree2.expandPath(new TreePath(raiz.getPath()));			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "CodigoErr , Descripcion" from the Error's trimmed children; a missing child shows
	 * as "null", so an Error with only a Descripcion gives "null , text". The result always has at
	 * least three characters.
	 */
	private String detalleErrores(Element ler,DefaultTreeModel modelo){
		String errCritico = "";
		errCritico = ler.getChildTextTrim("CodigoErr") + " , "
						+ ler.getChildTextTrim("Descripcion");
		return errCritico;		
	}
	
	/**
	 * Same format as detalleErrores with a "(No Tratado) " prefix, which marks non-treated errors
	 * in both trees and in the printouts.
	 */
	private String detalleErroresNT(Element ler,DefaultTreeModel modelo){
		String errCritico = "";
		errCritico = "(No Tratado) " + ler.getChildTextTrim("CodigoErr") + " , "
						+ ler.getChildTextTrim("Descripcion");
		return errCritico;		
	}
	
	/**
	 * Worker title; the "NAF:" in it is what the tree2 selection listener checks before enabling
	 * NAF printing.
	 */
	private String detalleTrabajador(Element trab, DefaultTreeModel modelo) {
		String titTrab = "";
		titTrab = "Trabajador NAF: " + trab.getChildTextTrim(etiquetaNaf);
		return titTrab;
	}

	/**
	 * Formats "Tramo: Del Dia/Mes/Anho al Dia/Mes/Anho", trimming day and month but not year. The
	 * result is also the key for merging tramo nodes in showNAF, so identical date texts share a
	 * node; a missing FechaDesde or FechaHasta throws NullPointerException.
	 */
	private String detalleTramo(Element fechaD, Element fechaH, DefaultTreeModel modelo) {
		String titTram = "";
		titTram = "Tramo: " + "Del "+fechaD.getChildTextTrim("Dia")+"/"+fechaD.getChildTextTrim("Mes")+"/"+fechaD.getChildText("Anho")+" al "+fechaH.getChildTextTrim("Dia")+"/"+fechaH.getChildTextTrim("Mes")+"/"+fechaH.getChildText("Anho");
		return titTram;
	}
	
	/**
	 * Appends the period after ten spaces: with equal Mes and Anho it gives "Mmm/Anho", so Mes
	 * "03" gives "Mar/" plus the year; otherwise "Mmm - Mmm/Anho" with only PeriodoHasta's year,
	 * so Mes "12" to Mes "01" reads "Dic - Ene/" plus the end year.
	 */
	private String detalleCcc(Element periodoDesde, Element periodoHasta, String ccc) {
		String resultado = "";
		if (periodoDesde.getChildTextTrim("Mes").equalsIgnoreCase(periodoHasta.getChildTextTrim("Mes")) && periodoDesde.getChildTextTrim("Anho").equalsIgnoreCase(periodoHasta.getChildTextTrim("Anho")))			
			resultado = ccc + "          " + traducirMes(periodoDesde.getChildTextTrim("Mes")) + "/" + periodoDesde.getChildTextTrim("Anho");
		else 
			resultado = ccc + "          " + traducirMes(periodoDesde.getChildTextTrim("Mes"))+" - "+traducirMes(periodoHasta.getChildTextTrim("Mes"))+"/"+periodoHasta.getChildTextTrim("Anho");
			return resultado;
	}
	
	/**
	 * Builds a data label. For TipoDato C the value is shown with two decimals. The first
	 * character is dropped and leading zeros go away through parseInt: "012345" gives "123,45". A
	 * value of 3 characters or fewer is padded with "000" first: "5" becomes "0005" and shows
	 * "0,05"; "12" becomes "00012" and shows "0,12"; "123" becomes "000123" and shows "1,23". A
	 * non-numeric value throws NumberFormatException, and a missing TipoDato throws
	 * NullPointerException.
	 */
	private String detalleDato(Element tramo){
		String titDato;
		if(tramo.getChildText("TipoDato").equalsIgnoreCase("C")){
			String valor = tramo.getChildText("Valor");
			int longitudTotal = valor.length();
			if(longitudTotal<=3){
				valor = "000"+valor;
				longitudTotal=valor.length();
			}
			// For "012345" the length is 6, so decimals are characters 4 and 5 ("45") and the
			// integer part is characters 1 to 3 ("123"); character 0 is never read.
			String decimales = valor.substring(longitudTotal-2,longitudTotal);
			int numero = Integer.parseInt(valor.substring(1,longitudTotal-2));
			titDato = "Tipo de Dato: " + tramo.getChildText("TipoDato") + " | Codigo: " + tramo.getChildText("Codigo") + " | Valor: " + numero + "," + decimales;
		}else{
			// Other types show Valor as it is, with no trimming or formatting.
			titDato = "Tipo de Dato: " + tramo.getChildText("TipoDato") + " | Codigo: " + tramo.getChildText("Codigo") + " | Valor: " + tramo.getChildText("Valor");
		}
		return titDato;
		
		
	}
	
	/**
	 * Only the exact codes "01" to "12" map to a Spanish month abbreviation; "1" or "13" give an
	 * empty string, and a null code throws NullPointerException.
	 */
	private String traducirMes(String numero) {
		String mes = "";
		if (numero.equalsIgnoreCase("01")) mes = "Ene"; else
		if (numero.equalsIgnoreCase("02")) mes = "Feb"; else
		if (numero.equalsIgnoreCase("03")) mes = "Mar"; else
		if (numero.equalsIgnoreCase("04")) mes = "Abr"; else
		if (numero.equalsIgnoreCase("05")) mes = "May"; else
		if (numero.equalsIgnoreCase("06")) mes = "Jun"; else
		if (numero.equalsIgnoreCase("07")) mes = "Jul"; else
		if (numero.equalsIgnoreCase("08")) mes = "Ago"; else
		if (numero.equalsIgnoreCase("09")) mes = "Sep"; else
		if (numero.equalsIgnoreCase("10")) mes = "Oct"; else
		if (numero.equalsIgnoreCase("11")) mes = "Nov"; else
		if (numero.equalsIgnoreCase("12")) mes = "Dic";
		return mes;		
	}
	
	/**
	 * User object of the nodes built by showCCC and showNAF; JTree labels, the "CCC:" and "NAF:"
	 * checks and the printouts all use toString, which is the titulo. Tipo values used: 2 for CCC
	 * nodes, 0 and 1 for left-tree errors, 5 for left-tree data, 3 worker, 4 tramo, 6 and 7 for
	 * tree2 errors, 8 for tree2 data, and 1 again for pass-4 tramo errors.
	 */
	private class Nodo{
		private String ccc;
		private int tipo;
		private String titulo;
		/**
		 * Source element: the Liquidacion for CCC, error and pass-1 worker nodes, the Dato for
		 * left-tree data nodes, and null for the other tree2 nodes.
		 */
		private Element liquidacion;
		private String fechaDesde;
		private String fechaHasta;
		
		/**
		 * The title is not a constructor argument; callers set it right after construction, and
		 * until then toString returns null.
		 */
		private Nodo(String clave,int tipo,Element liquidacion){
			this.setCcc(clave);
			this.setTipo(tipo);
			this.setLiquidacion(liquidacion);
		}

		public Element getLiquidacion() {
			return liquidacion;
		}

		public void setLiquidacion(Element liquidacion) {
			this.liquidacion = liquidacion;
		}

		public String getCcc() {
			return ccc;
		}

		public void setCcc(String ccc) {
			this.ccc = ccc;
		}

		public int getTipo() {
			return tipo;
		}

		public void setTipo(int tipo) {
			this.tipo = tipo;
		}
		
		public String getTitulo() {
			return titulo;
		}

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}
		
		@Override
		public String toString() {
			return getTitulo();
		}

		public String getFechaDesde() {
			return fechaDesde;
		}

		public void setFechaDesde(String fechaDesde) {
			this.fechaDesde = fechaDesde;
		}

		public String getFechaHasta() {
			return fechaHasta;
		}

		public void setFechaHasta(String fechaHasta) {
			this.fechaHasta = fechaHasta;
		}
						
	}
	
	/**
	 * Writes selectedCCC, a header with the selected worker's title, then up to three levels below
	 * it indented 6, 12 and 15 spaces with a blank line after each direct child; the file is
	 * closed before FilePlainPrinter prints it. The button that calls it is enabled only after the
	 * selection listener has set nodoNAFSelected.
	 */
	private void imprimeNAF() {
		try {
			// Same fPrint.tmp as the print-all action, so each print overwrites the previous file.
			String sFich = Gestor_Configuracion.getParam("FicheroTMP")+System.getProperty("file.separator")+"fPrint.tmp";
			File sFichero=new File(sFich);
			PrintWriter bw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(sFichero), "ISO-8859-1"));
			
			bw.write(selectedCCC + System.getProperty("line.separator"));

			bw.write("Relación de errores asociados al "
				+ nodoNAFSelected.toString()
				+ System.getProperty("line.separator")
				+ System.getProperty("line.separator"));
													
			for (int i = 0; i < nodoNAFSelected.getChildCount(); i++) {
				bw.write("      " + nodoNAFSelected.getChildAt(i).toString()
					+ System.getProperty("line.separator"));
													
				for (int j = 0; j < nodoNAFSelected.getChildAt(i)
						.getChildCount(); j++) {
					bw.write("            "
								+ nodoNAFSelected.getChildAt(i).getChildAt(j)
										.toString() + System.getProperty("line.separator"));
							
					for (int k = 0; k < nodoNAFSelected.getChildAt(i).getChildAt(j).getChildCount(); k++)
						bw.write("               "
								+ nodoNAFSelected.getChildAt(i).getChildAt(j).getChildAt(k).toString()
								+ System.getProperty("line.separator"));
				}

				bw.write(System.getProperty("line.separator"));
			}
				
			bw.close();
			try {
				FilePlainPrinter.imprimir(sFichero);
				
			} catch (PrintException e1) {
				e1.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends every worker under nRoot to the caller's writer, with a blank line before each and
	 * indents of 3, 6, 9 and 11 spaces by level; the caller opens and closes bw. It leaves
	 * nodoNAFSelected pointing at the last worker written.
	 */
	private void imprimeNAFTodos(DefaultMutableTreeNode nRoot, BufferedWriter bw){
		try {
			for(int l=0;l<nRoot.getChildCount();l++) {
				nodoNAFSelected = (DefaultMutableTreeNode) nRoot.getChildAt(l);
				
				bw.write(System.getProperty("line.separator"));
				
				bw.write("   Relación de errores asociados al "
						+ nodoNAFSelected.toString()
						+ System.getProperty("line.separator"));
				for (int i = 0; i < nodoNAFSelected.getChildCount(); i++) {
						bw.write("      " + nodoNAFSelected.getChildAt(i).toString()
							+ System.getProperty("line.separator"));
														
						for (int j = 0; j < nodoNAFSelected.getChildAt(i)
								.getChildCount(); j++) {
							bw.write("         "
										+ nodoNAFSelected.getChildAt(i).getChildAt(j)
												.toString() + System.getProperty("line.separator"));
									
							for (int k = 0; k < nodoNAFSelected.getChildAt(i).getChildAt(j).getChildCount(); k++)
								bw.write("           "
										+ nodoNAFSelected.getChildAt(i).getChildAt(j).getChildAt(k).toString()
										+ System.getProperty("line.separator"));
											}
										}
			}			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
