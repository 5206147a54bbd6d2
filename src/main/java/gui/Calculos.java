/*
 * Loads a calculations XML file with JDOM and shows it in a Swing window as two linked trees under
 * a one-row header table. showCalculosThread starts VisualizarCalculosThread, which runs
 * showCalculos on the event thread. showCalculos has tempFile copy the file to tmp.xml with its
 * root line rewritten, reads the header fields into the tbInfo* strings, and fills treeCalculos
 * with nodes for warnings, liquidation calculations and each worker. Clicking or selecting a leaf
 * of treeCalculos dispatches on its Nodo tipo to showAvisos, showCalculosTrab or showTramos, and
 * each of these replaces the model of treeDetalles. The two print buttons walk these same trees,
 * refilling treeDetalles as they go, and write a plain text file that FilePlainPrinter prints.
 * showXMLTree is a separate entry point that mirrors any XML file, element by element, into
 * treeCalculos.
 */
package gui;

import gestores.configuracion.Gestor_Configuracion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.print.PrintException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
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
 * Clase principal de la ventana con la información de los campos recibidos.
 */
public final class Calculos 
{
	/**
	 * Built hidden by initialize; in this class only VisualizarCalculosThread.run calls
	 * setVisible(true) on it, after showCalculos has filled it.
	 */
	public JFrame frameCalculos;
	/**
	 * Left-hand tree with the calculations summary; the Nodo tipo of each leaf decides what
	 * treeDetalles shows when the leaf is clicked or selected.
	 */
	public JTree treeCalculos;
	/**
	 * One-row header table. After showCalculos its six columns are, in order, CCC, liquidation
	 * period, presentation period, tipo, liquidation number and control date, and both print
	 * buttons read them back by these indexes.
	 */
	private JTable tbInfo;
	private JButton btnVisualizar;
	/**
	 * Expand/contract toggle for btnExpandir: true means the next press expands. Clicks and Enter
	 * on treeCalculos set it back to true.
	 */
	private boolean bExpand = true;
	private JButton btnExpandir;
	private JButton btnTodo;
	/**
	 * Prints only the worker detail. It is enabled only while treeDetalles shows a Tramos tree.
	 */
	private JButton btnNaf;
	private JScrollPane spDetalle1;
	private JScrollPane spInfo;
	private JButton btnSalir;
	private JScrollPane spDetalle2;
	/**
	 * Right-hand tree. showAvisos, showCalculosTrab and showTramos each replace its whole model,
	 * and the print handlers also use it as scratch space while they collect text.
	 */
	private JTree treeDetalles;
	private JSplitPane splitPaneDetalle;
	/**
	 * Vertical split with the header table on top and splitPaneDetalle below. It is disabled, and
	 * its divider is put back to 42 on every resize, so the header area keeps a fixed height.
	 */
	private JSplitPane splitPaneContenedor;
	/**
	 * Top label showing the authorised party, the last calculation time and the status;
	 * showCalculos sets its text.
	 */
	public JLabel lblRef;

	private JButton btnBusqueda;	
	
	/**
	 * Element names looked up in the calculations XML. JDOM getChild matches them by exact name,
	 * so a change in case or spelling makes the element count as missing.
	 */
	private final String etiquetaAutorizado = "Autorizado";
	private final String etiquetaEstado = "Estado";
	private final String etiquetaReferenciaExterna = "ReferenciaExterna";
	private final String etiquetaLiquidacion = "Liquidacion";
	private final String etiquetaCcc = "Ccc";
	private final String etiquetaRegimen = "Regimen";
	private final String etiquetaProvincia = "Provincia";
	private final String etiquetaNumero = "Numero";
	private final String etiquetaPeriodoDesde = "PeriodoDesde";
	private final String etiquetaPeriodoHasta = "PeriodoHasta";
	private final String etiquetaTipo = "Tipo";
	private final String etiquetaFechaControl = "FechaControl";
	private final String etiquetaPeriodoPresentacion = "PeriodoPresentacion";
	private final String etiquetaNumeroLiquidacion = "NumeroLiquidacion";
	private final String etiquetaFechaUltimoCalculo = "FechaUltimoCalculo";
	private final String etiquetaDia = "Dia";
	private final String etiquetaMes = "Mes";
	private final String etiquetaAnho = "Anho";
	private final String etiquetaHoraUltimoCalculo = "HoraUltimoCalculo";
	private final String etiquetaAvisos = "Avisos";
	private final String etiquetaAviso = "Aviso";
	private final String etiquetaCodigoAviso = "CodigoAviso";
	private final String etiquetaDescripcion = "Descripcion";
	private final String etiquetaCalculosLiquidacion = "CalculosLiquidacion";
	private final String etiquetaDatoCalculado = "DatoCalculado";
	private final String etiquetaCodigo = "Codigo";
	private final String etiquetaValorBase = "ValorBase";
	private final String etiquetaValorCuotaObrera = "ValorCuotaObrera";
	private final String etiquetaValorCuotaEmpresarial = "ValorCuotaEmpresarial";
	private final String etiquetaValorCuotaTotal = "ValorCuotaTotal";
	private final String etiquetaTrabajadores = "Trabajadores";
	private final String etiquetaTrabajador = "Trabajador";
	private final String etiquetaNaf = "Naf";
	private final String etiquetaTramos = "Tramos";
	private final String etiquetaTramo = "Tramo";
	private final String etiquetaFechaDesde = "FechaDesde";
	private final String etiquetaFechaHasta = "FechaHasta";
	private final String etiquetaDiasCotizados = "DiasCotizados";
	private final String etiquetaInformacionAfiliacion = "InformacionAfiliacion";
	private final String etiquetaCalculosTramo = "CalculosTramo";

	/**
	 * Header values from the last loaded file, all empty at start. tbInfoAutorizado and
	 * tbInfoEstado go to lblRef and to the printouts, and tbInfoReferenciaExterna goes to the tree
	 * root label; none of these three is shown in the table.
	 */
	private String tbInfoCcc = "";
	private String tbInfoDesdeHasta = "";
	private String tbInfoTipo = "";
	private String tbInfoFControl = "";
	private String tbInfoPresentacion = "";
	private String tbInfoNLiqu = "";
	private String tbInfoUltimoCalculo = "";
	private String tbInfoAutorizado = "";
	private String tbInfoEstado = "";
	private String tbInfoReferenciaExterna = "";
	
	/**
	 * Row of the Cálculos Liquidación node in treeCalculos. It is taken as the root's child count
	 * right after that node is inserted: 1 without an Avisos node and 2 with one. This matches the
	 * row because the root is row 0 and Avisos, when present, is the leaf at row 1.
	 */
	private int filaNodoCalculos = 0;
	/**
	 * True until the first click in the search field clears its grey placeholder text and enables
	 * btnBusqueda.
	 */
	private boolean primerabusqueda = true;
	private JLabel lblSegSocial;
	private JTextField txtCriterioBusqueda;
	private JPanel panelBuscar;
	
	/**
	 * Create the application.
	 */
	public Calculos() {
		// Builds every component. The frame is created but not shown here.
		initialize();
		
	}

	/**
	 * Initialize the contents of the frame.
	 */
	public void initialize() {
		// The content pane gets a 5-pixel empty border. Its BorderLayout is replaced by a null
		// layout further down, so every child is placed by absolute bounds.
		PanelImagen p = new PanelImagen();
		p.setBorder(new EmptyBorder(5,5,5,5)); 
		p.setLayout(new BorderLayout(0, 0)); 
		frameCalculos = new JFrame(); 
		frameCalculos.setTitle("WinCreta Beta: Visualizaci\u00f3n  del fichero "); 
		// Opens at the main container's top-left corner at 740x500, the same minimum that the
		// resize listener enforces.
		frameCalculos.setBounds(Interfaces.getContenedorPrincipal().getX(),Interfaces.getContenedorPrincipal().getY(),740, 500);
		frameCalculos.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); 
		// Icons are loaded from the folder named by the FicheroImagen configuration property,
		// joined with the platform file separator; every button below repeats this pattern.
		frameCalculos.setIconImage(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
				+ System.getProperty("file.separator")+"logoTGSS.png").getImage()); 	
		frameCalculos.setContentPane(p);
		
		// Lays out the children by hand, because the content pane has no layout manager.
		frameCalculos.addComponentListener(new ComponentAdapter() 
		{
			  public void componentResized(ComponentEvent evento) 
			  {
				    // At or above 740x500 every child is placed relative to the frame size. For
				    // example, at exactly 740x500 the split pane is 722x396 at (5,25), and the
				    // four 130-pixel buttons sit side by side on y=432 at x=205, 336, 466 and 596.
				    if (frameCalculos.getWidth() >= 740  &&  frameCalculos.getHeight() >= 500)
					{
						splitPaneContenedor.setBounds(5, 25, frameCalculos.getWidth()-18, frameCalculos.getHeight()-104);
						btnSalir.setBounds(frameCalculos.getWidth()-144, frameCalculos.getHeight()-68, 130, 28);
						btnVisualizar.setBounds(frameCalculos.getWidth()-274, frameCalculos.getHeight()-68, 130, 28);
						panelBuscar.setBounds(frameCalculos.getWidth()-722, frameCalculos.getHeight()-68, 172, 28);
						btnTodo.setBounds(frameCalculos.getWidth()-535, frameCalculos.getHeight()-68, 130, 28);
						btnNaf.setBounds(frameCalculos.getWidth()-404, frameCalculos.getHeight()-68, 130, 28);
						lblSegSocial.setBounds(12, frameCalculos.getHeight()-68, 130, 23);
						lblRef.setBounds(5, 5, 727, 23);
						
					   // Column widths are recomputed as percentages of the new frame width.
					   setAnchoColumnas();
					}
					else 
					{
						// Any smaller size puts the frame back to 740x500, and also back at the
						// main container's position, so 740x500 acts as a minimum size.
						frameCalculos.setBounds(Interfaces.getContenedorPrincipal().getX(),Interfaces.getContenedorPrincipal().getY(),740, 500);
					}
				    // Set after every resize event, so the header area keeps a 42-pixel height
				    // whatever the frame size.
				    splitPaneContenedor.setDividerLocation(42);
				} 
		
	}	
		);
				
		//Crea un árbol que permite un sinnúmero de nodos.
		DefaultMutableTreeNode rootTree1 = new DefaultMutableTreeNode("Cargando datos...");
		// Placeholder model for treeCalculos, shown until showCalculos or showXMLTree installs the
		// real one.
		DefaultTreeModel modelo1 = new DefaultTreeModel(rootTree1);
		
		//Crea un árbol que permite un sinnúmero de nodos.
		DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode("Cargando datos...");
		// Placeholder model for treeDetalles, replaced by the first show* call.
		DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
		
			// Null layout: every position comes from setBounds, here and in the resize listener.
			frameCalculos.getContentPane().setLayout(null);
			
			lblRef = new JLabel("");
			lblRef.setBounds(5, 5, 727, 17);
			lblRef.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			lblRef.setHorizontalAlignment(SwingConstants.LEFT);
			lblRef.setVerticalAlignment(SwingConstants.TOP);
			lblRef.setForeground(Color.DARK_GRAY);
			lblRef.setFont(new Font("Arial", Font.BOLD, 14));
			frameCalculos.getContentPane().add(lblRef);
		
			btnSalir = new JButton("");
			// Initial bounds only; the resize listener moves the button to the bottom-right,
			// relative to the frame size.
			btnSalir.setBounds(5, 791, 35, 9);
			btnSalir.setToolTipText("Volver.");
			btnSalir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			btnSalir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
					+ System.getProperty("file.separator")+"contenedor_icono2.png"));
			//Cerrar ventana
			btnSalir.addActionListener(new ActionListener() 
			{
			public void actionPerformed(ActionEvent evento) 
			{
				// Has the same effect as closing the window, since the frame uses
				// DISPOSE_ON_CLOSE.
				frameCalculos.dispose();
			}
			});
			
			//Pintado del Tree.
			DefaultTreeCellRenderer rendererProcesado = new DefaultTreeCellRenderer() 
			{
				// Colours treeCalculos labels by their prefix. Labels starting with one of the
				// listed words are black and any other label is red; a selected label turns white
				// either way.
				public Component getTreeCellRendererComponent(JTree tree,
				        Object value, boolean selected, boolean expanded, boolean
				        isLeaf, int row, boolean focused) {
					
					Component c = super.getTreeCellRendererComponent(
					   tree, value, selected, expanded, isLeaf, row,
					   focused);

					// A null value makes toString throw; the catch falls back to the black style.
					try
					{
					// The root label starts with Cálculos and each worker label with NAF, so every
					// node built by showCalculos matches a prefix. Labels that showXMLTree builds
					// from element names are red unless they begin with one of these words.
					if (!(value.toString().startsWith("C\u00e1lculos") || value.toString().startsWith("Avisos") || value.toString().startsWith("Calculos")
						|| value.toString().startsWith("Trabajadores") || value.toString().startsWith("NAF") || value.toString().startsWith("Tramos")))
					{
					setFont(new Font("Arial", Font.BOLD, 12));
					setForeground(Color.red);
						
					if (selected) 
						setForeground(Color.white); 						
					}
					else
						{
							setFont(new Font("Arial", Font.BOLD, 12));
							setForeground(Color.black);
								
							if (selected) 
								setForeground(Color.white); 
						}
					}
					catch (Exception e) 
					{
							setFont(new Font("Arial", Font.BOLD, 12));
							setForeground(Color.black);
								
							if (selected) 
								setForeground(Color.white); 						
					}
					return c;
				}
			};
			
			//Pintado del Tree.
			DefaultTreeCellRenderer rendererProcesado2 = new DefaultTreeCellRenderer() 
			{
				// Colours treeDetalles labels. Structural titles (Avisos, Datos, Tramo, Días,
				// Información, Detalle, Sin avisos, Cálculo…) are black Arial. Data lines
				// beginning with Código use Courier New. Anything else, such as the "code ,
				// description" warning lines, is red.
				public Component getTreeCellRendererComponent(JTree tree,
				        Object value, boolean selected, boolean expanded, boolean
				        isLeaf, int row, boolean focused) {
					
					Component c = super.getTreeCellRendererComponent(
					   tree, value, selected, expanded, isLeaf, row,
					   focused);

					try
					{
					if ((value.toString().startsWith("Avisos") || value.toString().startsWith("Datos")   || value.toString().startsWith("Codigo")
							|| value.toString().startsWith("C\u00f3digo")   || value.toString().startsWith("Tramo") || value.toString().startsWith("Dias")
								|| value.toString().startsWith("D\u00edas") || value.toString().startsWith("Informa") ||  value.toString().startsWith("Detalle")
								  || value.toString().startsWith("Sin av") || value.toString().startsWith("C\u00e1lculo") || value.toString().startsWith("Calculo")))
					{
						// Calculated-data lines from lineaDatoCalculado start with Código, so they
						// get a fixed-width font in which the amounts padded by formatearImporte
						// can line up.
						if ((value.toString().startsWith("Codigo")   || value.toString().startsWith("C\u00f3digo")))
						{
							setFont(new Font("Courier New", Font.BOLD, 12));
							setForeground(Color.black);
								
							if (selected) 
								setForeground(Color.white); 						
						}
						else
							{
							setFont(new Font("Arial", Font.BOLD, 12));
							setForeground(Color.black);
								
							if (selected) 
								setForeground(Color.white); 
							}
					}
					else
						{					
							// Unlike the black branches above, this red style keeps its colour
							// when the row is selected.
							setFont(new Font("Arial", Font.BOLD, 12));
							setForeground(Color.red);
						}
					}
					catch (Exception e) 
					{
							setFont(new Font("Arial", Font.BOLD, 12));
							setForeground(Color.black);
								
							if (selected) 
								setForeground(Color.white); 						
					}
					
					return c;
				}
			};
			
			//Crea una tabla.
			tbInfo = new JTable();
			tbInfo.setRowHeight(20);
			tbInfo.setBackground(UIManager.getColor("Table.selectionBackground"));
			tbInfo.setSize(new Dimension(750,450)); 
			tbInfo.setPreferredScrollableViewportSize(new Dimension(750, 400));
			tbInfo.getTableHeader().setReorderingAllowed(false);
			tbInfo.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
			tbInfo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			tbInfo.setFont(new Font("Arial", Font.PLAIN, 12)); 
			tbInfo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Initial seven-column model filled with the empty starting values. rellenarTablaInfo
			// replaces it with a six-column model once a file is read.
			tbInfo.setModel(new DefaultTableModel(
					new Object[][] {{tbInfoCcc, tbInfoDesdeHasta, tbInfoTipo, tbInfoFControl, tbInfoPresentacion, tbInfoNLiqu, tbInfoUltimoCalculo
							, },},
					new String[] {"CCC","Desde/Hasta", "Tipo", "Fecha Control", "Per\u00edodo Presentaci\u00f3n","N\u00ba Liquidaci\u00f3n","\u00daltimo C\u00e1lculo"}));		
			// Run now so the first layout already uses the percentages; here they are taken of the
			// 740-pixel initial width.
			setAnchoColumnas();

			tbInfo.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			
			// RenderTabla is the default renderer for Object cells. Once a file is loaded, the
			// per-column renderers that rellenarTablaInfo installs take precedence over it.
			tbInfo.setDefaultRenderer(Object.class,new RenderTabla());
			tbInfo.setOpaque(false);
			
			spInfo = new JScrollPane();
			
			spInfo.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			// Placeholder bounds; the split pane that holds spInfo sizes it.
			spInfo.setBounds(0, 0, 564, 637);			
			spInfo.setViewportView(tbInfo);
			spInfo.setViewportBorder(null);		
			
		//Crea un árbol que permite un sinnúmero de nodos.
		treeCalculos = new JTree();
		treeCalculos.setModel(modelo1);
		
		// Enter on a non-root row expands the lead selected row and resets the expand toggle. Leaf
		// actions are left to the selection listener, which already fired when the row became
		// selected.
		treeCalculos.addKeyListener(new KeyAdapter () 
		{
	 	       public void keyPressed (KeyEvent evento) 
	 	       {
	            if (evento.getKeyCode () == KeyEvent.VK_ENTER) 
	            {
	         		// Only index 0 of getSelectionRows is used, since the tree allows a single
	         		// selection.
	         		TreePath selPath = treeCalculos.getPathForRow(treeCalculos.getSelectionRows()[0]);
	     		if (selPath != null) 
	     		{
					DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) selPath.getLastPathComponent();

	    			if (!nodo.isRoot())
	    			{				    	    				
	    				treeCalculos.expandRow(treeCalculos.getLeadSelectionRow());
	    				btnExpandir.setText("Expandir");
	    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
	    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));
	    				bExpand = true;
	    									    			
	    			}
	    		}

	           }

	       }
	});	
	
		treeCalculos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeCalculos.setBorder(null);
		treeCalculos.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		treeCalculos.setCellRenderer(rendererProcesado);
				
		// Clicks repeat the selection listener's work. Clicking an already selected row fires no
		// selection event, so without this the detail tree would not be refreshed.
		treeCalculos.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent evento)
			{
				// getPathForLocation returns null when the click falls outside every row.
				TreePath selPath = treeCalculos.getPathForLocation(evento.getX(), evento.getY());
				
	    		if (selPath != null) 
	    		{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
	    			if (!node.isRoot() && node.getUserObject() instanceof Nodo) 
	    			{
	    				// After showCalculos, every non-root node of this tree carries a Nodo; the
	    				// root, and every node filled by showXMLTree, carry a String and are excluded.
	    				Nodo nodo = (Nodo) node.getUserObject();
						
	    				// Branch nodes such as Trabajadores are expanded, not dispatched.
	    				if (!node.isLeaf())
		    				{
			    				treeCalculos.expandRow(treeCalculos.getLeadSelectionRow());
			    				btnExpandir.setText("Expandir");
			    				bExpand = true;
			    				
			    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
			    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));
		    				}
	    				else
	    				{
						// Dispatch on the Nodo tipo: 3 and 8 show warnings, 4 and 9 show
						// calculated data, and 7 and 10 show the worker's tramos. The last
						// argument picks the liquidation (0) or worker (1) wording of the title.
						// Any other tipo leaves treeDetalles unchanged.
						if (nodo.getTipo() == 3) 
						{
							showAvisos(nodo.getElemento(), nodo.getClave(),0);
							
						}
						else
							if (nodo.getTipo() == 4) 
							{
								showCalculosTrab(nodo.getElemento(), nodo.getClave(),0);
								
							}
							else
								if (nodo.getTipo() == 7) 
								{
									showTramos(nodo.getElemento(), nodo.getClave());
									
								}
								else
									if (nodo.getTipo() == 8) 
									{
										showAvisos(nodo.getElemento(), nodo.getClave(),1);
										
									} 
									else
										if (nodo.getTipo() == 9) 
										{
											showCalculosTrab(nodo.getElemento(), nodo.getClave(),1);
											
										} 
										else
											if (nodo.getTipo() == 10) 
											{
												showTramos(nodo.getElemento(), nodo.getClave());
												
											} 
		    				// showTramos titles its root "Tramos del trabajador…", and
		    				// TreePath.toString of row 0 contains that label. btnNaf is therefore
		    				// enabled exactly when treeDetalles now shows a worker's tramos.
		    				if ((treeDetalles !=  null) && (treeDetalles.getPathForRow(0).toString().indexOf("Tramos") > -1))
		        			{
		    					btnNaf.setEnabled(true);
		        			}
		    				else
		    				{
		    					btnNaf.setEnabled(false);
		    				}
						}
	    			}

	    		}
				
			}
		});
		
		// Keyboard navigation and programmatic selection (setSelectionRow in showCalculos and
		// buscarNAF) arrive here. The dispatch below is the same as in the mouse listener.
		treeCalculos.addTreeSelectionListener(new TreeSelectionListener() 
		{
			
			public void valueChanged(TreeSelectionEvent e) 
			{
				// getSelectionPath returns null when nothing is selected, and the listener then
				// does nothing.
				TreePath selPath = treeCalculos.getSelectionPath();
				
	    		if (selPath != null) 
	    		{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
	    			if (!node.isRoot()) 
	    			{
	    				Nodo nodo = (Nodo) node.getUserObject();
						
	    				if (!node.isLeaf())
		    				{
			    				treeCalculos.expandRow(treeCalculos.getLeadSelectionRow());
			    				btnExpandir.setText("Expandir");
			    				bExpand = true;
			    				
			    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
			    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));
		    				}
	    				else
	    				{
						if (nodo.getTipo() == 3) 
						{
							showAvisos(nodo.getElemento(), nodo.getClave(),0);
							
						}
						else
							if (nodo.getTipo() == 4) 
							{
								showCalculosTrab(nodo.getElemento(), nodo.getClave(),0);
								
							}
							else
								if (nodo.getTipo() == 7) 
								{
									showTramos(nodo.getElemento(), nodo.getClave());
									
								}
								else
									if (nodo.getTipo() == 8) 
									{
										showAvisos(nodo.getElemento(), nodo.getClave(),1);
										
									} 
									else
										if (nodo.getTipo() == 9) 
										{
											showCalculosTrab(nodo.getElemento(), nodo.getClave(),1);
											
										} 
										else
											if (nodo.getTipo() == 10) 
											{
												showTramos(nodo.getElemento(), nodo.getClave());
												
											} 
		    				if ((treeDetalles !=  null) && (treeDetalles.getPathForRow(0).toString().indexOf("Tramos") > -1))
		        			{
		    					btnNaf.setEnabled(true);
		        			}
		    				else
		    				{
		    					btnNaf.setEnabled(false);
		    				}
						}
	    			}

	    		}
				
			}
		});		
		
		// treeCalculos goes in the left pane of splitPaneDetalle, and treeDetalles in the right
		// pane.
		spDetalle1 = new JScrollPane();		
		spDetalle1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		spDetalle1.setBounds(0, 0, 564, 637);
		spDetalle1.setViewportView(treeCalculos);
		spDetalle1.setViewportBorder(null);

		//Crea un árbol que permite un sinnúmero de nodos.
		treeDetalles = new JTree();
		
		treeDetalles.setModel(modelo);
		treeDetalles.setBounds(235, 5, 91, 68);
		treeDetalles.setBorder(null);
		treeDetalles.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		treeDetalles.setCellRenderer(rendererProcesado2);
		
		treeDetalles.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// Enter on a non-root row expands it. For an Información Afiliación node (tipo 12) it also
		// opens a CalculosDetalle window, passing the affiliation element, liquidation number, NAF
		// and tramo title stored on that Nodo.
		treeDetalles.addKeyListener(new KeyAdapter () 
		{
	 	       public void keyPressed (KeyEvent evento) 
	 	       {
	            if (evento.getKeyCode () == KeyEvent.VK_ENTER) 
	            {
	         		TreePath selPath = treeDetalles.getPathForRow(treeDetalles.getSelectionRows()[0]);
		     		if (selPath != null) 
		     		{
		    		DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) selPath.getLastPathComponent();

		    			if (!nodo.isRoot())
			    			{				    	    				
		    				treeDetalles.expandRow(treeDetalles.getLeadSelectionRow());
		    					
			    			// Every non-root node built by showAvisos, showCalculosTrab and
			    			// showTramos carries a Nodo, so this cast holds for the trees they
			    			// build.
			    			Nodo nodoT = (Nodo) nodo.getUserObject();
							{
								if (nodoT.getTipo() == 12) 
								{
									// A new detail window is created for each request. It is
									// positioned over this one and shown before showAfiliacion
									// fills it.
									CalculosDetalle calculosDetalle = new CalculosDetalle();
									calculosDetalle.frameCalculosDetalle.setLocationRelativeTo(frameCalculos);
									calculosDetalle.frameCalculosDetalle.setVisible(true);
									calculosDetalle.showAfiliacion(nodoT.getElemento(),nodoT.getLiquidacion(),nodoT.getNaf(),nodoT.getTramo());
								}
							}
			    			
			    			bExpand = true;
					    									    			
			    			}
			    		}

	          }

	      }
	});

		// A node with children expands on click. A leaf opens the affiliation detail when it is
		// tipo 12. Clicking a childless root throws ClassCastException on its String label, and
		// the empty catch absorbs it.
		treeDetalles.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent evento) 
			{
				TreePath selPath = treeDetalles.getPathForLocation(evento.getX(), evento.getY());
					
	    		if (selPath != null) 
	    		{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();//FilaSeleccionada

					
	    			if (!node.isLeaf() && node.getChildCount() > 0)
	    			{
		    				treeDetalles.expandRow(treeDetalles.getLeadSelectionRow());
		    				
	    			}
	    			else
	    			{
	    				try
	    				{
						Nodo nodoT = (Nodo) node.getUserObject();
						{
							if (nodoT.getTipo() == 12) 
							{
								CalculosDetalle calculosDetalle = new CalculosDetalle();
								calculosDetalle.frameCalculosDetalle.setLocationRelativeTo(frameCalculos);
								calculosDetalle.frameCalculosDetalle.setVisible(true);
								calculosDetalle.showAfiliacion(nodoT.getElemento(),nodoT.getLiquidacion(),nodoT.getNaf(),nodoT.getTramo());
							}
						}
	    				}
	    				catch (Exception e) {}
	    			}

	    		}				
				
			}
			
		});
		
		// btnVisualizar becomes "Ver Info Afiliación" and is enabled only while a tipo 12 node is
		// selected; any other non-root selection disables it, and selecting the root leaves it as
		// it was.
		treeDetalles.addTreeSelectionListener(new TreeSelectionListener() 
		{
			
			public void valueChanged(TreeSelectionEvent e) 
			{
		    	// When nothing is selected this is null. node.isRoot then throws
		    	// NullPointerException, and the catch below resets and disables the button.
		    	DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeDetalles.getLastSelectedPathComponent();
		    	   try
			    	{
			    	    	if ((!node.isRoot()) && (node != null)) 
			    	    	{
								Nodo nodoSeleccionado = (Nodo) node.getUserObject();
								
								if (nodoSeleccionado.getTipo() == 12) 
								{
									btnVisualizar.setText("Ver Info Afiliaci\u00f3n");
									btnVisualizar.setEnabled(true);
								}
								else
								{
									btnVisualizar.setText("Visualizar");
									btnVisualizar.setEnabled(false);
								}
			    	    	}
					    	}
			 	    	 catch (Exception ex) 
			    	    {
			    	    			btnVisualizar.setText("Visualizar");
			    			        btnVisualizar.setEnabled(false);
			    	    }		
			}
		});		
		
		spDetalle2 = new JScrollPane();
		spDetalle2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		spDetalle2.setBounds(0, 0, 564, 637);		
		spDetalle2.setViewportView(treeDetalles);
		spDetalle2.setViewportBorder(null);
		
		// Created as a vertical split and then switched to horizontal, so the two trees sit side
		// by side with the divider 300 pixels from the left.
		splitPaneDetalle = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spDetalle1, spDetalle2);
		splitPaneDetalle.setBorder(null);
		splitPaneDetalle.setOneTouchExpandable(true);
		splitPaneDetalle.setOpaque(false);
		splitPaneDetalle.setDividerLocation(300);
		splitPaneDetalle.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		
		splitPaneDetalle.setBounds(0, 0, 692, 416);
		
		// The header table is the top component and the pair of trees the bottom one.
		// setEnabled(false) stops the divider from being dragged.
		splitPaneContenedor = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spInfo, splitPaneDetalle);
		splitPaneContenedor.setBounds(5, 27, 754, 752);
		splitPaneContenedor.setBorder(null);
		splitPaneContenedor.setOneTouchExpandable(false);
		splitPaneContenedor.setOpaque(false);
		splitPaneContenedor.setDividerLocation(42);
		splitPaneContenedor.setEnabled(false);
		
		frameCalculos.getContentPane().add(splitPaneContenedor);		
		
		frameCalculos.getContentPane().add(btnSalir);
			
			btnVisualizar = new JButton("Visualizar");
			btnVisualizar.setBounds(45, 784, 79, 23);
			btnVisualizar.setToolTipText("Visualizar el detalle seleccionado.");
			btnVisualizar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			btnVisualizar.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
					+ System.getProperty("file.separator")+"comunicacion_buzon_icono4.png"));
			// Starts disabled; the selection listener of treeDetalles enables it for tipo 12
			// nodes.
			btnVisualizar.setEnabled(false);
			//Visualizar
			btnVisualizar.addActionListener(new ActionListener()
			{
			// Acts on the selected row of treeDetalles: a branch is expanded, and a tipo 12 leaf
			// opens its affiliation detail in a new CalculosDetalle window.
			public void actionPerformed(ActionEvent evento) 
			{
				
	     		TreePath selPath = treeDetalles.getPathForRow(treeDetalles.getSelectionRows()[0]);
	    		if (selPath != null) 
	    		{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
	    			if (!node.isLeaf())
	    			{				    	    				
	    				treeDetalles.expandRow(treeDetalles.getLeadSelectionRow());
	    			}
	    			else
	    			{
						Nodo nodoT = (Nodo) node.getUserObject();
							if (nodoT.getTipo() == 12) 
							{	
							CalculosDetalle calculosDetalle = new CalculosDetalle();
							calculosDetalle.frameCalculosDetalle.setLocationRelativeTo(frameCalculos);
							calculosDetalle.frameCalculosDetalle.setVisible(true);
							calculosDetalle.showAfiliacion(nodoT.getElemento(),nodoT.getLiquidacion(),nodoT.getNaf(),nodoT.getTramo());
							}
	    			}	    			
	    			
	    		}
			}
			});
		frameCalculos.getContentPane().add(btnVisualizar);
		
			btnTodo = new JButton("Todo");
			btnTodo.setBounds(30, 784, 77, 23);
			btnTodo.setToolTipText("Imprime todo el fichero de C\u00e1lculos.");
			btnTodo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			btnTodo.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
					+ System.getProperty("file.separator")+"impresion_icono3.png"));
			//Imprimir todo el fichero
			btnTodo.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evento) 
			{
				// Output goes to fPrint.tmp in the FicheroTMP folder. It is written as ISO-8859-1
				// and overwritten on every print.
				String sFich = Gestor_Configuracion.getParam("FicheroTMP") + System.getProperty("file.separator") + "fPrint.tmp";
				File sFichero=new File(sFich);
				BufferedWriter bw;
				try 
				{
					bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFichero), "ISO-8859-1"));
		    		DefaultMutableTreeNode nRoot = (DefaultMutableTreeNode) treeCalculos.getModel().getRoot();	    		
		    						
									bw.write(System.getProperty("line.separator") + 				
										System.getProperty("line.separator") +
										System.getProperty("line.separator") +
										nRoot.getUserObject().toString()	+
											System.getProperty("line.separator")																		
										);
			
									// Header values are read back from tbInfo by column index,
									// relying on the six-column order that rellenarTablaInfo
									// builds. Column 5 (Fecha Control) is printed before column 4
									// (Nº Liquidación).
									Object selObject = tbInfo.getModel().getValueAt(0, 0);
									// Each header line pads its left half with spaces to 40
									// characters, so the right-hand label starts in column 41. For
									// example, "   Tipo: " plus a one-character tipo is 10
									// characters and gets 30 spaces.
									String cad = "   CCC: " + selObject.toString();
									while(cad.length() < 40) cad += " ";
									bw.write(cad+
						               "Autorizado: "+ tbInfoAutorizado							
								       + System.getProperty("line.separator"));
			
									selObject = tbInfo.getModel().getValueAt(0, 1);
									cad = "   Periodo Liquidaci\u00f3n: " + selObject.toString();
									while(cad.length() < 40) cad += " ";
									bw.write(cad+
						               "Fecha/Hora \u00daltimo C\u00e1lculo: "+ tbInfoUltimoCalculo							
								       + System.getProperty("line.separator"));
			
									selObject = tbInfo.getModel().getValueAt(0, 2);
									cad = "   Periodo Presentaci\u00f3n: " + selObject.toString();
									while(cad.length() < 40) cad += " ";
									bw.write(cad+
						               "Estado: "+ tbInfoEstado							
								       + System.getProperty("line.separator"));
			
									selObject = tbInfo.getModel().getValueAt(0, 3);
									cad = "   Tipo: " + selObject.toString();
									while(cad.length() < 40) cad += " ";
									bw.write(cad);
			
									selObject = tbInfo.getModel().getValueAt(0, 5);
									bw.write("Fecha Control: " +  selObject.toString()
											+ System.getProperty("line.separator")
											);
			
									selObject = tbInfo.getModel().getValueAt(0, 4);
									bw.write("   N\u00ba Liquidaci\u00f3n: " +  selObject.toString()																								
											+ System.getProperty("line.separator"));
									
									bw.write(System.getProperty("line.separator"));
										
									// Walks the top-level children of treeCalculos in tree order.
									// The Cálculos Liquidación node is expanded into its
									// calculated data, every other child prints its label, and the
									// Trabajadores child is then expanded worker by worker.
									for (int k=0;k<nRoot.getChildCount();k++)
									{
							    		// Matched by label text, not by tipo; showCalculos titles
							    		// this node "Cálculos Liquidación >>".
							    		if (nRoot.getChildAt(k).toString().indexOf("C\u00e1lculos Liquidaci\u00f3n") > -1)
							    		{				    									    		
								    		DefaultMutableTreeNode nodeC = (DefaultMutableTreeNode) nRoot.getChildAt(k);
					    					Nodo nodoCL = (Nodo) nodeC.getUserObject();
					    					if (nodoCL.getTipo()== 4)  										
					    					{					
					    						// showCalculosTrab replaces the model of
					    						// treeDetalles, and that model is then read back as
					    						// the text to print. This also changes what the
					    						// visible detail pane shows.
					    						showCalculosTrab(nodoCL.getElemento(), nodoCL.getClave(),0);
					    					}
					    					
					    					actualizarArboles();
								    		
											DefaultMutableTreeNode nRootDC = (DefaultMutableTreeNode) treeDetalles.getModel().getRoot();
									    		bw.write(System.getProperty("line.separator") + 
									        			"C\u00e1lculos Liquidaci\u00f3n"
								                		);
										    			
										    			
									    		for (int n1=0;n1<nRootDC.getChildCount();n1++)
									    		{
									    			bw.write(System.getProperty("line.separator"));
									    			bw.write("   " + nRootDC.getChildAt(n1).toString() 
									    			);
									    		}
									    			bw.write(System.getProperty("line.separator"));

					    					
							    		}
							    		else
							    		{
							    			bw.write(System.getProperty("line.separator"));
							    			bw.write(nRoot.getChildAt(k).toString() + System.getProperty("line.separator"));
							    		}
					    		      // The Trabajadores test runs for every child, including the
					    		      // Cálculos one, after that child's own text has been
					    		      // written.
					    		      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nRoot.getChildAt(k);
											if (node.getUserObject().toString().indexOf("Trabajadores") > -1)
													{	
						    					for (int m2=0;m2<node.getChildCount();m2++)
						    					{
										    		DefaultMutableTreeNode nodeTr = (DefaultMutableTreeNode) node.getChildAt(m2);
							    					Nodo nodoD = (Nodo) nodeTr.getUserObject();										
						    				    	// For each worker, showTramos rebuilds treeDetalles
						    				    	// with that worker's tramos. After the loop, the
						    				    	// detail pane therefore shows the last worker's
						    				    	// tramos.
						    				    	showTramos(nodoD.getElemento(), nodoD.getClave());
										    		
										    			
						    				    	actualizarArboles();
								    				    
													DefaultMutableTreeNode nRootD = (DefaultMutableTreeNode) treeDetalles.getModel().getRoot();						       			
											    		bw.write(System.getProperty("line.separator") + 			    		
										        			
											    			nRootD.getUserObject().toString()
										                					
										                   );
															    			
											    		// Prints each tramo title and then its children. The
											    		// Información Afiliación child is not printed by its
											    		// label, which contains "Ver detall"; it is expanded
											    		// into the affiliation detail below instead.
											    		for (int n1=0;n1<nRootD.getChildCount();n1++)
											    		{
											    			bw.write(System.getProperty("line.separator"));
											    			bw.write(nRootD.getChildAt(n1).toString() + System.getProperty("line.separator"));
									    					
											    			for (int n2=0;n2<nRootD.getChildAt(n1).getChildCount();n2++)
											    			{
											    				if (nRootD.getChildAt(n1).getChildAt(n2).toString().indexOf("Ver detall") <= -1)
											    				{
											    					bw.write(nRootD.getChildAt(n1).getChildAt(n2).toString() + System.getProperty("line.separator"));
											    				}
											    				// For the Información Afiliación node, a
											    				// CalculosDetalle window is built and filled by
											    				// showAfiliacion, and its tree and table are
											    				// printed. The output is the tree root, each child
											    				// indented, then a Peculiaridades block that shows
											    				// "--" when the table is empty.
											    				if (nRootD.getChildAt(n1).getChildAt(n2).toString().indexOf("Informac") > -1)
											    				{	
																    DefaultMutableTreeNode nodeIA = (DefaultMutableTreeNode) nRootD.getChildAt(n1).getChildAt(n2);
																	Nodo nodoIA = (Nodo) nodeIA.getUserObject();
																	
																	// The window is kept invisible; it is used here only
																	// to produce the affiliation tree and table.
																	CalculosDetalle calculosDetalle = new CalculosDetalle();
																	calculosDetalle.frameCalculosDetalle.setLocationRelativeTo(frameCalculos);
																	calculosDetalle.frameCalculosDetalle.setVisible(false);
																	calculosDetalle.showAfiliacion(nodoIA.getElemento(),nodoIA.getLiquidacion(),nodoIA.getNaf(),nodoIA.getTramo());													
														    			
																		calculosDetalle.treeDetalle.updateUI();
						
																		DefaultMutableTreeNode nRootIA = (DefaultMutableTreeNode) calculosDetalle.treeDetalle.getModel().getRoot();
														    					bw.write(System.getProperty("line.separator") +
														    							nRootIA.getUserObject().toString()+System.getProperty("line.separator")
																        			);
			
																			    for (int n3=0;n3<nRootIA.getChildCount();n3++)
																			    {
																			    	bw.write("   " + nRootIA.getChildAt(n3).toString()+System.getProperty("line.separator"));
																			    }
																			    
																			    bw.write(System.getProperty("line.separator"));
																			    bw.write("Peculiaridades");
																		    	bw.write(System.getProperty("line.separator"));
			
																		    	if (calculosDetalle.tbInfo.getModel().getRowCount() == 0)
																		    	{  
																		    		bw.write("   --" + System.getProperty("line.separator"));																	    	
																		    		bw.write(System.getProperty("line.separator"));
																		    	}
																		    	else
																		    	{
																		    		// Each peculiarity row prints the first four table
																		    		// columns, by index 0 to 3: code, fraction/fee,
																		    		// incentivised group and value.
																		    		for (int i=0;i<calculosDetalle.tbInfo.getModel().getRowCount();i++)
																					{
																						Object selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 0);				
																						bw.write("   C\u00f3digo: " + selectedObject.toString());							 						
																		 
																						selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 1);	
																						bw.write("   Fracci\u00f3n/Cuota: " + selectedObject.toString());				
								 						
																						selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 2);				
																						bw.write("   Colectivo Incentivado: " + selectedObject.toString());							 						
																		 
																						selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 3);				
																						bw.write("   Valor: " + selectedObject.toString());							 						
			
																						bw.write(System.getProperty("line.separator"));
																					}
																					bw.write(System.getProperty("line.separator"));
																		    	}
						    				}
							    			
											    				// Grandchildren of the tramo, which are the warnings
											    				// under Avisos and the data lines under Cálculos
											    				// Tramos, are printed indented by three spaces.
											    				for (int n3=0;n3<nRootD.getChildAt(n1).getChildAt(n2).getChildCount();n3++)
											    				{				
														    			bw.write("   " + nRootD.getChildAt(n1).getChildAt(n2).getChildAt(n3).toString()+System.getProperty("line.separator")
														    					);
											    				}
											    	}
											    }
						    					}
											
													}
									}
							
				// Closed before printing so that all buffered text is in the file.
				bw.close();
				
					try 
                    {
                        // FilePlainPrinter prints the text file in landscape orientation. Print
                        // and write failures are only logged.
                        FilePlainPrinter.setOrientationPrinter(FilePlainPrinter.landscape);
                        FilePlainPrinter.imprimir(new File(sFich));
                    } 
                            catch (PrintException e) 
                            {
                                  e.printStackTrace();
                            }
                    		} catch (IOException e) 
                    		{

                            	e.printStackTrace();
                    		}
		    		    		}
			});
		frameCalculos.getContentPane().add(btnTodo);
		
		btnNaf = new JButton("Naf");
		btnNaf.setBounds(60, 784, 77, 23);
		btnNaf.setToolTipText("Imprime la informaci\u00f3n del Naf.");
		btnNaf.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnNaf.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
				+ System.getProperty("file.separator")+"impresion_icono3.png"));

		//Imprimir la información del Naf
		btnNaf.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evento) 
		{
			// Uses the same output file and header as btnTodo, followed only by the current
			// contents of treeDetalles. That content is a worker's Tramos tree, because the button
			// is enabled only in that case.
			String sFich = Gestor_Configuracion.getParam("FicheroTMP") + System.getProperty("file.separator") + "fPrint.tmp";
			File sFichero=new File(sFich);
			BufferedWriter bw;
			try 
			{
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFichero), "ISO-8859-1"));
	    		DefaultMutableTreeNode nRoot = (DefaultMutableTreeNode) treeCalculos.getModel().getRoot();	    		

							
								bw.write(System.getProperty("line.separator") +																	
									nRoot.getUserObject().toString()	+
										System.getProperty("line.separator")																		
									);
		
								Object selObject = tbInfo.getModel().getValueAt(0, 0);
								String cad = "   CCC: " + selObject.toString();
								while(cad.length() < 40) cad += " ";
								bw.write(cad+
					               "Autorizado: "+ tbInfoAutorizado							
							       + System.getProperty("line.separator"));
		
								selObject = tbInfo.getModel().getValueAt(0, 1);
								cad = "   Periodo Liquidaci\u00f3n: " + selObject.toString();
								while(cad.length() < 40) cad += " ";
								bw.write(cad+
					               "Fecha/Hora \u00daltimo C\u00e1lculo: "+ tbInfoUltimoCalculo							
							       + System.getProperty("line.separator"));
		
								selObject = tbInfo.getModel().getValueAt(0, 2);
								cad = "   Periodo Presentaci\u00f3n: " + selObject.toString();
								while(cad.length() < 40) cad += " ";
								bw.write(cad+
					               "Estado: "+ tbInfoEstado							
							       + System.getProperty("line.separator"));
		
								selObject = tbInfo.getModel().getValueAt(0, 3);
								cad = "   Tipo: " + selObject.toString();
								while(cad.length() < 40) cad += " ";
								bw.write(cad);
		
								selObject = tbInfo.getModel().getValueAt(0, 5);
								bw.write("Fecha Control: " +  selObject.toString()
										+ System.getProperty("line.separator")
										);
		
								selObject = tbInfo.getModel().getValueAt(0, 4);
								bw.write("   N\u00ba Liquidaci\u00f3n: " +  selObject.toString()																								
										+ System.getProperty("line.separator"));
																
								bw.write(System.getProperty("line.separator"));
	    								
						    // From here only treeDetalles is printed, as it stands: its root
						    // title, each tramo and its children, with the same Información
						    // Afiliación expansion as btnTodo.
						    DefaultMutableTreeNode nRootD = (DefaultMutableTreeNode) treeDetalles.getModel().getRoot();						       			
				    		bw.write(
				        			
					    			nRootD.getUserObject().toString()
				                					
				                   );
				            bw.write(System.getProperty("line.separator"));	    			
				    		for (int n1=0;n1<nRootD.getChildCount();n1++)
				    		{
				    			bw.write(System.getProperty("line.separator"));
				    			bw.write(nRootD.getChildAt(n1).toString() + System.getProperty("line.separator"));
		    					
				    			for (int n2=0;n2<nRootD.getChildAt(n1).getChildCount();n2++)
				    			{
				    				if (nRootD.getChildAt(n1).getChildAt(n2).toString().indexOf("Ver detall") <= -1)
				    				{
				    					bw.write(nRootD.getChildAt(n1).getChildAt(n2).toString() + System.getProperty("line.separator"));
				    				}
				    				if (nRootD.getChildAt(n1).getChildAt(n2).toString().indexOf("Informac") > -1)
				    				{	

									    DefaultMutableTreeNode nodeIA = (DefaultMutableTreeNode) nRootD.getChildAt(n1).getChildAt(n2);
										Nodo nodoIA = (Nodo) nodeIA.getUserObject();
										
										CalculosDetalle calculosDetalle = new CalculosDetalle();
										calculosDetalle.frameCalculosDetalle.setLocationRelativeTo(frameCalculos);
										calculosDetalle.frameCalculosDetalle.setVisible(false);
										calculosDetalle.showAfiliacion(nodoIA.getElemento(),nodoIA.getLiquidacion(),nodoIA.getNaf(),nodoIA.getTramo());													
							    			
											calculosDetalle.treeDetalle.updateUI();

											DefaultMutableTreeNode nRootIA = (DefaultMutableTreeNode) calculosDetalle.treeDetalle.getModel().getRoot();
							    					bw.write(System.getProperty("line.separator") +
							    							nRootIA.getUserObject().toString()
													        			);
							    					bw.write(System.getProperty("line.separator"));

												    for (int n3=0;n3<nRootIA.getChildCount();n3++)
												    {
												    	bw.write("   " + nRootIA.getChildAt(n3).toString()+System.getProperty("line.separator"));
												    }
												    
												    bw.write(System.getProperty("line.separator"));
												    bw.write("Peculiaridades");
											    	bw.write(System.getProperty("line.separator"));

											    	if (calculosDetalle.tbInfo.getModel().getRowCount() == 0)
											    	{  
											    		bw.write("   --" + System.getProperty("line.separator"));																	    	
											    		bw.write(System.getProperty("line.separator"));
											    	}
											    	else
											    	{
											    		for (int i=0;i<calculosDetalle.tbInfo.getModel().getRowCount();i++)
														{
															Object selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 0);				
															bw.write("   C\u00f3digo: " + selectedObject.toString());							 						
											 
															selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 1);	
															bw.write("   Fracci\u00f3n/Cuota: " + selectedObject.toString());				
	 						
															selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 2);				
															bw.write("   Colectivo Incentivado: " + selectedObject.toString());							 						
											 
															selectedObject = calculosDetalle.tbInfo.getModel().getValueAt(i, 3);				
															bw.write("   Valor: " + selectedObject.toString());							 						

															bw.write(System.getProperty("line.separator"));
														}
														bw.write(System.getProperty("line.separator"));
											    	}
				    				}
				    				for (int n3=0;n3<nRootD.getChildAt(n1).getChildAt(n2).getChildCount();n3++)
				    				{				
						    			bw.write("   " + nRootD.getChildAt(n1).getChildAt(n2).getChildAt(n3).toString()+System.getProperty("line.separator")
						    					);
				    				}
				    			}
				    		}
							
			bw.close();
			
				try 
                {
                    FilePlainPrinter.setOrientationPrinter(FilePlainPrinter.landscape);
                    FilePlainPrinter.imprimir(new File(sFich));
                } 
                        catch (PrintException e) 
                        {
                              e.printStackTrace();
                        }
                		} catch (IOException e) 
                		{

                        	e.printStackTrace();
                		}
	    		    		}
		});
		
		// Disabled until a click or selection in treeCalculos shows a Tramos tree.
		btnNaf.setEnabled(false);
		frameCalculos.getContentPane().add(btnNaf);

			btnExpandir = new JButton("Expandir");
			// Created hidden; the tree listeners still keep its label, icon and bExpand in step.
			btnExpandir.setVisible(false);
			btnExpandir.setBounds(129, 784, 77, 23);
			btnExpandir.setToolTipText("Expande/Contrae las ramas del fichero de respuestas.");
			btnExpandir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
					+ System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));
			//Expandir/Contraer
			btnExpandir.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evento) 
			{
						if (bExpand)
						{
			    			// getRowCount is read again on every pass, so rows revealed by
			    			// expanding row i are reached and expanded in turn, opening every
			    			// level.
			    			for (int i=0; i < treeCalculos.getRowCount(); i++) 
			    			{
			    				treeCalculos.expandRow(i);
			    				btnExpandir.setText("Contraer");
			    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
			    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono6.png"));
			    				bExpand = false;
			    			}

			    			for (int i=0; i < treeDetalles.getRowCount(); i++) 
			    			{
			    				treeDetalles.expandRow(i);
			    				btnExpandir.setText("Contraer");
			    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
			    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono6.png"));
			    				bExpand = false;
			    			}
		    			
						}
						else
			    		{
			    			// Collapses from the top. Once row 0, the root, collapses, the row
			    			// count drops to 1 and the loop ends.
			    			for (int i=0; i < treeCalculos.getRowCount(); i++) 
			    			{
			    				treeCalculos.collapseRow(i);
			    				btnExpandir.setText("Expandir");
			    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
			    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));
			    				bExpand = true;
			    			}

			    			for (int i=0; i < treeDetalles.getRowCount(); i++) 
			    			{
			    				treeDetalles.collapseRow(i);
			    				btnExpandir.setText("Expandir");
			    				btnExpandir.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
			    						+ System.getProperty("file.separator")+"comunicacion_buzon_icono5.png"));
			    				bExpand = true;
			    			}
						}	
			    		}
	    		}
			);
		frameCalculos.getContentPane().add(btnExpandir);
		
		// Hidden zero-size label. Its tooltip text doubles as the address opened in the desktop
		// browser when the label is pressed.
		lblSegSocial = new JLabel("");
		lblSegSocial.setBounds(211, 795, 0, 0);
		lblSegSocial.setToolTipText("http://www.seg-social.es");
		lblSegSocial.setVisible(false);
		lblSegSocial.setFont(new Font("Arial", Font.PLAIN, 12));
		lblSegSocial.setBackground(SystemColor.activeCaptionBorder);
		lblSegSocial.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
				+ System.getProperty("file.separator")+"seg_social.png"));
		lblSegSocial.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
		lblSegSocial.addMouseListener(new MouseAdapter() 
		{
	      public void mousePressed(MouseEvent evento) 
	      {
	  		try {
				// Invalid addresses and I/O failures from the browser call are only logged.
				Desktop.getDesktop().browse(new URI(lblSegSocial.getToolTipText()));
			} 
	  		catch (IOException e) 
	  		{
				e.printStackTrace();
			} 
	  		catch (URISyntaxException e) 
	  		{
				e.printStackTrace();
			}
	      }

	    }
	     ); 
		
		// Holds the NAF search field and its button. The matte border draws lines only above and
		// below.
		panelBuscar = new JPanel();
		panelBuscar.setBorder(new MatteBorder(1, 0, 1, 0, new Color(0, 0, 0)));
		panelBuscar.setBounds(29, 430, 163, 28);
		frameCalculos.getContentPane().add(panelBuscar);
		panelBuscar.setLayout(null);
		
			txtCriterioBusqueda = new JTextField();
			txtCriterioBusqueda.setBounds(0, 0, 97, 28);
			txtCriterioBusqueda.setToolTipText("Buscar NAF");
			txtCriterioBusqueda.setText("Buscar NAF");
			txtCriterioBusqueda.setForeground(Color.GRAY);
			txtCriterioBusqueda.setFont(new Font("Arial", Font.PLAIN, 12));
			txtCriterioBusqueda.setColumns(10);
			txtCriterioBusqueda.addKeyListener(new KeyAdapter() 
			{
				// Consumes any typed character that is not a digit or backspace, and any character
				// once the field already holds 12. Typing alone therefore never takes the field
				// past 12 characters.
				public void keyTyped(KeyEvent e) 
				{
	            	char caracter = e.getKeyChar();
	            	
	                if (((caracter < '0') || (caracter > '9')) && (caracter != '\b'))
	                {
	                    e.consume();
	                }		
	                
			   		String Caracteres=txtCriterioBusqueda.getText();
					if (Caracteres.length() >= 12) 
					{
						e.consume();
			        }		    
	            }
			});
			
			txtCriterioBusqueda.addMouseListener(new MouseAdapter() 
			{
				public void mouseClicked(MouseEvent evento)
				{
			    	// The first click clears the placeholder and switches to black text; later
			    	// clicks keep what was typed.
			    	if (primerabusqueda)
					{				
			    		txtCriterioBusqueda.setText("");
			    		txtCriterioBusqueda.setForeground(Color.BLACK);
				    		    	
						primerabusqueda = false;
						btnBusqueda.setEnabled(true);
					}
				}
			});
		
			panelBuscar.add(txtCriterioBusqueda);
			
			btnBusqueda = new JButton("Naf");
			btnBusqueda.setBounds(97, 0, 77, 28);
			btnBusqueda.setToolTipText("<html>Buscar</html>");
			btnBusqueda.setFont(new Font("Arial", Font.PLAIN, 12));
			btnBusqueda.setIcon(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen")
					+ System.getProperty("file.separator")+"impresion_icono4.png"));
			btnBusqueda.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evento){
				
				// Left-pads the entry with zeros to 12 characters before the search, writing each
				// step back into the field. For example, "123" becomes "000000000123".
				if (txtCriterioBusqueda.getText().trim().length() != 0)	
					{
					int j=0;
					while (txtCriterioBusqueda.getText().length() < 12)
					{
						txtCriterioBusqueda.setText("0"+txtCriterioBusqueda.getText());
						j++;
					}
					buscarNAF(txtCriterioBusqueda.getText());
				}
				else
				{
					MensajeEmergente.advertencia("Inserte el NAF a buscar");
				}
			  }
			});
			// Disabled until the first click in the search field clears the placeholder.
			btnBusqueda.setEnabled(false);
			panelBuscar.add(btnBusqueda);
		
		frameCalculos.getContentPane().add(lblSegSocial);
		
	}
	
	/**
	 * Se encarga de cambiar el ancho de cada columna de la lista en base 
	 * al ancho de la ventana.
	 * 
	 */
	private void setAnchoColumnas() 
	{
		// Widths are percentages of the frame width, not of the table: 16, 20, 20, 5, 18 and 21,
		// which add up to 100. Integer division truncates, so a frame 740 pixels wide gives 118,
		// 148, 148, 37, 133 and 155.
		int anchoTabla = frameCalculos.getWidth(); 	// Ancho total de la tabla.
		int anchoColumna = 0; 						// Ancho para la columna actual.
		int anchoColumnaMin = 0; 					// Ancho para la columna mínimo.
		int anchoColumnaMax = 0; 					// Ancho para la columna máximo.
		TableColumn columnaTabla = null; 			//Para almacenar la columna actual.
		
		// Minimum, preferred and maximum are set to the same value, fixing each column to its
		// share. Any column past index 5 has no case and reuses the values computed for the column
		// before it.
		for (int i = 0; i < tbInfo.getColumnCount(); i++) 
		{
			columnaTabla = tbInfo.getColumnModel().getColumn(i);
			switch (i) 
			{
			case 0: 
				anchoColumna = (anchoTabla * 16) / 100; 	// Se establece el ancho al %16.
				anchoColumnaMin = (anchoTabla * 16) / 100; 	// El mínimo para esta columna será un %16.
				anchoColumnaMax = (anchoTabla * 16) / 100; 	// El máximo para esta columna será un %16.
				break;
				
			case 1: 
				anchoColumna = (anchoTabla * 20) / 100; 	// Se establece el ancho al %20.
				anchoColumnaMin = (anchoTabla * 20) / 100; 	// El mínimo para esta columna será un %20.
				anchoColumnaMax = (anchoTabla * 20) / 100; 	// El máximo para esta columna será un %20.
				break;
	
			case 2: 
				anchoColumna = (anchoTabla * 20) / 100; 	// Se establece el ancho al %20.
				anchoColumnaMin = (anchoTabla * 20) / 100; 	// El mínimo para esta columna será un %20.
				anchoColumnaMax = (anchoTabla * 20) / 100; 	// El máximo para esta columna será un %20.
				break;
				
			case 3: 
				anchoColumna = (anchoTabla * 5) / 100; 	// Se establece el ancho al %5.
				anchoColumnaMin = (anchoTabla * 5) / 100; 	// El mínimo para esta columna será un %5.
				anchoColumnaMax = (anchoTabla * 5) / 100; 	// El máximo para esta columna será un %5.
				break;

			case 4: 
				anchoColumna = (anchoTabla * 18) / 100; 	// Se establece el ancho al %18.
				anchoColumnaMin = (anchoTabla * 18) / 100; 	// El mínimo para esta columna será un %18.
				anchoColumnaMax = (anchoTabla * 18) / 100; 	// El máximo para esta columna será un %18.
				break;	
				
			case 5: 
				anchoColumna = (anchoTabla * 21) / 100; 	// Se establece el ancho al %21.
				anchoColumnaMin = (anchoTabla * 21) / 100; 	// El mínimo para esta columna será un %21.
				anchoColumnaMax = (anchoTabla * 21) / 100; 	// El máximo para esta columna será un %21.
				break;
				
			}
			columnaTabla.setPreferredWidth(anchoColumna); 	// Se actualiza el tamaño de la columna.
			columnaTabla.setMinWidth(anchoColumnaMin); 		// Se actualiza el tamaño mínimo de la columna.
			columnaTabla.setMaxWidth(anchoColumnaMax); 		// Se actualiza el tamaño máximo de la columna.
		}
	
	}


	/**
	 * Obtiene el fichero, lo valida y a continuación lo formatea.
	 * 
	 * @param f Fichero a visualizar (File).
	 * 
	 */	
	public void showXMLTree(File f) 
	{
		frameCalculos.setTitle("WinCreta Beta: Visualizaci\u00f3n  del fichero " 
				+ f.getName()
				);
			
		// External general and parameter entities are turned off, so entity references in the file
		// are not loaded from outside it.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File xmlFile = f;
		
		// tempFile writes the rewritten copy to tmp.xml and returns "Calculos" or an empty string,
		// which becomes the root label. The parse below reads that copy, not f.
		String s = tempFile(xmlFile);
		xmlFile=new File(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroTMP") 
				+ System.getProperty("file.separator")
				+"tmp.xml"
				);
		try 
		{
			DefaultMutableTreeNode rlc = new DefaultMutableTreeNode(s);
			DefaultTreeModel modelo=new DefaultTreeModel(rlc);
			treeCalculos.setModel(modelo);
		
			Document document = builder.build(xmlFile);
			Element rootNode = document.getRootElement();
			
			// Children are taken from last to first, and runTree inserts each one at index 0, so
			// they end up in document order. For children A, B, C the inserts give C, then B, C,
			// then A, B, C.
			for (int i = 0; i < rootNode.getChildren().size(); i++) 
			{
				runTree(modelo, rlc, rootNode, rootNode.getChildren().get(rootNode.getChildren().size() - i - 1));

			}
			// getRowCount grows as rows open, so every level ends up expanded.
			for (int i = 0; i < treeCalculos.getRowCount(); i++) 
			{
				treeCalculos.expandRow(i);
			}
		}
		catch (JDOMException e) 
		{
			treeCalculos.removeAll(); 
			new Mensajes("Fichero no v\u00e1lido: " + e.toString(),Mensajes.advertencia);			
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Recorre el nodo llamado de forma recursiva.
	 * 
	 * @param modelo Modelo del Tree (DefaultTreeModel).
	 * @param parent Nodo padre. (DefaultMutableTreeNode)
	 * @param rootNode Elemento raiz del nodo (Element).
	 * @param child Elemento sobre el que se aplica directamente el algoritmo (Element).
	 * 
	 */	
	private void runTree(DefaultTreeModel modelo, DefaultMutableTreeNode parent,Element rootNode, Element child) 
	{
		// A leaf element shows "name: trimmed text". An element with children shows only its name,
		// and its own text is not displayed.
		DefaultMutableTreeNode nodo;
		if (child.getChildren().size() == 0) 
		{	
		    nodo = new DefaultMutableTreeNode(child.getName() + ": "+ child.getTextTrim());
		    
		} 
		else 
		{
			nodo = new DefaultMutableTreeNode(child.getName() );					
		}

		// Inserting at index 0 reverses the order, and the loop compensates by walking the
		// children from the last one.
		modelo.insertNodeInto(nodo, parent, 0);
		for (int i = child.getChildren().size() - 1; i >=0 ; i--) 
		{
			runTree(modelo, nodo, child, child.getChildren().get(i));
		}
		
	}
	
	/**
	 * Genera un fichero temporal con el contenido del fichero, sustituyendo la
	 * etiqueta raíz de cálculos por "&lt;Calculos&gt;".
	 * 
	 * @param f Fichero del que se obtiene el contenido (File).
	 * @return "Calculos" si la raíz es de cálculos, cadena vacía en otro caso.
	 * 
	 */	
	private String tempFile(File f)
	{
	 	// Three flags form a line-by-line state machine: the first line is copied as is, the
	 	// second is checked for the Calculos root tag, and every later line is copied unchanged.
	 	boolean firstLine=true;
		boolean secondLine=false;
		boolean otherLine=false;
		String tipoXML="";		
	    try 
	    {
	        FileInputStream fileInputStreamXML = new FileInputStream(f);
	        // Reading and writing as ISO-8859-1 maps every byte to one character, so content is
	        // copied byte for byte, except that line endings become the platform separator.
	        InputStreamReader inputStreamReaderXML = new InputStreamReader(fileInputStreamXML, "ISO-8859-1");
	        BufferedReader bufferedReaderXML = new BufferedReader(inputStreamReaderXML); 

	        FileOutputStream fileOutputStreamXML = new FileOutputStream(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroTMP") 
					+ System.getProperty("file.separator")
		 			+"tmp.xml"
		 			);
	        
	        OutputStreamWriter outputStreamWriterXML = new OutputStreamWriter(fileOutputStreamXML, "ISO-8859-1");
	        BufferedWriter bufferedWriterXML = new BufferedWriter(outputStreamWriterXML); 

	        String lineaXMLEnvio = null;
	        while((lineaXMLEnvio = bufferedReaderXML.readLine()) != null)
	        {
	        	if (firstLine)
	        	{
	        		bufferedWriterXML.write(lineaXMLEnvio+ System.getProperty("line.separator"));
					firstLine = false;
					secondLine = true;		
	        	}
	        	else if (secondLine)
	        	{
			        // A second line starting with <Calculos is replaced by a bare <Calculos> tag,
			        // dropping anything else on that line, such as attributes. Only line two is
			        // checked, so a root tag on any other line is copied untouched.
			        if (lineaXMLEnvio.trim().startsWith("<Calculos"))
					{
			        	bufferedWriterXML.write("<Calculos>"+ System.getProperty("line.separator"));		
			        	tipoXML="Calculos";
					}
			        else
	        		{
	        			bufferedWriterXML.write(lineaXMLEnvio+ System.getProperty("line.separator"));		
	        		}
	        		
					firstLine = false;
					secondLine = false;
					otherLine = true;		
	        	}
	        	else if (otherLine)
	        	{
	        		bufferedWriterXML.write(lineaXMLEnvio+ System.getProperty("line.separator"));
	        	}
	        	
	        }
	        bufferedReaderXML.close();
	        inputStreamReaderXML.close();
	        fileInputStreamXML.close();   
	        bufferedWriterXML.close();
	        outputStreamWriterXML.close();
	        fileOutputStreamXML.close();
	    }catch(Exception e)
	    {	        	
	        	e.printStackTrace();
	        	// A copy left by an earlier file must not be shown as this one
	        	new File(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroTMP") 
					+ System.getProperty("file.separator")
		 			+"tmp.xml").delete();
	    }
	    // Returns an empty string when line two holds no Calculos tag, or when reading fails.
	    return tipoXML;
	}
	
	/**
	 * Obtiene la raiz del fichero de cálculos y lo visualiza en el árbol.
	 * 
	 * @param f Fichero a visualizar (File).
	 * 
	 */			
	public void showCalculos(File f) 
	{
		frameCalculos.setTitle("WinCreta Beta: Visualizaci\u00f3n  del fichero " 
				+ f.getName()
				);
			
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File xmlFile = f;
		
		// The returned root type is not used here; only the tmp.xml copy matters.
		tempFile(xmlFile);
		
		xmlFile=new File(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroTMP") 
				+ System.getProperty("file.separator")
				+"tmp.xml"
				);
	
		try 
		{
			Element rootNode = null;
			// Parse errors are only logged and leave rootNode null. The first getChild below then
			// throws NullPointerException, and the final catch disposes the window and reports the
			// file as invalid XML.
			try 
			{
				Document document = builder.build(xmlFile);			
				rootNode = document.getRootElement();
			} 
			catch (JDOMException e2) 
			{
				e2.printStackTrace();
			} 
			catch (IOException e2) 
			{
				e2.printStackTrace();
			}
			
			
			//Obtención del Autorizado.
			if (rootNode.getChild(etiquetaAutorizado) != null)
			{
				// Autorizado is a direct child of the root. When it is absent, the field keeps its
				// previous value, which is empty for a new instance.
				tbInfoAutorizado = rootNode.getChildTextTrim(etiquetaAutorizado);
			}
			
			//Obtención de la referencia externa.
			if (rootNode.getChild(etiquetaReferenciaExterna) != null)
			{
				tbInfoReferenciaExterna = rootNode.getChildTextTrim(etiquetaReferenciaExterna);
			}
			
			// The external reference appears in the root label, which the treeCalculos renderer
			// paints black because the label starts with Cálculos.
			String literalRaiz = "C\u00e1lculos (Referenc\u00eda Externa: " + tbInfoReferenciaExterna + " )";
			DefaultMutableTreeNode rootTreeCalculos = new DefaultMutableTreeNode(literalRaiz);
			rootTreeCalculos.setUserObject(rootTreeCalculos.getUserObject().toString()); 

			DefaultTreeModel modelo = new DefaultTreeModel(rootTreeCalculos);
			treeCalculos.setModel(modelo);
			

			Element eLiquidacion = null;			
			eLiquidacion = rootNode.getChild(etiquetaLiquidacion);

			// All header data lives under Liquidacion. Without that element only the empty root is
			// shown, and the header table, lblRef and treeDetalles are left as they were.
			if (eLiquidacion != null)
			{
				Element eCcc = eLiquidacion.getChild(etiquetaCcc);
				if (eCcc != null)
				{
					rellenarCcc(eCcc);
				}
				else tbInfoCcc = "";				
				
				Element ePDesde = eLiquidacion.getChild(etiquetaPeriodoDesde);
				Element ePHasta = eLiquidacion.getChild(etiquetaPeriodoHasta);
				
				// The period needs both Desde and Hasta; otherwise it is blank.
				if ((ePDesde != null) && (ePHasta != null))
				{
					rellenarPeriodoDesdeHasta(ePDesde,ePHasta);
				}
				else tbInfoDesdeHasta = "";	
				
				
				Element eTipo = eLiquidacion.getChild(etiquetaTipo);
				if (eTipo != null)
				{
					tbInfoTipo = eTipo.getTextTrim();				
				}
				else tbInfoTipo = "";			
				
				Element eFControl = eLiquidacion.getChild(etiquetaFechaControl);
				if (eFControl != null)
				{
					rellenarFechaControl(eFControl);
				}
				else tbInfoFControl = "";
				
				Element ePPresent = eLiquidacion.getChild(etiquetaPeriodoPresentacion);
				if (ePPresent != null)
				{
					rellenarPeriodoPresentacion(ePPresent);
				}
				else tbInfoPresentacion = "";
				
				Element eNLiquidacion = eLiquidacion.getChild(etiquetaNumeroLiquidacion);
				if (eNLiquidacion != null)
				{
					tbInfoNLiqu = eNLiquidacion.getTextTrim();				
				}
				else tbInfoNLiqu = "";				
			

				// Unlike the other fields, Estado is not reset when the element is missing.
				Element eEstado = eLiquidacion.getChild(etiquetaEstado);
				if (eEstado != null)
				{
					tbInfoEstado = eEstado.getTextTrim();				
				}
								
				Element eFUltimoCalculo = eLiquidacion.getChild(etiquetaFechaUltimoCalculo);
				Element eHUltimoCalculo = eLiquidacion.getChild(etiquetaHoraUltimoCalculo);
				
				// A missing date gives an empty string; a date without a time gives the date
				// alone.
				tbInfoUltimoCalculo = rellenarUltimoCambio(eFUltimoCalculo,eHUltimoCalculo);
				
				// Installs the six-column model from the strings gathered above, so it must run
				// after all of them are set.
				rellenarTablaInfo();
				
				lblRef.setText("Autorizado: "+ tbInfoAutorizado+" | "
							  +"Fecha/Hora \u00daltimo C\u00e1lculo: "+ tbInfoUltimoCalculo+" | "
							  +"Estado: "+ tbInfoEstado
						);
				
				//Búsqueda de los nodos Avisos y su visualización en el árbol.
				Element eAvisos = eLiquidacion.getChild(etiquetaAvisos);
				if (eAvisos != null)
				{
					// Each child node carries a Nodo holding its label, its tipo for dispatch, the
					// XML element to show, and clave, which here is the liquidation number used in
					// the detail titles.
					Nodo nodoAvisos = new Nodo("Avisos >>",3, eAvisos, tbInfoNLiqu);			
					DefaultMutableTreeNode nodeAvisos = new DefaultMutableTreeNode(nodoAvisos);
					modelo.insertNodeInto(nodeAvisos, rootTreeCalculos, rootTreeCalculos.getChildCount());					
				}	
				
				//Búsqueda de los nodos Cálculos Liquidación y su visualización en el árbol.
				Element eCalculosLiquidacion = eLiquidacion.getChild(etiquetaCalculosLiquidacion);
				if (eCalculosLiquidacion != null)
				{
					Nodo nodoCalculosLiquidacion = new Nodo("C\u00e1lculos Liquidaci\u00f3n >>",4,eCalculosLiquidacion,tbInfoNLiqu);			
					DefaultMutableTreeNode nodeCalculosLiquidacion = new DefaultMutableTreeNode(nodoCalculosLiquidacion);
					modelo.insertNodeInto(nodeCalculosLiquidacion, rootTreeCalculos, rootTreeCalculos.getChildCount());	
					
					// Records the row that setSelectionRow selects below.
					filaNodoCalculos = modelo.getChildCount(rootTreeCalculos);
				}		
				
				//Búsqueda de los nodos Trabajadores y su visualización en el árbol.
				Element eTrabajadores = eLiquidacion.getChild(etiquetaTrabajadores);
				if (eTrabajadores != null)
				{
					// Trabajadores has tipo 6 and no element. It becomes a branch, so clicks only
					// expand it.
					Nodo nodoTrabajadores = new Nodo("Trabajadores",6,null,null);
					DefaultMutableTreeNode nodeTrabajadores = new DefaultMutableTreeNode(nodoTrabajadores);
					modelo.insertNodeInto(nodeTrabajadores, rootTreeCalculos, rootTreeCalculos.getChildCount());	
					
					List<Element> eTrabajador = eTrabajadores.getChildren(etiquetaTrabajador);
				
					for(int i = 0; i < eTrabajador.size(); i++)
					{	
						// Each worker becomes a tipo 7 leaf labelled "NAF: " plus the trimmed Naf
						// text, carrying its Tramos element and the NAF as clave. A Trabajador
						// without Naf throws NullPointerException, which ends in the general catch
						// and closes the window.
						Nodo nodoTrabajador = new Nodo("NAF: " + eTrabajador.get(i).getChild(etiquetaNaf).getTextTrim(),7,eTrabajador.get(i).getChild(etiquetaTramos),eTrabajador.get(i).getChild(etiquetaNaf).getTextTrim());
						DefaultMutableTreeNode nodeTrabajador = new DefaultMutableTreeNode(nodoTrabajador);
						modelo.insertNodeInto(nodeTrabajador, nodeTrabajadores, nodeTrabajadores.getChildCount());
					}
				}			
			
				// Expandir todos los nodos.
				for (int i = 0; i < treeCalculos.getRowCount(); i++) 
				{
					treeCalculos.expandRow(i);
				}
				
				// Selecting the Cálculos Liquidación row fires the selection listener, which shows
				// its calculated data; the explicit call below repeats this with the same
				// arguments. Without a Cálculos node the row is 0, the root, the listener skips
				// it, and the call receives null and leaves treeDetalles unchanged.
				treeCalculos.setSelectionRow(filaNodoCalculos);
				showCalculosTrab(eCalculosLiquidacion,tbInfoNLiqu,0);
				
				// The header table is made read-only and unselectable.
				tbInfo.setEnabled(false);
				tbInfo.setColumnSelectionAllowed(false);
				
				actualizarArboles();
			}
				
				
		}
		catch (OutOfMemoryError e)
		{
			    // On OutOfMemoryError both trees are replaced by "Problemas de memoria"
			    // placeholders and the wait cursors are reset. System.gc only requests a
			    // collection.
			    System.gc();
			    
			    splitPaneContenedor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				splitPaneDetalle.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				spDetalle1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				spDetalle2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				treeCalculos.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				treeDetalles.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			  			
			  //Crea un árbol que permite un sinnúmero de nodos.
				DefaultMutableTreeNode rootTree1 = new DefaultMutableTreeNode("Problemas de memoria");
				DefaultTreeModel modelo1 = new DefaultTreeModel(rootTree1);
				
				//Crea un árbol que permite un sinnúmero de nodos.
				DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode("Problemas de memoria");
				DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
					
			    treeCalculos.setModel(modelo1);
			    treeDetalles.setModel(modelo);

				actualizarArboles();
		}		
		catch (Exception e) 
		{	
	        // Any other exception, including a missing or unparsable file, closes this window and
	        // reports the file as not valid XML.
	        frameCalculos.dispose();  
			MensajeEmergente.error("El fichero " 
					+ f.getName() 
					+ " no es un fichero XML v\u00e1lido.");
		}
		
	}
	
	/**
	 * Muestra en el árbol los Avisos.
	 * 
	 * @param elemento Nodo (Element).
	 * @param clave Número de la liquidación o Naf al que está expandido el árbol (String).
	 * @param tipo Tipo: 0 Avisos Liquidación / 1 Avisos Trabajador.
	 * 
	 */	
	public void showAvisos(Element elemento, String clave, int tipo)  
	{
		try 
		{
		// With an Avisos element, the root is titled with clave and gets one tipo 0 leaf per Aviso
		// child, labelled "code , description". Without one, the root is a "Sin avisos" title with
		// no children. In both cases treeDetalles gets a new model.
		if (elemento != null)	
		{	
			String tituloRaiz = "";
			// tipo 0 titles the tree by liquidation number; any other value titles it by worker
			// NAF.
			if (tipo == 0)
			{
				tituloRaiz = "Avisos de la liquidaci\u00f3n: " + clave; 
			}
				else tituloRaiz = "Avisos del trabajador con NAF: " + clave; 
			
			//Crear un árbol que permite un sinnúmero de nodos.	
			DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode(tituloRaiz);
			DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
			treeDetalles.setModel(modelo);

			
			List<Element> avisos = elemento.getChildren(etiquetaAviso);
			for (int i = 0; i < avisos.size(); i++)
			{
				Nodo nodoAviso = new Nodo(detalleAvisos(avisos.get(i),modelo),0,null,clave);
				DefaultMutableTreeNode nodeAviso = new DefaultMutableTreeNode(nodoAviso);
				modelo.insertNodeInto(nodeAviso, rootTree, rootTree.getChildCount());
			}		
		}		   
		else 
		{
			String tituloRaiz = "";
			
			if (tipo == 0)
			{
				tituloRaiz = "Sin avisos de la liquidaci\u00f3n: " + clave ;	   
			}
			else tituloRaiz = "Sin avisos del trabajador con NAF: " + clave;		
				
			//Crear un árbol que permite un sinnúmero de nodos.	
			DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode(tituloRaiz);
			DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
			treeDetalles.setModel(modelo);
		}		
		
		}
		catch (Exception e) 
		{
			e.printStackTrace();	
		}

	}
	
	/**
	 * Muestra en el árbol los Cálculos del trabajador.
	 * 
	 * @param elemento Nodo (Element).
	 * @param clave Número de la liquidación o Naf al que está expandido el árbol (String).
	 * @param tipo Tipo: 0 Cálculos Liquidación / 1 Cálculos Trabajador.
	 * 
	 */		
	public void showCalculosTrab(Element elemento, String clave, int tipo)  
	{
		try {
		// A null element leaves treeDetalles with whatever model it already had.
		if (elemento != null)	
		{			
			String tituloRaiz = "" ;
			if (tipo == 0 ) tituloRaiz = "Datos calculados" ;
			else tituloRaiz = "Datos calculados del trabajador con NAF: " + clave; 
			
			DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode(tituloRaiz);
			DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
			treeDetalles.setModel(modelo);

			List<Element> eDatoCalculado = elemento.getChildren(etiquetaDatoCalculado);
			for (int i = 0; i < eDatoCalculado.size(); i++)
			{
					String detalleDato =  lineaDatoCalculado(eDatoCalculado.get(i));
					// Each DatoCalculado becomes a tipo 1 leaf. Its clave is always tbInfoNLiqu,
					// whatever clave was passed in.
					Nodo nodoDatoC =new Nodo(detalleDato,1,null, tbInfoNLiqu);
					DefaultMutableTreeNode nodeDatoC = new DefaultMutableTreeNode(nodoDatoC);
					modelo.insertNodeInto(nodeDatoC, rootTree, rootTree.getChildCount());
			}	
			
			// In the liquidation case the root is expanded, so the data lines show without a
			// click.
			if (tipo == 0)
				treeDetalles.expandRow(0);
						
		}	
		
		}
		catch (Exception e) 
		{
			e.printStackTrace();	
		}

	}
	
	/**
	 * Muestra en el árbol los Tramos.
	 * 
	 * @param elemento Nodo (Element).
	 * @param clave Naf del trabajador (String).
	 * 
	 */	
	public void showTramos(Element elemento, String clave)  
	{
		try 
		{
			// When clave is null, the title ends in "NAF: ".
			String tituloRaiz = "Tramos del trabajador con NAF: ";
					
			if (clave != null)
			{
				tituloRaiz += clave;
			}	
			
			DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode(tituloRaiz);
			DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
			treeDetalles.setModel(modelo);
			
			// elemento must not be null: getChildren would throw, the catch would log it, and
			// treeDetalles would keep the new empty root set just above.
			List<Element> eTramo = elemento.getChildren(etiquetaTramo);			
			for (int i = 0; i < eTramo.size(); i++)
			{
				// Each Tramo becomes a tipo 11 branch titled by detalleTramo. Its children come in
				// this order: Días Cotizados, Información Afiliación, then Avisos and Cálculos
				// Tramos when present.
				Nodo nodoTramo = new Nodo(detalleTramo(eTramo.get(i)),11,null,null);				
				DefaultMutableTreeNode nodeTramo = new DefaultMutableTreeNode(nodoTramo);
				modelo.insertNodeInto(nodeTramo, rootTree, rootTree.getChildCount());				
				
				Nodo nodoDiasCotizados;
				if (eTramo.get(i).getChild(etiquetaDiasCotizados) != null)
				{
					// tipo 99 marks labels that have no click action.
					nodoDiasCotizados =new Nodo("D\u00edas Cotizados: " +  eTramo.get(i).getChild(etiquetaDiasCotizados).getTextTrim(),99,null,null);
				}						
				else nodoDiasCotizados = new  Nodo("D\u00edas Cotizados: ",99,null,null);
				
				DefaultMutableTreeNode nodeDiasCotizados = new DefaultMutableTreeNode(nodoDiasCotizados); 
				modelo.insertNodeInto(nodeDiasCotizados, nodeTramo, nodeTramo.getChildCount());				
				
				// The tipo 12 node keeps everything that CalculosDetalle.showAfiliacion needs: the
				// InformacionAfiliacion element, the liquidation number, the worker NAF and the
				// tramo title, which also serves as its clave.
				Nodo nodoInformacionAfiliacion =new Nodo("Informaci\u00f3n Afiliaci\u00f3n     (Ver detallles) >>",12,eTramo.get(i).getChild(etiquetaInformacionAfiliacion),detalleTramo(eTramo.get(i)));				
				nodoInformacionAfiliacion.setLiquidacion(tbInfoNLiqu);
				nodoInformacionAfiliacion.setTramo(detalleTramo(eTramo.get(i)));
				nodoInformacionAfiliacion.setNaf(clave);
				DefaultMutableTreeNode nodeInformacionAfiliacion = new DefaultMutableTreeNode(nodoInformacionAfiliacion);
				modelo.insertNodeInto(nodeInformacionAfiliacion, nodeTramo, nodeTramo.getChildCount());	
				
				// Avisos is read from the element passed in, which is the Tramos container, not
				// the single Tramo, so the same warnings are listed under every tramo.
				Element eAvisos = elemento.getChild(etiquetaAvisos);	
				if (eAvisos != null)
				{		
					Nodo nodoAvisos = new Nodo("Avisos",99,null,null);	
					DefaultMutableTreeNode nodeAvisos = new DefaultMutableTreeNode(nodoAvisos);
					modelo.insertNodeInto(nodeAvisos, nodeTramo, nodeTramo.getChildCount());
					
					List<Element> eAviso = eAvisos.getChildren(etiquetaAviso);	
					for (int j = 0; j < eAviso.size(); j++)
					{						
							Nodo nodoAviso = new Nodo(detalleAvisos(eAviso.get(j),modelo),0,null,null);
							DefaultMutableTreeNode nodeAviso = new DefaultMutableTreeNode(nodoAviso);
							modelo.insertNodeInto(nodeAviso, nodeAvisos, nodeAvisos.getChildCount());
					}
				}
				if (eTramo.get(i).getChild(etiquetaCalculosTramo) != null)
				{
					Nodo nodoCalculosTramos =new Nodo("C\u00e1lculos Tramos",99,null, clave);				
					DefaultMutableTreeNode nodeCalculosTramos = new DefaultMutableTreeNode(nodoCalculosTramos);
					modelo.insertNodeInto(nodeCalculosTramos, nodeTramo, nodeTramo.getChildCount());					
	
					Element eCalculosTramo = eTramo.get(i).getChild(etiquetaCalculosTramo);	
					// Tramo data lines use the same format as the liquidation data, through
					// lineaDatoCalculado.
					List<Element> eDatoCalculado = eCalculosTramo.getChildren(etiquetaDatoCalculado);
					for (int j = 0; j < eDatoCalculado.size(); j++)
					{
							String detalleDato =  lineaDatoCalculado(eDatoCalculado.get(j));
							Nodo nodoDatoC = new Nodo(detalleDato,1,null, null);
							DefaultMutableTreeNode nodeDatoC = new DefaultMutableTreeNode(nodoDatoC);
							modelo.insertNodeInto(nodeDatoC, nodeCalculosTramos, nodeCalculosTramos.getChildCount());
					}	
				}
				
			}

			treeDetalles.expandRow(0);
				
		}
		catch (Exception e) 
		{
			e.printStackTrace();	
		}

	}	
	
	/**
	 * Rellena la cabecera de la ventana.
	 * 
	 */
	private void rellenarTablaInfo()
	{
		// The column order set here defines the indexes that the print handlers read.
		tbInfo.setModel(new DefaultTableModel(
				new Object[][] {{tbInfoCcc, tbInfoDesdeHasta, tbInfoPresentacion,  tbInfoTipo,
					tbInfoNLiqu, tbInfoFControl},},
				new String[] {"CCC", "Per. Liquidaci\u00f3n", "Per. Presentaci\u00f3n","Tipo", 
								"N\u00ba Liquidaci\u00f3n", "Fecha Control"}));
		

			for (int i = 0; i < tbInfo.getColumnCount(); i++)
			{
				// A new centring renderer per column is used for both cells and header, replacing
				// RenderTabla for these columns.
				DefaultTableCellRenderer modelocentrar = new DefaultTableCellRenderer();
				
				modelocentrar.setHorizontalAlignment(SwingConstants.CENTER);
				tbInfo.getColumnModel().getColumn(i).setCellRenderer(modelocentrar);
				tbInfo.getColumnModel().getColumn(i).setHeaderRenderer(modelocentrar);
			}
			// Widths are applied again because setModel rebuilds the column model, which discards
			// the earlier widths.
			setAnchoColumnas();
			tbInfo.updateUI();
	}
	
	/**
	 * Obtiene el Código de Cuenta de Cotización
	 * 
	 * @param ccc Elemento hijo del CCC (Element).
	 * 
	 */
	private void rellenarCcc(Element ccc)
	{		
		Element eRegimen = ccc.getChild(etiquetaRegimen);
		Element eProvincia = ccc.getChild(etiquetaProvincia);
		Element eNumero = ccc.getChild(etiquetaNumero);
				
		if ((eRegimen != null) && (eProvincia != null) && (eNumero != null))
		{	
			// The CCC is the three trimmed parts joined with no separator. If any part is missing,
			// the CCC is blank.
			tbInfoCcc = eRegimen.getTextTrim() + eProvincia.getTextTrim() + eNumero.getTextTrim();
		} 
		else tbInfoCcc = "";			
	
	}	
	
	/**
	 * Obtiene el Periodo Desde Hasta.
	 * 
	 * @param ePDesde Elemento hijo del Periodo Desde (Element).
	 * @param ePHasta Elemento hijo del Periodo Hasta (Element).
	 * 
	 */
	private void rellenarPeriodoDesdeHasta(Element ePDesde,Element ePHasta)
	{		
		// A missing Mes or Anho child makes getChild return null; the call on it then throws,
		// which ends in the general catch of showCalculos.
		String desde = traducirMes(ePDesde.getChild(etiquetaMes).getTextTrim()) + "/" 
			+ ePDesde.getChild(etiquetaAnho).getTextTrim();
	        	String hasta = traducirMes(ePHasta.getChild(etiquetaMes).getTextTrim()) + "/" 
			+ ePHasta.getChild(etiquetaAnho).getTextTrim();
			
			// The same month and year give a single value, such as "Ene/" plus the year. Otherwise
			// both months are shown with only the Hasta year: months 01 and 03 give "Ene-Mar/"
			// plus the Hasta year, so the Desde year is not shown.
			if (desde.equalsIgnoreCase(hasta))
				tbInfoDesdeHasta = desde;
			else tbInfoDesdeHasta = traducirMes(ePDesde.getChild(etiquetaMes).getTextTrim()) 
	            + "-" + traducirMes(ePHasta.getChild(etiquetaMes).getTextTrim()) + "/" 
				+ ePHasta.getChild(etiquetaAnho).getTextTrim();
				
				
	}	
	
	/**
	 * Traduce el mes de formato 01 a Ene.
	 * 
	 * @param numero mes numérico .
	 * 
	 */
	private String traducirMes(String numero)
	{
		// Only the exact strings 01 to 12 are translated. Anything else, such as "1" or "13",
		// yields an empty string, so the caller's text is left with only the slash and the year.
		String mes = "";
	
		if (numero.equalsIgnoreCase("01"))
		{
			mes  = "Ene";		
		}
		else	
			if (numero.equalsIgnoreCase("02"))
			{
				mes  = "Feb";		
			}
			else	
				if (numero.equalsIgnoreCase("03"))
				{
					mes  = "Mar";		
				}
				else	
					if (numero.equalsIgnoreCase("04"))
					{
						mes  = "Abr";		
					}
					else	
						if (numero.equalsIgnoreCase("05"))
						{
							mes  = "May";		
						}
						else	
							if (numero.equalsIgnoreCase("06"))
							{
								mes  = "Jun";		
							}
							else	
								if (numero.equalsIgnoreCase("07"))
								{
									mes  = "Jul";		
								}
								else	
									if (numero.equalsIgnoreCase("08"))
									{
										mes  = "Ago";		
									}
									else	
										if (numero.equalsIgnoreCase("09"))
										{
											mes  = "Sep";		
										}
										else	
											if (numero.equalsIgnoreCase("10"))
											{
												mes  = "Oct";		
											}
											else	
												if (numero.equalsIgnoreCase("11"))
												{
													mes  = "Nov";		
												}
												else	
													if (numero.equalsIgnoreCase("12"))
													{
														mes  = "Dic";		
													}
		
		return mes;
	}
	
	/**
	 * Obtiene la Fecha Control.
	 * 
	 * @param eFControl Elemento hijo de la Fecha Control (Element).
	 * 
	 */
	private void rellenarFechaControl(Element eFControl)
	{		
		// Unlike the periods, the control date keeps the numeric month: "05", then "/", then the
		// year.
		tbInfoFControl = eFControl.getChild(etiquetaMes).getTextTrim()
		+"/"+ eFControl.getChild(etiquetaAnho).getTextTrim();	
	}	
	
	/**
	 * Obtiene el Periodo Presentación.
	 * 
	 * @param ePPresent Valor para Periodo Presentación (Element).
	 * 
	 */
	private void rellenarPeriodoPresentacion(Element ePPresent)
	{		
		// The month is translated, so "05" becomes "May".
		tbInfoPresentacion =  traducirMes(ePPresent.getChild(etiquetaMes).getTextTrim())  
			+ "/" + ePPresent.getChild(etiquetaAnho).getTextTrim();			
	}
	
	/**
	 * Obtiene el último cálculo como una cadena formateada.
	 * 
	 * @param eFUltimoCalculo Elemento hijo del último cálculo (Element).
	 * @param eHUltimoCalculo Elemento hijo de la hora
	 * 
	 */	
	private String rellenarUltimoCambio(Element eFUltimoCalculo,Element eHUltimoCalculo)
	{
		String resultado = "";
		if (eFUltimoCalculo != null)
		{
			// Day, month and year are joined with "/" exactly as they appear, with no translation.
			resultado = eFUltimoCalculo.getChild(etiquetaDia).getTextTrim() + "/" 
			+ eFUltimoCalculo.getChild(etiquetaMes).getTextTrim() + "/" 
			+ eFUltimoCalculo.getChild(etiquetaAnho).getTextTrim();
			
			// The time text is read as HHMMSS and needs at least six characters: "093015" becomes
			// " 09:30:15". Shorter text throws StringIndexOutOfBoundsException, which ends in the
			// general catch of showCalculos.
			if (eHUltimoCalculo != null)   
				resultado = resultado + " " + eHUltimoCalculo.getTextTrim().substring(0, 2)+":"+eHUltimoCalculo.getTextTrim().substring(2, 4)+":"+eHUltimoCalculo.getTextTrim().substring(4, 6);
									
		}
		return resultado;		
	}
	
	/**
	 * Devuelve la línea del detalle del Dato Calculado como una cadena formateada.
	 * 
	 * @param elemento Nodo (Element).
	 * 
	 */	
	private String lineaDatoCalculado(Element elemento) 
	{	
		// Builds "Código: " plus the code ("-" if absent), then a " | label: amount" part for each
		// value present, in this order: base, worker fee, employer fee, total.
		String resultado = "C\u00f3digo: ";
				
		if (elemento.getChild((etiquetaCodigo)) != null)
		{	
			resultado += elemento.getChild((etiquetaCodigo)).getTextTrim();
		}
		else resultado += "-";

		if (elemento.getChild((etiquetaValorBase)) != null)
		{	
			resultado += " | V. Base: " + formatearImporte(elemento.getChild((etiquetaValorBase)).getTextTrim());				
		} 
		
		if (elemento.getChild((etiquetaValorCuotaObrera)) != null)
		{	
			resultado += " | V. Cuota Obrera: " + formatearImporte(elemento.getChild((etiquetaValorCuotaObrera)).getTextTrim());				
		} 

		if (elemento.getChild((etiquetaValorCuotaEmpresarial)) != null)
		{	
			resultado += " | V. Cuota Empresarial: " + formatearImporte(elemento.getChild((etiquetaValorCuotaEmpresarial)).getTextTrim());
		}
		
		if (elemento.getChild((etiquetaValorCuotaTotal)) != null)
		{	
			resultado += " | V. Cuota Total: " + formatearImporte(elemento.getChild((etiquetaValorCuotaTotal)).getTextTrim());			
		} 
		
		return resultado;
	
	}
	
	/**
	 * Actualiza el Modelo del Tree.
	 * 
	 */	
	private void actualizarArboles()
	{
		// updateUI reinstalls each component's look-and-feel delegate, which makes it lay out and
		// repaint against the model it now holds.
		treeCalculos.updateUI();
		treeDetalles.updateUI();		
		spDetalle1.updateUI();
	}
	
	/**
	 * Devuelve la línea del detalle del aviso como una cadena formateada.
	 * 
	 * @param ler Nodo (Element).
	 * 
	 */	
	private String detalleAvisos(Element ler, DefaultTreeModel modelo)
	{
		String errCritico ="";
		
		// A missing child makes getChildTextTrim return null, which is concatenated as the text
		// "null".
		errCritico = ler.getChildTextTrim(etiquetaCodigoAviso) + " , " +  ler.getChildTextTrim(etiquetaDescripcion);
		
		return errCritico;
	
	}
	
	/**
	 * Devuelve el Título del Tramo
	 * 
	 * @param elemento Nodo (Element).
	 * 
	 */	
	private String detalleTramo(Element elemento)
	{
	String titTram="";
		// Returns an empty string unless both FechaDesde and FechaHasta exist. The year parts use
		// getChildText, so unlike day and month they are not trimmed. The result starts with
		// "Tramo", which the detail renderer paints black, while an empty title is painted red.
		if (elemento.getChild(etiquetaFechaDesde) != null && elemento.getChild(etiquetaFechaHasta) != null)
		{
			titTram = 
				"Tramo: Del "							
				+	elemento.getChild(etiquetaFechaDesde).getChildTextTrim(etiquetaDia)
				+"/"+elemento.getChild(etiquetaFechaDesde).getChildTextTrim(etiquetaMes)
				+"/"+elemento.getChild(etiquetaFechaDesde).getChildText(etiquetaAnho)
				+" al "							
				+	elemento.getChild(etiquetaFechaHasta).getChildTextTrim(etiquetaDia)
				+"/"+elemento.getChild(etiquetaFechaHasta).getChildTextTrim(etiquetaMes)
				+"/"+elemento.getChild(etiquetaFechaHasta).getChildText(etiquetaAnho);
		}
		
		return titTram;		
	}
	
	/**
	 * Formatea un importe de dos decimales implícitos, rellenando con espacios por la izquierda.
	 * 
	 */
	private String formatearImporte(String importe)
	{
		// Reads a digit string with two implied decimals. The first character is never parsed as a
		// digit; it is only checked for '-'. The last two characters become the decimals, and the
		// characters in between are parsed as an int, which drops leading zeros.
		boolean negativo = false;		
		if (importe.charAt(0) == '-') negativo = true;
		
		int longitudTotal = importe.length();
		
		String decimales = importe.substring(longitudTotal - 2,longitudTotal);
		// Example: "-0000012345" gives decimals "45" and number 123, then "-123", padded to "
		// -123,45". "00000012345" gives "      123,45". Text shorter than four characters leaves
		// nothing to parse and throws, and so do non-digits in the middle; the catch of the
		// calling show* method logs it.
		int numero = Integer.parseInt(importe.substring(1, longitudTotal-2));
		String sNumero = String.valueOf(numero);
		if (negativo) sNumero = "-" + sNumero; 
		while (sNumero.length() < 9) sNumero = " " + sNumero;
	
		return sNumero+","+decimales;
	}
	
	/**
	 * Busca en el árbol el NAF
	 * 
	 * 
	 * @param naf String donde se guarda el NAF a localizar
	 * 
	 */
	private void buscarNAF(String naf)
	{		
		boolean encontrado = false;
		
		// Only rows currently visible in treeCalculos are scanned, so a worker under a collapsed
		// Trabajadores node is not found. The loop stops at the first match.
		for (int i = 0; ((i < treeCalculos.getRowCount()) && !encontrado); i++) 
		{
			try
    				{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeCalculos.getPathForRow(i).getLastPathComponent();
    		    			
				// The root row carries a String, so this cast throws ClassCastException for it,
				// and the empty catch skips that row.
				Nodo nodo = (Nodo) node.getUserObject();
			    				
    		    				if (nodo.getTipo()== 7)
    		    				{
    		    					// Compared case-insensitively with the worker's clave, which
    		    					// is its trimmed NAF text; the search text arrives already
    		    					// zero-padded to 12 characters.
    		    					if (nodo.getClave().equalsIgnoreCase(naf))
    		    					{	
					    					showTramos(nodo.getElemento(), nodo.getClave());

					    					encontrado = true;
					    				    // Selecting the row fires the selection listener,
					    				    // which shows the tramos again and enables btnNaf.
					    				    treeCalculos.setSelectionRow(i);
					    					treeCalculos.scrollRowToVisible(i);
					    				    actualizarArboles();
    		    					}
    		    				}
    				}
    				catch (Exception e) {}	
		}
		if (!encontrado)
		{
			MensajeEmergente.advertencia("NAF: '"+naf+"' no encontrado en el archivo"
    				);
		}

	}
	
	/**
	 * Carga el fichero en un thread independiente.
	 *   
	 * @param f Fichero a visualizar (File).
	 * 	 
	 */	

	public void showCalculosThread(File f)
	{
		// Returns at once; the new thread shows the window when loading has finished.
		VisualizarCalculosThread vc = new VisualizarCalculosThread(f); 
		vc.start();
	}
	
	/**
	 * This thread has showCalculos build the window on the event thread and waits for it. The
	 * wait cursors stay on until it returns, and only then is the frame shown, already filled.
	 */
	public class VisualizarCalculosThread extends Thread
	{  
	    File file;
	    
	    public VisualizarCalculosThread(File file) 
	    {	    	
	    	// System.gc only requests a collection; the JVM may ignore it.
	    	System.gc ();
	        this.file = file; 
	    } 

	    public void run()     	    		    
	    {

			// These cursor changes are made from this thread, before and after the work on the
			// event thread.
			splitPaneContenedor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			splitPaneDetalle.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			spDetalle1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			spDetalle2.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			treeCalculos.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			treeDetalles.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    		
	    	// The window is built on the event thread
	    	try {
	    		// invokeAndWait blocks this thread until showCalculos returns on the event thread,
	    		// and it may not itself be called from the event thread. Exceptions escaping
	    		// showCalculos arrive wrapped and are only logged.
	    		SwingUtilities.invokeAndWait(new Runnable() {
	    			public void run() {
	    				showCalculos(file);
	    			}
	    		});
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}

			splitPaneContenedor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			splitPaneDetalle.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			spDetalle1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			spDetalle2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			treeCalculos.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			treeDetalles.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
		    frameCalculos.setVisible(true);

		    // Also resets the cursor of Interfaces.tbComMensajes to the default.
		    Interfaces.tbComMensajes.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }  
	}	


	/**
	 * User object of the tree nodes. Its toString returns titulo, so the label the JTree draws,
	 * the renderers' prefix tests and the print handlers' indexOf checks all see the same text,
	 * while tipo drives the click dispatch.
	 */
	private class Nodo 
	{
		private int tipo; // 0 Aviso.
						  // 1 Dato calculado.
						  // 3 Avisos Liquidación.
						  // 4 Cálculos Liquidación.
		                  // 6 Trabajadores.
		                  // 7 Trabajador(NAF).
		                  // 8 Avisos Trabajador.
		                  // 9 Cálculos Trabajador.
		                  // 10 Tramos Trabajador.
		                  // 11 Tramo.
		                  // 12 Información Afiliación.
		                  // 99 Sin acción.
		
		private String titulo;
		/**
		 * XML element shown when the node is acted on; null for nodes that have no action.
		 */
		private Element elemento;
		private String fechaDesde;
		private String fechaHasta;
		/**
		 * Key used in titles. It holds the liquidation number for liquidation-level nodes, the NAF
		 * for worker nodes, the tramo title for tipo 12 nodes, and null elsewhere.
		 */
		private String clave;
		/**
		 * naf, tramo and liquidacion are set only on tipo 12 nodes, which pass them to
		 * CalculosDetalle.showAfiliacion.
		 */
		private String naf;
		private String tramo;
		private String liquidacion;
		
		/**
		 * Sets the four common fields; the others stay null until their setters run.
		 */
		private Nodo(String titulo, int tipo, Element elemento, String clave) 
		{
			setTitulo(titulo);
			setTipo(tipo);
			setElemento(elemento);
			setClave(clave);
		}
		
		public Element getElemento() 
		{
			return elemento;
		}

		public void setElemento(Element elemento) 
		{
			this.elemento = elemento;
		}

		public int getTipo() 
		{
			return tipo;
		}

		public void setTipo(int tipo) 
		{
			this.tipo = tipo;
		}
		
		public String getTitulo() 
		{
			return titulo;
		}

		public void setTitulo(String titulo) 
		{
			this.titulo = titulo;
		}	
		
		/**
		 * The JTree draws each node by this text, so changing it changes both the label and every
		 * prefix or substring match made on it.
		 */
		public String toString() 
		{
			return getTitulo();
		}
		
	    public String getFechaDesde()
		{
			return fechaDesde;
		}

		public void setFechaDesde(String fechaDesde)
		{
			this.fechaDesde = fechaDesde;
		}

		public String getFechaHasta()
		{
			return fechaHasta;
		}

		public void setFechaHasta(String fechaHasta)
		{
			this.fechaHasta = fechaHasta;
		}

		public String getClave()
		{
			return clave;
		}

		public void setClave(String clave)
		{
			this.clave = clave;
		}

		public String getNaf()
		{
			return naf;
		}

		public void setNaf(String naf)
		{
			this.naf = naf;
		}

		public String getTramo()
		{
			return tramo;
		}

		public void setTramo(String tramo)
		{
			this.tramo = tramo;
		}

		public String getLiquidacion()
		{
			return liquidacion;
		}

		public void setLiquidacion(String liquidacion)
		{
			this.liquidacion = liquidacion;
		}

	}
	

}
