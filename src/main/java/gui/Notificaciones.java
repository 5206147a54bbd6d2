/*
 * Static helpers that show JOptionPane dialogs under a shared title and log each message through
 * Traza. The mensaje methods take a two-element array, with a type code at index 0 and the text at
 * index 1, and route it to the matching dialog: INF, ADV and CRT go to plain messages, while SON
 * and PRG go to yes/no and ok/cancel questions whose answer is returned. It also keeps a static
 * text buffer that only grows.
 */
package gui;

import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import utilidad.Traza;

public class Notificaciones extends JOptionPane 
{

	  private static final long serialVersionUID = 1L;
	   /**
	    * Title of every dialog shown here; it is public and not final, so other code can change
	    * it.
	    */
	   static public String TITULO         = "WinCretaBeta" ;
	   private static String InformacionPantalla = "";
	   /**
	    * Muestra el mensaje segun su tipo (paramError[0]) con el texto de paramError[1].
	    * Devuelve la respuesta en las preguntas y false en el resto de casos.
	    */
	   public static boolean mensaje( String[] paramError) 
	   {
	      	  String msj = "";
			  // Periods become line breaks: the text is split on '.' by way of '#', and each piece
			  // is rejoined with the platform line separator. Example: "Error. Revise" becomes
			  // "Error" and " Revise", each followed by a separator, and the period is lost.
			  // "Fin." splits into the single piece "Fin", so it is left untouched with its
			  // period, and a '#' already in the text also splits it.
			  String[]  mensajeSegmento =  paramError[1].replace('.','#').split("#");
	          if (mensajeSegmento.length>1) 
	          {
	        	    StringBuffer sbMsj = new StringBuffer(msj);
					for (int i = 0; i < mensajeSegmento.length; i++) 
					{
						sbMsj.append(mensajeSegmento[i]).append(System.getProperty("line.separator"));
					}				
					// The rewritten text is stored back into paramError[1], so the caller's array
					// changes too.
					paramError[1] = sbMsj.toString();
	          }
	   	    // Codes compare ignoring case; an unknown code shows nothing and ends at false.
	   	    if (paramError[0].equalsIgnoreCase("INF"))
	   	    {
	   	    	Notificaciones.informacion(paramError[1]);
	   	    }
            else 
            	{
            		if (paramError[0].equalsIgnoreCase("ADV"))
            		{
            			Notificaciones.advertencia(paramError[1]);
            		}
                    else 
                    	{
                    	if (paramError[0].equalsIgnoreCase("CRT")) 
                    	{
                    					Notificaciones.error(paramError[1]);
                    	} 
                        else 
                            {
                        		if (paramError[0].equalsIgnoreCase("SON")) 
                        		{
                        			return Notificaciones.preguntaSiNo(paramError[1]);
                        		}
                                else 
                                	{
                                		if (paramError[0].equalsIgnoreCase("PRG")) 
                                		{
                                			return Notificaciones.preguntaOkCancel(paramError[1]);
                                		} 
                                	 }
                             }
                     }	
            	}
         return false;
	   }
	   
	   /**
	    * Same routing as the one-argument mensaje, but the shown text is paramError[1] and texto
	    * joined by a newline, with no period splitting and no change to the array.
	    */
	   public static boolean mensaje( String[] paramError,String texto ) 
	   {
		   StringBuffer sb = new StringBuffer();
		   sb.append(paramError[1]);
		   sb.append("\n");
		   sb.append(texto);
		   if (paramError[0].equalsIgnoreCase("INF"))
		   {	Notificaciones.informacion(sb.toString());
	   		}
		   else 
   		   {
			   if (paramError[0].equalsIgnoreCase("ADV")) 
   			   {
				   Notificaciones.advertencia(sb.toString());
			   }
			   else 
			   {
				   if (paramError[0].equalsIgnoreCase("CRT")) 
  			   	   {  
					   Notificaciones.error(sb.toString());
  			   	   }
				   else 
				   {
					   if (paramError[0].equalsIgnoreCase("SON")) 
					   {			  
						   return Notificaciones.preguntaSiNo(sb.toString());
                	   } 
					   else 
					   {
						   if (paramError[0].equalsIgnoreCase("PRG")) 
						   {
							   return Notificaciones.preguntaOkCancel(sb.toString());
						   }
					   }	
				   }	
			   }
		   }
		   return false;
	   }
	   
	   /**
	    * Returns the text element only, with no dialog and no logging.
	    */
	   public static String infoMensaje( String[] paramError ) 
	   {
		   return paramError[1].toString();
	   }
	   /** Mensaje de advertencia
	    */
		public static void advertencia(String texto)
		{
			// Logged before the dialog opens, so the log entry exists even while the user has not
			// yet answered.
			Traza.warn(texto);
			JOptionPane.showMessageDialog(null,texto,TITULO,
	                JOptionPane.WARNING_MESSAGE);
		}
		/** Mensaje de advertencia largo
	    */
		public static void advertenciaMensajeLargo(String texto)
		{
			Traza.warn(texto);
	        // A 20-row by 90-column area inside a scroll pane keeps long text readable in a
	        // fixed-width font instead of stretching the dialog.
	        JTextArea ta = new JTextArea(texto, 20, 90);
	        ta.setEditable(false);
	        ta.setFont(new Font("Courier", Font.PLAIN, 12));
	        ta.setAutoscrolls(true);
	        JOptionPane.showMessageDialog(null, new JScrollPane(ta), TITULO,
	                JOptionPane.WARNING_MESSAGE);
		}

		/** Mensaje de error
		 */
		
		public static void error(String texto)
		{
			Traza.error(texto);
			JOptionPane.showMessageDialog(null,texto,TITULO,
	                JOptionPane.ERROR_MESSAGE);
		}
		/**Mensaje de pregunta Si o No
		 */
		public static boolean preguntaSiNo(String texto)
		{
			boolean preguntasino;
			
			// Only the Yes button gives true; No and closing the dialog both give false. The text
			// and answer are logged after the choice.
			if(JOptionPane.showConfirmDialog(null,texto,TITULO,
	                JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
				preguntasino=true;
			else
				preguntasino=false;
			Traza.info(texto + " " + preguntasino);
			return preguntasino;
		}
		/** Mensaje de pregunta Ok o Cancel
		 */
		public static boolean preguntaOkCancel(String texto)
		{
			boolean preguntaokcancel;
			// Only OK gives true; Cancel or closing the window gives false, and the answer is
			// logged afterwards.
			if(JOptionPane.showConfirmDialog(null,texto,TITULO,
	                JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
				preguntaokcancel=true;
			else
				preguntaokcancel=false;
			Traza.info(texto + " " + preguntaokcancel);
			return preguntaokcancel;
		}
		/** Mensaje de informacion
		 */
		public static void informacion(String texto)
		{
			Traza.info(texto);
			JOptionPane.showMessageDialog(null,texto,TITULO,
					  JOptionPane.INFORMATION_MESSAGE);
		}
		
		/**
		 * Appends rather than replaces, with no separator: calls with "a" then "b" leave "ab". The
		 * buffer starts empty, and nothing in this class clears it.
		 */
		public static  void setInformacionPantalla(String informacionPantalla) {
			String texto = InformacionPantalla;
			InformacionPantalla = texto.concat(informacionPantalla);
		}
		
		public static  String  getInformacionPantalla() {
			return InformacionPantalla;
		}
}
