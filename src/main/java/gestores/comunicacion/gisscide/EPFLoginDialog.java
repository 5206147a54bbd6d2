/*
 * Modal Swing dialog that asks for a security-profile (.epf) file path and a PIN. pedirLogin
 * preloads the last path, shows the dialog and blocks until OK or Cancelar disposes it; the caller
 * then reads the choice through getEPF and getPIN. The path field cannot be edited, so the path
 * changes only through the Examinar button and its file chooser, which offers a filter for .epf
 * files.
 */
package gestores.comunicacion.gisscide;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class EPFLoginDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JFileChooser chooser;
	private JButton examinar, ok, cancelar;
	private JTextField epf;
	private JPasswordField pin;
	/**
	 * True only after OK is pressed with both fields filled; pedirLogin resets it before each
	 * showing.
	 */
	private boolean valido = false;

	public EPFLoginDialog(File dir){
		// The dialog is modal, so setVisible in pedirLogin does not return until the dialog is
		// hidden or disposed.
		super(new JFrame(),"Autentificación del Usuario",true);
		setBackground(Color.lightGray);
		getContentPane().setLayout(new BorderLayout());
		setResizable(false);
      // Panel norte
		JPanel p1 = new JPanel();
		Border b = BorderFactory.createEtchedBorder();
		TitledBorder tb = BorderFactory.createTitledBorder(b, "Ruta del archivo del perfil de seguridad:");
		p1.setBorder(tb);
		epf = new JTextField(25);
		epf.setEditable(false);
		epf.setBackground(Color.lightGray);
		examinar = new JButton("Examinar...");
		examinar.addActionListener(this);
		p1.add(epf, BorderLayout.EAST);
		p1.add(examinar, BorderLayout.WEST);
			// Panel centro
		JPanel p2 = new JPanel();
		Border b2 = BorderFactory.createEtchedBorder();
		TitledBorder tb2 = BorderFactory.createTitledBorder(b2, "Introduzca la contraseña o PIN de acceso:");
		p2.setBorder(tb2);
		pin = new JPasswordField(35);
		p2.add(pin);
      // Panel sur
		JPanel p3 = new JPanel();
		ok = new JButton("OK");
		cancelar = new JButton("Cancelar");
		ok.addActionListener(this);
		cancelar.addActionListener(this);
		p3.add(ok);
		p3.add(cancelar);
      // Ensamblado de paneles
		getContentPane().add(p1, BorderLayout.NORTH);
		getContentPane().add(p2, BorderLayout.CENTER);
		getContentPane().add(p3, BorderLayout.SOUTH);
            
		// A null or non-directory start folder falls back to the working directory.
		if ((dir == null) || (!dir.isDirectory())) dir = new File(".");
		chooser = new JFileChooser(dir);
		chooser.addChoosableFileFilter(new EpfFilter());
		chooser.setDialogTitle("Seleccione el Archivo de Perfil de Seguridad");
		// Index 0 holds the chooser's default accept-all filter, so index 1 is the EPF filter
		// added above, made the initial selection.
		chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);

	}
	
	public boolean pedirLogin(String ult_epf){
		epf.setText(ult_epf);
		pin.setText("");
		// Reset so that closing the window without pressing a button returns false.
		valido = false;
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		// Reached only once the modal dialog is hidden.
		return valido;
	}

	public File getEPF(){
		return new File(epf.getText());
	}
	
	public String getPIN(){
		return new String(pin.getPassword());
	}

   public void actionPerformed(ActionEvent e) {
   	Object o = e.getSource();
   	if (o == examinar){
   		int returnVal = chooser.showOpenDialog(this);
   		
             if(returnVal == JFileChooser.APPROVE_OPTION) {
                epf.setText(chooser.getSelectedFile().getPath());
             }
   	}
   	else if (o == ok) {
   		// OK with an empty path or PIN is ignored, leaving the dialog open.
   		if (epf.getText().equals("") || (new String(pin.getPassword())).equals("")) return;
			valido = true;
			dispose();
   	}
   	else if (o == cancelar) {
			valido = false;
			dispose();
   	}
   }
   
   public class EpfFilter extends FileFilter {

        // Obtiene la extension del fichero
        public String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // A dot at the start or end gives no extension: ".epf" and "perfil." yield null, while
            // "Perfil.EPF" yields "epf".
            if (i > 0 &&  i < s.length() - 1) {
                ext = s.substring(i+1).toLowerCase();
            }
            return ext;
        }

        // Indica si el fichero f pasa el filtro.
        public boolean accept(File f) {
            // Directories always pass so the user can browse into them.
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                return extension.equals("epf");
            }
            return false;
        }

        // Devuelve la descripcion del filtro.
        public String getDescription() {
            return "Ficheros EPF";
        }
    }
   
}
