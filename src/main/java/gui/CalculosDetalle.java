/*
 * Shows an affiliation record from an XML element as a tree of labelled values plus a table of
 * peculiarity rows, in its own window. The constructor builds the whole frame with absolute
 * positioning: two header labels, a horizontal split with the tree on the left and, on the right,
 * a third label above the table, plus a close button. showAfiliacion replaces the tree and table
 * models from the element, then fixes column widths and refreshes both views. A resize listener
 * repositions the components, re-applies the column widths (which depend on frame width) and
 * refreshes both views again on every resize.
 */
package gui;

import gestores.configuracion.Gestor_Configuracion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.jdom2.Element;

@SuppressWarnings("serial")
public final class CalculosDetalle {

	public JFrame frameCalculosDetalle;
	public JTree treeDetalle;
	public JTable tbInfo;
	private JScrollPane spDetalleArbol;
	private JButton btnSalir;
	private JScrollPane spDetalle2;
	private JSplitPane splitPaneDetalle;
	private JSplitPane splitPaneTabla;
	public JLabel lblRef;
	/**
	 * Child tag names looked up in the affiliation element. The last four (CodPec, FraccionCuota,
	 * ColectIncentivado, ValorPec) are read inside each Peculiaridad element instead of the top
	 * element.
	 */
	private final String etiquetaGrupoCotizacion = "GrupoCotizacion";
	private final String etiquetaTipoContrato = "TipoContrato";
	private final String etiquetaCoeficienteTiempoParcial = "CoeficienteTiempoParcial";
	private final String etiquetaCNAE = "CNAE";
	private final String etiquetaModalidadPesca = "ModalidadPesca";
	private final String etiquetaOcupacion = "Ocupacion";
	private final String etiquetaEpigrafe = "Epigrafe";
	private final String etiquetaTRL = "TRL";
	private final String etiquetaColectivoEspecial = "ColectivoEspecial";
	private final String etiquetaCatProfesional = "CatProfesional";
	private final String etiquetaNumJornadasReales = "NumJornadasReales";
	private final String etiquetaModalidadCotiz = "ModalidadCotiz";
	private final String etiquetaPeculiaridades = "Peculiaridades";
	private final String etiquetaPeculiaridad = "Peculiaridad";
	private final String etiquetaCodPec = "CodPec";
	private final String etiquetaFraccionCuota = "FraccionCuota";
	private final String etiquetaColectIncentivado = "ColectIncentivado";
	private final String etiquetaValorPec = "ValorPec";

	private JLabel lblRef2;
	private JLabel lblRef3;

	/**
	 * Builds every component but never calls setVisible, so the caller has to show
	 * frameCalculosDetalle itself.
	 */
	public CalculosDetalle() {
		initialize();
	}
	
	public void initialize() {
		// The BorderLayout set here is replaced further down by a null layout, so every child of
		// this panel is placed only through setBounds.
		PanelImagen p = new PanelImagen();
		p.setBorder(new EmptyBorder(5, 5, 5, 5));
		p.setLayout(new BorderLayout(0, 0));
		frameCalculosDetalle = new JFrame();
		frameCalculosDetalle.setTitle("WinCreta Beta: Detalle respuesta de acciónes.");
		// Opens at the main container's position with a 740x500 size, the same minimum that the
		// resize listener enforces.
		frameCalculosDetalle.setBounds(Interfaces.getContenedorPrincipal().getX(),
				Interfaces.getContenedorPrincipal().getY(), 740, 500);
		frameCalculosDetalle.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The icon path is the FicheroImagen configuration property joined to the file name with
		// the platform separator.
		frameCalculosDetalle.setIconImage(new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion()
				.getProperty("FicheroImagen") + System.getProperty("file.separator") + "logoTGSS.png").getImage());
		frameCalculosDetalle.setContentPane(p);
		frameCalculosDetalle.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent arg0) {
				// Children are repositioned only when both dimensions reach the minimum; for
				// example, at 900x600 the split pane gets (5,50,882,471) and the button
				// (756,532,130,28).
				if (frameCalculosDetalle.getWidth() >= 740 && frameCalculosDetalle.getHeight() >= 500) {
					
					splitPaneDetalle.setBounds(5, 50, frameCalculosDetalle.getWidth() - 18, frameCalculosDetalle.getHeight() - 129);
					btnSalir.setBounds(frameCalculosDetalle.getWidth() - 144, frameCalculosDetalle.getHeight() - 68, 130, 28);
					lblRef.setBounds(5,5,frameCalculosDetalle.getWidth() - 18,23);
					lblRef2.setBounds(5,30,frameCalculosDetalle.getWidth() - 18,23);
				} else {
					// A smaller frame snaps back to the default position and size; that size
					// change fires this listener again, which then takes the first branch at
					// 740x500.
					frameCalculosDetalle.setBounds(Interfaces.getContenedorPrincipal().getX(),
							Interfaces.getContenedorPrincipal().getY(), 740, 500);
				}
				// The divider goes back to 300 pixels on every resize, so a position the user
				// dragged to is lost.
				splitPaneDetalle.setDividerLocation(300);
				// Column widths are derived from the frame width, so they are recomputed here
				// after each resize.
				actualizarTabla();
				actualizarArbol();
			}
		});
		// With no layout manager, the initial bounds given to the button and split pane below are
		// only placeholders until the resize listener overwrites them.
		frameCalculosDetalle.getContentPane().setLayout(null);

		btnSalir = new JButton("");
		btnSalir.setBounds(5, 791, 35, 9);
		btnSalir.setToolTipText("Volver.");
		btnSalir.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnSalir.setIcon(new ImageIcon(
				Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen") + System.getProperty("file.separator") + "contenedor_icono2.png"));
		btnSalir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				frameCalculosDetalle.dispose();
			}
		});

		// Tree cells use bold Arial 12 with black text, turned white when the row is selected so
		// it stays readable on the selection background.
		DefaultTreeCellRenderer rendererProcesado = new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean isLeaf, int row, boolean focused) {
				Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focused);
				setFont(new Font("Arial", Font.BOLD, 12));
				setForeground(Color.black);
				if (selected) {
					setForeground(Color.white);
				
				}
				if (isLeaf && selected) {
					setForeground(Color.white);
				}
				return c;
			}
		};

        // Textos de ejemplo.
		lblRef3 = new JLabel("Referencía 3");
		lblRef3.setVerticalAlignment(SwingConstants.TOP);
		lblRef3.setHorizontalAlignment(SwingConstants.CENTER);
		lblRef3.setForeground(Color.DARK_GRAY);
		lblRef3.setFont(new Font("Arial", Font.BOLD, 14));
		lblRef3.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		lblRef3.setBounds(0,0,732,17);

		
		// The initial model has the same four columns that showAfiliacion builds, so
		// setAnchoColumnas finds four columns even before any data is loaded.
		tbInfo = new JTable();
		tbInfo.setBackground(UIManager.getColor("Table.selectionBackground"));
		tbInfo.setSize(new Dimension(750, 450));
		tbInfo.setPreferredScrollableViewportSize(new Dimension(750, 400));
		tbInfo.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		tbInfo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tbInfo.setFont(new Font("Arial", Font.PLAIN, 12));
		tbInfo.getTableHeader().setReorderingAllowed(false);
		tbInfo.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		DefaultTableModel modeloTabla = new DefaultTableModel();
		modeloTabla.setColumnCount(0);
		modeloTabla.addColumn("Código");
		modeloTabla.addColumn("Fracción/Cuota");
		modeloTabla.addColumn("Colectivo Incentivado");
		modeloTabla.addColumn("Valor");
		tbInfo.setModel(modeloTabla);
		tbInfo.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// RenderTabla is only the fallback; the per-column centred renderers installed by
		// showAfiliacion take precedence over a default renderer.
		tbInfo.setDefaultRenderer(Object.class, new RenderTabla());
		tbInfo.setOpaque(false);

		treeDetalle = new JTree();
		treeDetalle.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent arg0) {
				
			}
		});
		treeDetalle.setBorder(null);
		treeDetalle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		treeDetalle.setCellRenderer(rendererProcesado);
		treeDetalle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				
			}
		});

		spDetalleArbol = new JScrollPane();
		spDetalleArbol.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		spDetalleArbol.setBounds(0, 0, 564, 637);
		spDetalleArbol.setViewportView(treeDetalle);
		spDetalleArbol.setViewportBorder(null);

		spDetalle2 = new JScrollPane();
		spDetalle2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		spDetalle2.setBounds(0,0,564,637);
		spDetalle2.getViewport().setOpaque(false);
		spDetalle2.setViewportView(tbInfo);
		spDetalle2.setViewportBorder(null);

		// Third label above the table scroll pane; this pair becomes the right-hand side of
		// splitPaneDetalle.
		splitPaneTabla = new JSplitPane(JSplitPane.VERTICAL_SPLIT,lblRef3,spDetalle2);
		splitPaneTabla.setOpaque(false);
		splitPaneTabla.setBounds(0,0,221,25);

        // Textos de ejemplo.
		lblRef = new JLabel("Referencía 1");
		lblRef.setBorder(new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		frameCalculosDetalle.getContentPane().add(lblRef);
		lblRef.setBounds(0,0,732,17);
		lblRef.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		lblRef.setHorizontalAlignment(SwingConstants.LEFT);
		lblRef.setVerticalAlignment(SwingConstants.TOP);
		lblRef.setForeground(Color.DARK_GRAY);
		lblRef.setFont(new Font("Arial", Font.BOLD, 14));

        // Textos de ejemplo.
		lblRef2 = new JLabel("Referencía 2");
		lblRef2.setVerticalAlignment(SwingConstants.TOP);
		lblRef2.setHorizontalAlignment(SwingConstants.LEFT);
		lblRef2.setForeground(Color.DARK_GRAY);
		lblRef2.setFont(new Font("Arial", Font.BOLD, 14));
		lblRef2.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		lblRef2.setBounds(0,20,732,17);
		frameCalculosDetalle.getContentPane().add(lblRef2);
		

		// Created as a vertical split but switched to HORIZONTAL_SPLIT below, so the tree sits on
		// the left and the label-and-table block on the right, with the divider 300 pixels from
		// the left edge.
		splitPaneDetalle = new JSplitPane(JSplitPane.VERTICAL_SPLIT,spDetalleArbol,splitPaneTabla);
		frameCalculosDetalle.getContentPane().add(splitPaneDetalle);
		splitPaneDetalle.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		splitPaneDetalle.setOneTouchExpandable(true);
		splitPaneDetalle.setOpaque(false);
		splitPaneDetalle.setDividerLocation(300);
		splitPaneDetalle.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPaneDetalle.setBounds(0,40,754,665);
		frameCalculosDetalle.getContentPane().add(btnSalir);
	}

	/**
	 * Gives the four columns fixed shares of 15, 35, 35 and 15 percent of the frame width minus
	 * 330, setting preferred, minimum and maximum to the same value so the user cannot resize
	 * them. At width 740 the base is 410, giving 61, 143, 143 and 61 after integer truncation. A
	 * fifth or later column would reuse the previous column's values, since no case resets them.
	 */
	private void setAnchoColumnas() {
		int anchoTabla = frameCalculosDetalle.getWidth() - 330;
		int anchoColumna = 0;
		int anchoColumnaMin = 0;
		int anchoColumnaMax = 0;

		TableColumn columnaTabla = null;
		for (int i = 0; i < tbInfo.getColumnCount(); i++) {
			columnaTabla = tbInfo.getColumnModel().getColumn(i);
			switch (i) {
			case 0:
				anchoColumna = (15 * anchoTabla) / 100;
				anchoColumnaMin = (15 * anchoTabla) / 100;
				anchoColumnaMax = (15 * anchoTabla) / 100;
				break;
			case 1:
				anchoColumna = (35 * anchoTabla) / 100;
				anchoColumnaMin = (35 * anchoTabla) / 100;
				anchoColumnaMax = (35 * anchoTabla) / 100;
				break;
			case 2:
				anchoColumna = (35 * anchoTabla) / 100;
				anchoColumnaMin = (35 * anchoTabla) / 100;
				anchoColumnaMax = (35 * anchoTabla) / 100;
				break;
			case 3:
				anchoColumna = (15 * anchoTabla) / 100;
				anchoColumnaMin = (15 * anchoTabla) / 100;
				anchoColumnaMax = (15 * anchoTabla) / 100;
				break;

			default:
				break;
			}
			columnaTabla.setPreferredWidth(anchoColumna);
			columnaTabla.setMinWidth(anchoColumnaMin);
			columnaTabla.setMaxWidth(anchoColumnaMax);
		}
	}

	/**
	 * The three strings are concatenated into the second label as given, so a null one prints as
	 * "null". With a null element the tree shows only its root, and the table keeps whatever model
	 * and renderers it had before.
	 */
	public void showAfiliacion(final Element elemento, final String liquidacion, final String naf, final String tramo) {
		frameCalculosDetalle.setTitle("Información de Afiliación.");
		// A new model on each call discards the nodes from any earlier call.
		DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode("Información Afiliación");
		DefaultTreeModel modelo = new DefaultTreeModel(rootTree);
		treeDetalle.setModel(modelo);
		
		lblRef.setText("INFORMACIÓN DE AFILIACIÓN");
		lblRef2.setText("Liquidación: "+liquidacion+" | NAF: "+naf+" | "+tramo);
		lblRef3.setText("Peculiaridades");
		if(elemento!=null){
			
			// Each optional child becomes one leaf appended under the root, in the fixed order
			// below. A missing child adds nothing, while a present but empty one adds a label with
			// no value. The Nodo carries only its label, with type 0 and no element.
			Nodo nodoGrupoCotizacion= null;
			if(elemento.getChild(etiquetaGrupoCotizacion)!=null){
				nodoGrupoCotizacion= new Nodo("Grupo Cotización: "+elemento.getChildTextTrim(etiquetaGrupoCotizacion), 0,null);
				DefaultMutableTreeNode nodeGrupoCotizacion= new DefaultMutableTreeNode(nodoGrupoCotizacion);
				modelo.insertNodeInto(nodeGrupoCotizacion, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoTipoContrato= null;
			if(elemento.getChild(etiquetaTipoContrato)!=null){
				nodoTipoContrato= new Nodo("Tipo Contrato: "+elemento.getChildTextTrim(etiquetaTipoContrato), 0,null);
				DefaultMutableTreeNode nodeTipoContrato= new DefaultMutableTreeNode(nodoTipoContrato);
				modelo.insertNodeInto(nodeTipoContrato, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoCoeficienteTiempoParcial= null;
			if(elemento.getChild(etiquetaCoeficienteTiempoParcial)!=null){
				nodoCoeficienteTiempoParcial= new Nodo("Coeficiente Tiempo Parcial: "+elemento.getChildTextTrim(etiquetaCoeficienteTiempoParcial), 0,null);
				DefaultMutableTreeNode nodeCoeficienteTiempoParcial= new DefaultMutableTreeNode(nodoCoeficienteTiempoParcial);
				modelo.insertNodeInto(nodeCoeficienteTiempoParcial, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoCNAE= null;
			if(elemento.getChild(etiquetaCNAE)!=null){
				nodoCNAE= new Nodo("CNAE: "+elemento.getChildTextTrim(etiquetaCNAE), 0,null);
				DefaultMutableTreeNode nodeCNAE= new DefaultMutableTreeNode(nodoCNAE);
				modelo.insertNodeInto(nodeCNAE, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoModalidadPesca= null;
			if(elemento.getChild(etiquetaModalidadPesca)!=null){
				nodoModalidadPesca= new Nodo("Modalidad Pesca: "+elemento.getChildTextTrim(etiquetaModalidadPesca), 0,null);
				DefaultMutableTreeNode nodeModalidadPesca= new DefaultMutableTreeNode(nodoModalidadPesca);
				modelo.insertNodeInto(nodeModalidadPesca, rootTree, rootTree.getChildCount());	
			}
			// Occupation and heading share this local variable, but each creates its own tree
			// node, so both appear when both children exist.
			Nodo nodoOcupacionEpigrafe= null;
			if(elemento.getChild(etiquetaOcupacion)!=null){
				nodoOcupacionEpigrafe= new Nodo("Ocupación: "+elemento.getChildTextTrim(etiquetaOcupacion), 0,null);
				DefaultMutableTreeNode nodeOcupacion= new DefaultMutableTreeNode(nodoOcupacionEpigrafe);
				modelo.insertNodeInto(nodeOcupacion, rootTree, rootTree.getChildCount());	
			}
			if(elemento.getChild(etiquetaEpigrafe)!=null){
				nodoOcupacionEpigrafe= new Nodo("Epígrafe: "+elemento.getChildTextTrim(etiquetaEpigrafe), 0,null);
				DefaultMutableTreeNode nodeEpigrafe= new DefaultMutableTreeNode(nodoOcupacionEpigrafe);
				modelo.insertNodeInto(nodeEpigrafe, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoTRL= null;
			if(elemento.getChild(etiquetaTRL)!=null){
				nodoTRL= new Nodo("TRL: "+elemento.getChildTextTrim(etiquetaTRL), 0,null);
				DefaultMutableTreeNode nodeTRL= new DefaultMutableTreeNode(nodoTRL);
				modelo.insertNodeInto(nodeTRL, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoColectivoEspecial= null;
			if(elemento.getChild(etiquetaColectivoEspecial)!=null){
				nodoColectivoEspecial= new Nodo("Colectivo Especial: "+elemento.getChildTextTrim(etiquetaColectivoEspecial), 0,null);
				DefaultMutableTreeNode nodeColectivoEspecial= new DefaultMutableTreeNode(nodoColectivoEspecial);
				modelo.insertNodeInto(nodeColectivoEspecial, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoCatProfesional= null;
			if(elemento.getChild(etiquetaCatProfesional)!=null){
				nodoCatProfesional= new Nodo("Categoría Profesional: "+elemento.getChildTextTrim(etiquetaCatProfesional), 0,null);
				DefaultMutableTreeNode nodeCatProfesional= new DefaultMutableTreeNode(nodoCatProfesional);
				modelo.insertNodeInto(nodeCatProfesional, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoNumJornadasReales= null;
			if(elemento.getChild(etiquetaNumJornadasReales)!=null){
				nodoNumJornadasReales= new Nodo("Número Jornadas Reales: "+elemento.getChildTextTrim(etiquetaNumJornadasReales), 0,null);
				DefaultMutableTreeNode nodeNumJornadasReales= new DefaultMutableTreeNode(nodoNumJornadasReales);
				modelo.insertNodeInto(nodeNumJornadasReales, rootTree, rootTree.getChildCount());	
			}
			Nodo nodoModalidadCotiz= null;
			if(elemento.getChild(etiquetaModalidadCotiz)!=null){
				nodoModalidadCotiz= new Nodo("Modalidad Cotización: "+elemento.getChildTextTrim(etiquetaModalidadCotiz), 0,null);
				DefaultMutableTreeNode nodeModalidadCotiz= new DefaultMutableTreeNode(nodoModalidadCotiz);
				modelo.insertNodeInto(nodeModalidadCotiz, rootTree, rootTree.getChildCount());	
			}

			// A fresh table model with the same four headers as the one built in initialize.
			DefaultTableModel modeloTabla = new DefaultTableModel();
			modeloTabla.setColumnCount(0);
			modeloTabla.addColumn("Código");
			modeloTabla.addColumn("Fracción/Cuota");
			modeloTabla.addColumn("Colectivo Incentivado");
			modeloTabla.addColumn("Valor");

			Element ePeculiaridades=elemento.getChild(etiquetaPeculiaridades);
			if(ePeculiaridades!=null){
				// One row per Peculiaridad element; setNumRows sizes the model first so that
				// setValueAt has valid row indices. A missing sub-child leaves that cell null, and
				// a missing Peculiaridades element leaves the table with zero rows.
				List<Element> ePeculiaridad=ePeculiaridades.getChildren(etiquetaPeculiaridad);
				modeloTabla.setNumRows(ePeculiaridad.size());
				for(int i=0;i<ePeculiaridad.size();i++){
					modeloTabla.setValueAt(ePeculiaridad.get(i).getChildTextTrim(etiquetaCodPec), i, 0);
					modeloTabla.setValueAt(ePeculiaridad.get(i).getChildTextTrim(etiquetaFraccionCuota), i, 1);
					modeloTabla.setValueAt(ePeculiaridad.get(i).getChildTextTrim(etiquetaColectIncentivado), i, 2);
					modeloTabla.setValueAt(ePeculiaridad.get(i).getChildTextTrim(etiquetaValorPec), i, 3);
				}
			}
			// setModel rebuilds the table columns from the model, dropping any earlier column
			// renderers, so the centred renderers must be installed again after it.
			tbInfo.setModel(modeloTabla);
			for (int i = 0; i < tbInfo.getColumnCount(); i++) {
				// Each column gets its own centred renderer, which is also used for the header and
				// replaces the default header look.
				DefaultTableCellRenderer modelocentrar = new DefaultTableCellRenderer();
				modelocentrar.setHorizontalAlignment(SwingConstants.CENTER);
				tbInfo.getColumnModel().getColumn(i).setCellRenderer(modelocentrar);
				tbInfo.getColumnModel().getColumn(i).setHeaderRenderer(modelocentrar);
			}
			
		}
		
		
		
		// Expands the root so the first-level leaves are visible without a click.
		treeDetalle.expandRow(0);

		setAnchoColumnas();


		actualizarTabla();
		actualizarArbol();
	}
	
	/**
	 * Re-applies the column widths and then disables the table, so its rows can be neither
	 * selected nor edited. updateUI reinstalls the look-and-feel delegate on the table and its
	 * scroll pane after the model change.
	 */
	private void actualizarTabla() {
		setAnchoColumnas();
		tbInfo.updateUI();
		tbInfo.setEnabled(false);
		tbInfo.setColumnSelectionAllowed(false);
		spDetalle2.updateUI();
	}

	/**
	 * Reinstalls the look-and-feel delegates so the tree and its scroll pane redraw after the tree
	 * model is swapped.
	 */
	private void actualizarArbol() {
		treeDetalle.updateUI();
		spDetalleArbol.updateUI();
	}
	
	/**
	 * Payload of each tree node. DefaultMutableTreeNode displays its user object through toString,
	 * so the tree label comes from titulo.
	 */
	private class Nodo {
		private int tipo;
		private String titulo;
		private Element elemento;

		private Nodo(String titulo, int tipo, Element element) {
			setTitulo(titulo);
			setTipo(tipo);
			setElemento(element);
		}

		public Element getElemento() {
			return elemento;
		}

		public void setElemento(Element elemento) {
			this.elemento = elemento;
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

		public String toString() {
			return getTitulo();
		}
	}

}
