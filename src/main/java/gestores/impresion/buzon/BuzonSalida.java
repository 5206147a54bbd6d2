/*
 * Keeps the outgoing-message mailbox, msjsalid.tgs in the FicheroSVA directory, with the same line
 * format and load cycle as the inbox. verificar sets the file and calls cargar, which fills
 * vMensajes and vSinReferencia, and existeMensaje and deleteMensaje work against that list.
 * escribir appends a line built from a message's fields, and messageFactory turns such a line back
 * into a Mensaje using the same FECHA, HORA, ASUNTO, ENTREGA, NOTIF and MSJ keys. Lines written by
 * escribir reach vMensajes only on the next cargar.
 */
package gestores.impresion.buzon;

import gestores.comunicacion.xml.XMLEnvio;
import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.mensajes.Mensaje;
import gestores.impresion.buzon.mensajes.MensajeException;

import gui.Interfaces;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import utilidad.MetodosComunes;
import utilidad.Traza;

public final class BuzonSalida {
    
    public static String nombre;
    public static String ruta; 
    public static int numMensajes; 
    private static Vector<Mensaje> vMensajes;
    private static File buzonSalida = null;
    private static Vector<Mensaje> vSinReferencia;

    public static Vector<Mensaje> getMensajes() {
        return vMensajes;
    }
    
    public static Vector<Mensaje> getMensajesSinReferencia() {
        return vSinReferencia;
    }

    public static String leer() {
    	   return null;
        
    }
    
    /**
     * Builds one line of /KEY/=value| fields. MSJ is rebuilt as the FicheroMsjenv directory plus
     * the message's file name with its last extension replaced by .msj, so envio7.xml becomes
     * <FicheroMsjenv>/envio7.msj. If the mailbox cannot be opened for appending, the given tree
     * node is marked as an incorrect mailbox and false is returned.
     */
    public static boolean escribir(Mensaje mensaje,DefaultMutableTreeNode nodo_Buzon) {
          
    	StringBuffer sbLineaBandejaSalida = new StringBuffer();
    	
        sbLineaBandejaSalida.append ("/FECHA/=");
        sbLineaBandejaSalida.append (mensaje.getFecha());
        sbLineaBandejaSalida.append ("|");
        sbLineaBandejaSalida.append ("/HORA/=");
        sbLineaBandejaSalida.append (mensaje.getHora());
        sbLineaBandejaSalida.append ("|");
        sbLineaBandejaSalida.append ("/ASUNTO/=");
        sbLineaBandejaSalida.append (mensaje.getAsunto());
        sbLineaBandejaSalida.append ("|");
        sbLineaBandejaSalida.append ("/ENTREGA/=");
        sbLineaBandejaSalida.append (mensaje.getEntrega());
        sbLineaBandejaSalida.append ("|");
        sbLineaBandejaSalida.append ("/NOTIF/=");
        sbLineaBandejaSalida.append (mensaje.getNotificacion());
        sbLineaBandejaSalida.append ("|");
        sbLineaBandejaSalida.append ("/MSJ/=");
        sbLineaBandejaSalida.append (Gestor_Configuracion.getParam("FicheroMsjenv")+File.separatorChar+ mensaje.getName().substring(0,mensaje.getName().lastIndexOf(".")) +".msj");
        sbLineaBandejaSalida.append("|");
                        
        PrintWriter pwBandejaSalida=null;
        
        try {
			pwBandejaSalida = new PrintWriter (new FileWriter(buzonSalida,true));
		} catch (IOException e) {
			String textoBuzon = "Incorporado Buzón:INCORRECTA."; 
			// The node's user object is replaced by a new node holding the text, and nodeChanged
			// tells the listeners of treeProcesado's model.
			nodo_Buzon.setUserObject (new DefaultMutableTreeNode(textoBuzon)); 
			((DefaultTreeModel) Interfaces.treeProcesado.getModel()).nodeChanged(nodo_Buzon); 
			
			return false;
		}
		// PrintWriter does not throw on write errors, so true only means the file was opened.
		pwBandejaSalida.println(sbLineaBandejaSalida.toString());
		pwBandejaSalida.close();
		
		return true;
    	
    }

    
    public static boolean eliminar(String MSJ) {
	return false;
        
    }

    /**
     * Each loaded message wraps an XMLEnvio for the line's MSJ path and also keeps that path and
     * the whole line.
     */
    private static Mensaje getMensaje (String cadena)
    {
        return new Mensaje (new XMLEnvio (MetodosComunes.getValorDato (cadena, "MSJ")), MetodosComunes.getValorDato (cadena, "MSJ"), cadena);
    }
    
    /**
     * A validaFichero failure is only printed, and true is returned whatever cargar reports.
     */
    public static boolean verificar() {
        File parent = new File(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroSVA"));
        buzonSalida = new File (parent, "msjsalid.tgs");
        
        try {
			MetodosComunes.validaFichero(buzonSalida);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
   
        cargar();
        getMensajes();
        return true;
    }

    /**
     * Blank lines are skipped, and a message equal to one already read is set aside as a
     * duplicate. New messages that fail isMensajeValido are also listed in vSinReferencia.
     * vMensajes is replaced only after a full read. Returns true when both reading and closing
     * succeed.
     */
    public static boolean cargar() {
        int numeroLineaBuzonSalida = 0;

        Boolean resultadoProceso = false;

        Vector<Mensaje> mensajes = new Vector<Mensaje> (100, 10);
        Vector<Mensaje> msjsDuplicados = new Vector<Mensaje> (100, 10);
        vSinReferencia = new Vector<Mensaje> (100, 10);
        BufferedReader bufferedR = null;
        
        StringBuffer strBufferedREx = new StringBuffer();
        try {
            String LineaBuzonSalida= null;
            bufferedR = new BufferedReader (new FileReader(buzonSalida));
            while((LineaBuzonSalida = bufferedR.readLine()) != null) {
                if(!LineaBuzonSalida.equalsIgnoreCase(""))
                {   
                    numeroLineaBuzonSalida++;
                    Mensaje mensajeSalida = null;
                    mensajeSalida = getMensaje (LineaBuzonSalida);
                    if(mensajes.contains(mensajeSalida))
                    {
                        msjsDuplicados.add(mensajeSalida);  
                    }
                    else
                    {
                        mensajes.add(mensajeSalida);
                        if (!mensajeSalida.isMensajeValido())
                            vSinReferencia.add (mensajeSalida);
                    }
                }
            }
            vMensajes=mensajes;
            if (!msjsDuplicados.isEmpty())
                strBufferedREx.append ("Entradas duplicadas.");
            if (!vSinReferencia.isEmpty())
                strBufferedREx.append ("\nReferencias de mensajes perdidas.");
            if (strBufferedREx.length() > 0)
            {
                strBufferedREx.append ("\nReconstruya bandeja ");
                strBufferedREx.append (buzonSalida.getName());
            }
            resultadoProceso = true;
        }  catch (IOException e) {
			Traza.error(e);
		} catch (Exception e) {
			Traza.error(e);
		}
        finally {
            try {
                bufferedR.close();
            } catch (Exception e) {
				resultadoProceso = false;
			}
        }
        if (resultadoProceso)
        	Traza.info("Bandeja cargada con exito " + buzonSalida.getName());            	
        else
        	Traza.fatal("Error al cargar la bandeja " + buzonSalida.getName());      
        return resultadoProceso;
    }

    /**
     * Rewrites the mailbox through a .tmp copy, as the inbox does. Here each line is compared as a
     * Mensaje built from its MSJ path and the full line, and the outcome is logged. The message
     * leaves vMensajes even when no line matched.
     */
    public static boolean deleteMensaje(Mensaje mensaje) {
        if (existeMensaje(mensaje))
        {
            boolean encontrado = false;
            BufferedReader in=null;
            PrintWriter out=null;
            File faux = new File (buzonSalida.getParent(), buzonSalida.getName()+".tmp");
            try
            {
                in = new BufferedReader(new FileReader(buzonSalida));
                out = new PrintWriter (new FileWriter(faux));
                String linea;
                while ((linea = in.readLine()) != null) 
                {
                    Mensaje msj = new Mensaje (MetodosComunes.getValorDato (linea, "MSJ"), "", linea);
                    if (msj.equals (mensaje))
                        encontrado = true;
                    else if (!linea.equalsIgnoreCase (""))
                        out.println(linea);
                    msj = null;
                }
            } 
            catch (IOException e) 
            {
                encontrado = false;
            }
            finally
            {
                try 
                {
                    in.close();
                    out.close();
                }catch (Exception e) { 
				}
            }
            
            if (encontrado)
            {
                System.gc();
                //Borra el archivo
                File archivo = mensaje.getAbsoluteFile();
                archivo.delete();
                //Renombra el buzón con el que ya no tendrá el mensaje
                buzonSalida.delete();
                // The old mailbox must be deleted before the copy can take its name; neither
                // result is checked.
                faux.renameTo(buzonSalida);
            }
            boolean retorno = vMensajes.remove (mensaje);
            StringBuffer msg = new StringBuffer (50);
            msg.append ("Borrado mensaje ");
            msg.append (mensaje.getName());
            msg.append (" de ");
            msg.append (buzonSalida.getName());
            msg.append ("? ");
            msg.append (retorno);
            Traza.info (msg.toString());
            return retorno;
        }
        else
        {
            return false;
        }
    }
      
    /**
     * There is no null check here, so cargar must have loaded a list first.
     */
    public static boolean existeMensaje (Mensaje mensaje)
    {
        if (vMensajes.contains (mensaje))
            return true;
        else
            return false;
    }
     
    
    /**
     * Rebuilds a message from a line in escribir's format. The file comes from MSJ, and the
     * subject, notification, delivery, date and time come from their keys.
     */
    public static Mensaje messageFactory (String cadena) throws MensajeException
    {

    	Traza.info(">>messagefactory, cadena:"+cadena);	  
	Mensaje msj = null;

	
    	File envio = new File (MetodosComunes.getValorDato (cadena, "MSJ"));
    	msj = new Mensaje(envio);
    	msj.setAsunto(MetodosComunes.getValorDato(cadena, "ASUNTO"));
    	msj.setNotificacion(MetodosComunes.getValorDato(cadena, "NOTIF"));
    	msj.setEntrega(MetodosComunes.getValorDato(cadena, "ENTREGA"));
        msj.setFechaHora (MetodosComunes.getValorDato(cadena, "FECHA"), MetodosComunes.getValorDato(cadena, "HORA"));
           
    	Traza.info("messagefactory<<"+msj.toString());	            

    	return msj;
    }
}
