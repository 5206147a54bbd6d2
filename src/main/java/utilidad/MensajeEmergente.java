/*
 * Shows modal JOptionPane dialogs for information, warnings, errors and yes/no or OK/cancel
 * questions, all titled with TITULO, and logs each message through Traza when its logger is set.
 * The mensaje methods take a two-element array: the first entry is a type code and the second is
 * the text. They pick the dialog by that code, then return the user's answer for questions and
 * false otherwise. avisos also filters and wraps long text before showing it.
 */
package utilidad;

import gui.Interfaces;

import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MensajeEmergente extends JOptionPane {
	private static final long serialVersionUID = 1L;
	/**
	 * Public and mutable, so changing it retitles every dialog shown afterwards.
	 */
	public static String TITULO = "WinCreta Beta";
    
    
    public static boolean mensaje(String[] paramError) {
        
    	// Each period becomes a line break and the periods are dropped: "Fallo. Reintente" splits
    	// into "Fallo" and " Reintente", and each is followed by the separator. "Fallo." leaves a
    	// single segment, so the text stays unchanged. A '#' already present in the text also
    	// splits it.
    	String[] mensajeSegmento = paramError[1].replace('.', '#').split("#");
    	
    	if(mensajeSegmento.length > 1){
    		String msj = "";
    		StringBuffer sbMsj = new StringBuffer(msj);
    		for(int i = 0; i < mensajeSegmento.length; i++){
    			sbMsj.append(mensajeSegmento[i]).append(System.getProperty("line.separator"));
    		}
    		// Writes back into the caller's array, so paramError[1] stays reformatted after the
    		// call.
    		paramError[1] = sbMsj.toString();
    	}
    	
        if (paramError[0].equalsIgnoreCase("INF")) {
            informacion(paramError[1]);
        } else if (paramError[0].equalsIgnoreCase("ADV")) {
            advertencia(paramError[1]);
        } else if (paramError[0].equalsIgnoreCase("CRT")) {
            error(paramError[1]);
        } else if (paramError[0].equalsIgnoreCase("SON")) {
            return preguntaSiNo(paramError[1]);
        } else if (paramError[0].equalsIgnoreCase("PRG")) {
            return preguntaOkCancel(paramError[1]);
        }
        
        // Reached for INF, ADV and CRT after their dialog closes, and for any unknown code, which
        // shows nothing.
        return false;
    }
    
    public static boolean mensaje(String[] paramError, String texto) {
        
        // Unlike the one-argument form, nothing is split at periods; texto is appended on a new
        // line after the stored message.
        StringBuffer sb = new StringBuffer();
        sb.append(paramError[1]);
        sb.append("\n");
        sb.append(texto);
        
        if (paramError[0].equalsIgnoreCase("INF")) {
            informacion(sb.toString());
        } else if (paramError[0].equalsIgnoreCase("ADV")) {
            advertencia(sb.toString());
        } else if (paramError[0].equalsIgnoreCase("CRT")) {
            error(sb.toString());
        } else if (paramError[0].equalsIgnoreCase("SON")) {
            return preguntaSiNo(sb.toString());
        } else if (paramError[0].equalsIgnoreCase("PRG")) {
            return preguntaOkCancel(sb.toString());
        }
        
        return false;
    }
    
    public static String infoMensaje(String[] paramError) {
        return paramError[1].toString();
    }
    
    public static void advertencia(String texto) {
        
        if (Traza.logger != null) {
            Traza.warn(texto);
        }
        
        JOptionPane.showMessageDialog(null, 
                texto, 
                TITULO, 
                JOptionPane.WARNING_MESSAGE);
        
    }
    
    /**Util para mostrar mensajes largos
     * 
     * @param texto texto a mostrar
     */
    public static void advertenciaMensajeLargo(String texto) {
        if (Traza.logger != null) {
            Traza.warn(texto);
        }
        
        // Ten rows by 45 columns inside a scroll pane, so long text scrolls within the dialog
        // instead of enlarging it.
        JTextArea ta = new JTextArea(texto, 10, 45);
        ta.setEditable(false);
        ta.setFont(new Font("Arial", Font.BOLD, 12));
        ta.setAutoscrolls(true);
        
        JOptionPane.showMessageDialog(null, 
        		new JScrollPane(ta), 
                TITULO, 
                JOptionPane.WARNING_MESSAGE);
        
    }

    public static void error(String texto) {
        
        if (Traza.logger != null) {
            Traza.error(texto);
        }
        
        JOptionPane.showMessageDialog(null, 
                texto, 
                TITULO, 
                JOptionPane.ERROR_MESSAGE);
        
    }
    
    public static boolean preguntaSiNo(String texto) {
        
        boolean preguntasino;
        
        // YES_OPTION and OK_OPTION share the value 0, so Yes gives true, and No or closing the
        // dialog gives false.
        if (JOptionPane.showConfirmDialog(null, 
                texto, 
                TITULO, 
                JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            preguntasino = true;
        } else {
            preguntasino = false;
        }
        
        if (Traza.logger != null) {
            Traza.info(texto + " " + preguntasino);
        }
        
        return preguntasino;
        
    }
    
    public static boolean preguntaOkCancel(String texto) {
        
        boolean preguntaokcancel;
        
        if (JOptionPane.showConfirmDialog(null, 
                texto, 
                TITULO, 
                JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.OK_OPTION) {
            preguntaokcancel = true;
        } else {
            preguntaokcancel = false;
        }
        
        if (Traza.logger != null) {
            Traza.info(texto + " " + preguntaokcancel);
        }
        
        return preguntaokcancel;
        
    }
    
    public static void avisos(String texto) {
        if (Traza.logger != null) {
            Traza.info(texto);
        }
        StringBuffer sb = new StringBuffer(texto);
        StringBuffer sb2 = new StringBuffer(300);
        
        // se descartan los caracteres de control salvo el salto de linea
        for (int i = 0; i < sb.length(); i++) {
            // Keeps printable ASCII (32 to 126), characters above 160 and newlines; tabs, carriage
            // returns and codes 127 to 160 are dropped.
            if ((sb.charAt(i) > 31 && sb.charAt(i) < 127) || sb.charAt(i) > 160) {
                sb2.append(sb.charAt(i));
            }else if(sb.charAt(i)=='\n'){
            	sb2.append(sb.charAt(i));
            }
            
        }
        
        texto = sb2.toString();
        
        int cursor = 0;
        String fTexto = "";
        int inc = 150;
        
        // Short text uses its own length as chunk size and is shown as one line; empty text skips
        // the loop and shows an empty dialog.
        if (texto.length() < inc) {
            inc = texto.length();
        }
        
        // se parte el texto en lineas de como mucho 150 caracteres, cortando en el ultimo espacio
        while (cursor < texto.length()) {
            String ante;
            if (cursor + inc > texto.length()) {
                ante = texto.substring(cursor, texto.length());
            } else {
                ante = texto.substring(cursor, cursor + inc);
            }
            
            // The last chunk, or one with no space or a space only at position 0, is kept whole.
            // This guarantees the cursor always advances.
            if (cursor + inc >= texto.length() || ante.lastIndexOf(" ") <= 0) {
                cursor += ante.length();
                ante += System.getProperty("line.separator");
            } else {
                // Cutting at the last space starts the next chunk with that space. With 200
                // characters and the last space among the first 150 at index 140, line one holds 0
                // to 139 and line two starts at 140 with the space. Newlines kept by the filter
                // still count toward the 150.
                cursor += ante.lastIndexOf(" ");
                ante = ante.substring(0, ante.lastIndexOf(" ")) + System.getProperty("line.separator");
            }
            
            fTexto += ante;
        }
        
        JOptionPane.showMessageDialog(null, 
                fTexto, 
                TITULO, 
                JOptionPane.INFORMATION_MESSAGE);
        
    }
    
    public static void informacion(String texto) {
        
        if (Traza.logger != null) {
            Traza.info(texto);
        }
        
        JOptionPane.showMessageDialog(null, 
                texto, 
                TITULO, 
                JOptionPane.INFORMATION_MESSAGE);
        
    }
    
    public static void informacionModal(String texto) {
        
        if (Traza.logger != null) {
            Traza.info(texto);
        }
        
        // The only dialog here given a parent, the component from
        // Interfaces.getContenedorPrincipal(); the others pass null and use a default frame.
        JOptionPane.showMessageDialog(Interfaces.getContenedorPrincipal(), 
                texto, 
                TITULO, 
                JOptionPane.INFORMATION_MESSAGE);
        
    }
    
}
