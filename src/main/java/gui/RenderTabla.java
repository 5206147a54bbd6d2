/*
 * Renders table cells as fresh labels: String values become text, Integer values become an icon,
 * and a selected row gets a dark grey background with white text. The icon path joins the
 * "FicheroImagen" configuration property, the platform file separator and a fixed image file name.
 */
package gui;

import gestores.configuracion.Gestor_Configuracion;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class RenderTabla extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 7468627901575954548L;

	@Override
	public Component getTableCellRendererComponent(	JTable table, 
													Object value, 
													boolean isSelected,
													boolean hasFocus, 
													int row, 
													int column) {

		// A new label is built on every call, so no styling carries over from another cell;
		// unselected cells keep the label's default colours.
		JLabel etiqueta = new JLabel();
				
		if( isSelected ) {
			etiqueta.setBackground( Color.DARK_GRAY );
			etiqueta.setForeground( Color.WHITE );
		}
		
		etiqueta.setOpaque(true);

		if( value instanceof String ) {
			etiqueta.setOpaque(true);
			etiqueta.setText( (String) value );
		}

		// Integer values get only an icon and no text; null or any other type leaves the opaque
		// label blank.
		if( value instanceof Integer ) {
			int	valor	= ( (Integer) value ).intValue();

			if( valor > 60 ) {
				etiqueta.setIcon( new ImageIcon( Gestor_Configuracion.getParametrosConfiguracion().getProperty( "FicheroImagen" ) + System.getProperty("file.separator") + "logoTGSS.png" ) );
			}
			else if( valor > 30 ) {
				etiqueta.setIcon( new ImageIcon( Gestor_Configuracion.getParametrosConfiguracion().getProperty( "FicheroImagen" ) + System.getProperty("file.separator") + "logoTGSS.png" ) );
			}
			else {
				etiqueta.setIcon( new ImageIcon( Gestor_Configuracion.getParametrosConfiguracion().getProperty( "FicheroImagen" ) + System.getProperty("file.separator") + "logoTGSS.png" ) );
			}
			
		}
		
		return ( etiqueta );
	}
}
