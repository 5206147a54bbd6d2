/*
 * Pairs a label with one other Swing component inside a panel, placing them in a two-cell
 * GridLayout whose shape and cell order depend on the orientation code. Label text, tooltip and
 * enabled state are forwarded to the inner parts, so callers can treat the pair as one field.
 */
package utilidad;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EtiquetaComponent extends JPanel {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Orientation codes; the constructors that take a component turn any value outside 0 to 3 into
	 * NORTH.
	 */
	public static final int NORTH = 0;
    public static final int EAST = 1;
    public static final int WEST = 2;
    public static final int SOUTH = 3;
    
    protected final int orientacion;
    
    protected JLabel etiqueta;
    
    protected JComponent componente;
    
    /**
     * Only stores the label and orientation: componente stays null and dibujar is not called, so
     * nothing is added to the panel.
     */
    public EtiquetaComponent(JLabel etiqueta, int orientacion) {
        this.etiqueta = etiqueta;
        this.orientacion = orientacion;
    }

    public EtiquetaComponent(String lbTexto, JComponent componente) {
        this(lbTexto, componente, NORTH);
    }
    
    public EtiquetaComponent(String lbTexto, JComponent componente, int orientacion) {
        this(new JLabel(lbTexto), componente, orientacion);
    }
    
    public EtiquetaComponent(JLabel etiqueta, JComponent componente, int orientacion) {
        
        this.etiqueta = etiqueta;
        this.componente = componente;
        
        if (orientacion >= NORTH && orientacion <= SOUTH) {
            this.orientacion = orientacion;
        } else {
            this.orientacion = NORTH;
        }
        
        // Layout runs last so that both parts and the checked orientation are already set when
        // dibujar reads them.
        dibujar();
        
    }
    
    protected void dibujar() {
        
        // NORTH and SOUTH stack two equal cells vertically, while EAST and WEST set them side by
        // side; the add order picks the label's cell, so EAST puts the component on the left and
        // the label on the right.
        switch (orientacion) {
            
            case NORTH:
                
                this.setLayout(new GridLayout(2, 1));
                this.add(etiqueta);
                this.add(componente);
                
                break;
            
            case EAST:
                
                this.setLayout(new GridLayout(1, 2));
                this.add(componente);
                this.add(etiqueta);
                
                break;
            
            case WEST:
                
                this.setLayout(new GridLayout(1, 2));
                this.add(etiqueta);
                this.add(componente);
                
                break;
            
            case SOUTH:
                
                this.setLayout(new GridLayout(2, 1));
                this.add(componente);
                this.add(etiqueta);
                
                break;
            
            default:
        }
        
    }

    public String getTxtLabel() {
        return this.etiqueta.getText();
    }
    
    public void setTxtLabel(String txtLabel) {
        this.etiqueta.setText(txtLabel);
    }

    public JComponent getComponent() {
        return this.componente;
    }
    
    protected void setComponent(JComponent componente) {
        this.componente = componente;
    }

    public int getOrientacion() {
        return orientacion;
    }
    
    @Override
    public void setToolTipText(String texto) {
        
        super.setToolTipText(texto);
        
        this.etiqueta.setToolTipText(texto);
        this.componente.setToolTipText(texto);
    }
    
    @Override
    public void setEnabled(boolean b) {
        this.componente.setEnabled(b);
    }
    
    @Override
    public boolean isEnabled() {
        return this.componente.isEnabled();
    }
    
}
