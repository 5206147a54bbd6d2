/*
 * Specializes the labelled panel with a JTextField as its component and routes text access,
 * editability and listener registration to that field.
 */
package utilidad;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EtiquetaTexto extends EtiquetaComponent {
    
	private static final long serialVersionUID = 1L;

	public EtiquetaTexto(String lbTexto) {
        this(lbTexto, "", NORTH);
    }
    
    public EtiquetaTexto(String lbTexto, int orientacion) {
        this(lbTexto, "", orientacion);
    }
    
    public EtiquetaTexto(String lbTexto, String cjTexto) {
        this(lbTexto, cjTexto, NORTH);
    }
    
    public EtiquetaTexto(String lbTexto, String cjTexto, int orientacion) {
        super(new JLabel(lbTexto), new JTextField(cjTexto), orientacion);
    }

    public String getTxtCaja() {
        // Casts the wrapped component, so this throws ClassCastException if setComponent has
        // stored anything other than a JTextField.
        return ((JTextField) this.getComponent()).getText();
    }

    public void setTxtCaja(String txtCaja) {
        ((JTextField) this.getComponent()).setText(txtCaja);
    }
    
    public void setEditable(boolean b) {
        // Editability maps to the enabled state, so false disables the field rather than making it
        // read-only.
        super.setEnabled(b);
    }
    
    public boolean isEditable() {
        return super.isEnabled();
    }
    
    @Override
    public void addKeyListener(KeyListener kl) {
        // Key listeners go to the text field, not the panel, so they fire while the field has
        // focus.
        this.getComponent().addKeyListener(kl);
    }
    
    @Override
    public void addFocusListener(FocusListener fl) {
        
        // A null listener or a missing component is ignored.
        if ( fl != null ) {
            
            JComponent com = this.getComponent();
            
            if ( com != null ) {
                com.addFocusListener(fl);
            }
            
        }
        
    }
    
}
