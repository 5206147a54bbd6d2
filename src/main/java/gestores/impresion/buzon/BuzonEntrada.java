/*
 * Keeps the incoming-message mailbox. The mailbox is a text file, msjentra.tgs, in the FicheroSVA
 * directory, with one message per line written as /KEY/=value| fields. The file is mirrored in the
 * static vMensajes list. verificar sets the file and calls cargar, which rebuilds that list.
 * existeMensaje, addMensaje, deleteMensaje and getIDT all check membership in the list, so they
 * need cargar to have run. Adding appends lines to the file, and deleting rewrites it through a
 * .tmp copy.
 */
package gestores.impresion.buzon;

import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.mensajes.Mensaje;
import gestores.impresion.buzon.mensajes.MensajeException;
import gestores.impresion.buzon.mensajes.MensajeRespuesta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import utilidad.MensajeEmergente;
import utilidad.MetodosComunes;
import utilidad.Traza;

public final class BuzonEntrada {
    
    public static String nombre;
    public static String ruta; 
    public static int numMensajes; 
    /**
     * Messages loaded by cargar, one per distinct line. It is replaced as a whole only after a
     * full read of the file, so it stays null until the first successful cargar.
     */
    public static Vector<Mensaje> vMensajes;
    /**
     * Created empty by cargar, so setSelectedMensajes needs cargar to have run first.
     */
    public static  Vector<String> vSelectedMensajes;
    /**
     * Loaded messages whose isMensajeValido check failed; rebuilt by each cargar.
     */
    private static Vector<Mensaje> vSinReferencia;

    /**
     * Mailbox file, set only by verificar; every file read and write in the class uses it.
     */
    private static File buzonEntrada = null;
	
    public static Vector<Mensaje> getMensajes() {
        return vMensajes;
    }
    
    public static Vector<Mensaje> getMensajesSinReferencia() {
        return vSinReferencia;
    }
    
    public static Vector<String> getSelectedMensajes() {
        return vSelectedMensajes;
    }
    
    public static void setSelectedMensajes(String selectedMensajes) {
        vSelectedMensajes.add (selectedMensajes);
    }
    
    public static String leer() {
        return null;
    }
    
    public static boolean escribir (String MSJ) {
    	return false;
    }
    
    /**
     * Deletes through deleteMensaje but does not pass its result on; returns false in every case,
     * also when the Mensaje constructor throws.
     */
    public static boolean eliminar(String path) {
    	try {
    		deleteMensaje(new Mensaje(new File(path)));
    	} catch (MensajeException e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }


    public static boolean eliminar(Vector<String> v) {
    	try {
    		for(int i = 0; i < v.size(); i++) {
    			// A MensajeException on any path ends the loop: earlier paths are already deleted,
    			// later ones are not.
    			deleteMensaje(new Mensaje(new File(v.elementAt(i).toString())));
    		}
    		
    		return false;
    	} catch (MensajeException e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }

    /**
     * Works only on messages already in vMensajes. It copies every non-blank mailbox line except
     * the matching one into <mailbox>.tmp. When a match was found, it deletes the message's file
     * and the mailbox, then renames the copy into place. The result is whether the message left
     * vMensajes, which happens even when no line matched or the file could not be read.
     */
    public static boolean deleteMensaje (Mensaje mensaje)
    {
        if(existeMensaje(mensaje))
        {
            boolean encontrado = false;
            BufferedReader in=null;
            PrintWriter out=null;
            File faux = new File (buzonEntrada.getParent(), buzonEntrada.getName()+".tmp");
            try
            {
                in = new BufferedReader(new FileReader(buzonEntrada));
                out = new PrintWriter (new FileWriter(faux));
                String s;
                while ((s = in.readLine()) != null) 
                {
                    // The line's MSJ path is compared through File.equals, so path case follows
                    // the platform's rules.
                    File msj = new File (MetodosComunes.getValorDato (s, "MSJ"));
                    if (msj.equals (mensaje))
                        encontrado = true;
                    else if (!s.equalsIgnoreCase (""))
                        out.println(s);
                    msj = null;
                }
            } 
            catch (IOException e) 
            {
            	// A read or write failure cancels the swap, leaving the mailbox file as it was.
            	encontrado = false;
            	MensajeEmergente.advertencia("Error al borrar el mensaje: No se pudo acceder a la bandeja de salida");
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
            // The mailbox is deleted before the rename because the .tmp copy takes its name;
            // neither result is checked.
            if (encontrado)
            {
            	Traza.info("   Borrando "+mensaje.getAbsolutePath());

                System.gc();
                //Borra el archivo
                File archivo = mensaje.getAbsoluteFile();
                archivo.delete();
                //Renombra el buzón con el que ya no tendrá el mensaje
                buzonEntrada.delete();
                faux.renameTo(buzonEntrada);
            }
            boolean retorno = vMensajes.remove (mensaje);
            StringBuffer msg = new StringBuffer (50);
            msg.append ("Borrado mensaje ");
            msg.append (mensaje.getName());
            msg.append (" de ");
            msg.append (buzonEntrada.getName());
            msg.append ("? ");
            msg.append (retorno);
            
            return retorno;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the IDT field of the first mailbox line whose MSJ path equals the given path with
     * its last extension swapped for .msj, compared ignoring case. For example, c:\in\a001.xml is
     * matched against c:\in\a001.msj. A message not in vMensajes, no matching line or a read error
     * all give an empty string.
     */
    public static String getIDT (String path)
    {
        try {
            if(existeMensaje(new Mensaje(new File(path))))
            {

                BufferedReader in=null;
                try
                {
                    in = new BufferedReader(new FileReader(buzonEntrada));
                    String s;
                    while ((s = in.readLine()) != null) 
                    {
                        File msj = new File (MetodosComunes.getValorDato (s, "MSJ"));
                        if (msj.getAbsolutePath().equalsIgnoreCase(path.substring(0, path.lastIndexOf("."))+".msj"))
                        {
                            // The finally block still runs on this return, so the reader is
                            // closed.
                            return MetodosComunes.getValorDato(s, "IDT");
                        }
                        msj = null;

                    }
                } 
                catch (IOException e) 
                {
                	MensajeEmergente.advertencia("Error al acceder al mensaje " + path +
                            ". No se pudo acceder a la bandeja de entrada");
                }
                finally
                {
                    try 
                    {
                        in.close();
                    }catch (Exception e) {
					}
                }
                return "";
            }
            else
            {
                return "";
            }
        } catch (MensajeException e1) {
        	MensajeEmergente.advertencia("Error al acceder al mensaje " + path);
            e1.printStackTrace();
            return "";
        }
    }

    /**
     * A validaFichero failure is only printed, and true is returned whatever cargar reports.
     */
    public static boolean verificar() {
        File parent = new File(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroSVA"));
        buzonEntrada = new File (parent, "msjentra.tgs");
        try {
			MetodosComunes.validaFichero(buzonEntrada);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        cargar();
        return true;
    }

    /**
     * Reads the mailbox line by line, skipping blank lines. A message equal to one already read,
     * by Mensaje.equals via contains, is set aside as a duplicate. A new one that fails
     * isMensajeValido is also listed in vSinReferencia. Returns true only when both reading and
     * closing succeed.
     */
    public static boolean cargar() {
        int numeroLineaBuzonEntrada = 0;

        Boolean resultadoProceso = false;

        vSelectedMensajes = new Vector<String> ();

        Vector<Mensaje> mensajes = new Vector<Mensaje> (100, 10);
        Vector<Mensaje> msjsDuplicados = new Vector<Mensaje> (100, 10);
        vSinReferencia = new Vector<Mensaje> (100, 10);
        BufferedReader bufferedR = null;

        StringBuffer strBufferedREx = new StringBuffer();
        try {
            String LineaBuzonEntrada = null;
            bufferedR = new BufferedReader(new FileReader(buzonEntrada));
            while((LineaBuzonEntrada = bufferedR.readLine()) != null)
            {
                if (!LineaBuzonEntrada.equalsIgnoreCase(""))
                {
                    numeroLineaBuzonEntrada++;
                    Mensaje mensajeEntrada = null;
                    // Each message is built from the line's MSJ path plus the whole line.
                    mensajeEntrada = new Mensaje(MetodosComunes.getValorDato(LineaBuzonEntrada,"MSJ"),"",LineaBuzonEntrada);
                    if(mensajes.contains(mensajeEntrada))
                    {
                        msjsDuplicados.add(mensajeEntrada);
                        Traza.info("Duplicado: "+LineaBuzonEntrada);
                    }
                    else
                    {
                        mensajes.add(mensajeEntrada);
                        if (!mensajeEntrada.isMensajeValido())
                            vSinReferencia.add (mensajeEntrada);
                    }
                }
            }
            vMensajes = mensajes;
            if (!msjsDuplicados.isEmpty())
                strBufferedREx.append ("Entradas duplicadas.");
            if (!vSinReferencia.isEmpty())
                strBufferedREx.append ("\nReferencias de mensajes perdidas.");
            if (strBufferedREx.length() > 0)
            {
                strBufferedREx.append ("\nReconstruya bandeja ");
                strBufferedREx.append (buzonEntrada.getName());
            }
            resultadoProceso = true;
        } catch (IOException e) {
        	Traza.error(e);
            Traza.info ("Denegado acceso a bandeja (Mensaje ) "+e.toString());
        } catch (Exception e) {
        	Traza.error(e);
        	Traza.info ("BuzonException: "+e.toString());
        }
        finally
        {
            // A close failure turns an otherwise successful load into a false result.
            try {
                bufferedR.close();
            } catch (Exception e) {
                Traza.error(e);
            	Traza.info ("EXCEPCION: "+e.toString());
                resultadoProceso = false;
            }
        }
        if (resultadoProceso)
        	Traza.info ("Bandeja cargada con exito " + buzonEntrada.getName());            			
        else
        	Traza.fatal("Error al cargar la bandeja " + buzonEntrada.getName());            
        return resultadoProceso;
    }

    /**
     * Lines with an empty ASUNTO value are rejected before any MensajeRespuesta is built from the
     * full line.
     */
    public static Mensaje messageFactory (String cadena) throws MensajeException
    {
        StringBuffer dato = new StringBuffer (getValorDato (cadena, "ASUNTO"));
        if (dato.length() <= 0)
            throw new MensajeException (".", "Mensaje sin asunto");
        
        Mensaje mensaje = new MensajeRespuesta(cadena);
        
        Traza.info ("Generado mensaje "+mensaje.getName());
        
        return mensaje;
    }
    
    public static String getLineaBuzon(String path)
    {	    
    	return "";
    }
    
    /**
     * Returns the text from the = after /KEY/ up to the next |. The key is tried as given, then
     * upper case, then lower case, then lower case with its first letter capitalised. The slashes
     * stop a key from matching inside a longer one. For example, in /MSJ/=c:\a.msj|/IDT/=42| the
     * key idt matches /IDT/= at 15, so ini is 21, fin is 23, and the result is 42. A null or
     * absent key gives an empty string.
     */
    public static String getValorDato(String cadena, String value) {
        String retorno = "";
        StringBuffer sb = new StringBuffer (cadena);
        int pos = 0;
        int ini = 0;
        int fin = 0;
        if (value == null)
            retorno = "";
        else
        {  
            value = value.trim();
            if ((pos = sb.indexOf("/"+value+"/=")) < 0)
                if ((pos = sb.indexOf("/"+value.toUpperCase()+"/=")) < 0)
                    if ((pos = sb.indexOf("/"+value.toLowerCase()+"/=")) < 0)
                    {
                        value = value.toLowerCase();
                        String aux = value.substring (0, 1);
                        value = value.replaceFirst (aux, aux.toUpperCase());
                        if ((pos = sb.indexOf("/"+value+"/=")) < 0)
                            retorno = "";
                    }
            if (pos >= 0)
            {
                ini = sb.indexOf("=", pos)+1;
                fin = sb.indexOf("|", pos);
                // indexOf gives -1 when no | follows the key, so the value runs to the end of the
                // string.
                if (fin <= 0)
                    fin = sb.length();
                if (ini>=fin)
                    retorno = ""; 
                else
                    retorno = sb.substring(ini,fin);
            }
        }
        return retorno;
    }

    public static boolean addMensaje (Mensaje mensaje) throws BuzonException {

        Vector<Mensaje> lista = new Vector<Mensaje> (1);
        lista.add (mensaje);
        if (addMensajes (lista)[0])
            return true;
        else
            return false;
    }

    /**
     * Opens the mailbox once, in append mode, for the whole list. The result array holds, in input
     * order, true only for messages that were added to vMensajes. PrintWriter swallows write
     * errors, so the only IOException, and so the only BuzonException, comes from opening the
     * file.
     */
    private static boolean[] addMensajes (Vector<Mensaje> listaMensajes) throws BuzonException {
    	PrintWriter pw =null;
        boolean [] retorno = new boolean [listaMensajes.size()];
        try {
            pw = new PrintWriter (new FileWriter (buzonEntrada, true));
            for (int i = 0; i < listaMensajes.size(); i++)
            {
                try {
                    Mensaje msj = listaMensajes.get(i);
                    Traza.info("Mensaje a añadir: "+msj.getAbsolutePath());

                        if (existeMensaje (msj))
                            retorno [i]= false;
                        else
                        {
                            // The line is written before the file check. A message whose file is
                            // missing, unreadable or not a regular file is still recorded in the
                            // mailbox, but is reported false and kept out of vMensajes.
                            pw.println (msj.toString());
                            if (isValido (msj))
                                retorno [i] = vMensajes.add (msj);
                            else
                                retorno [i] = false;
                        }
                } catch (ClassCastException e) {
                    retorno [i] = false;
                }
            }
            Traza.debug("Mensajes añadidos a la bandeja");

            return retorno;
        }
        catch (IOException e) {
            Traza.error (e);
            throw new BuzonException ("No pudo escribirse en la bandeja "+buzonEntrada.getAbsolutePath());
        }
        finally {
            try {
                pw.close();
            }catch (Exception e) {
			}
        }
    }

    /**
     * Checks membership in the loaded list through Mensaje.equals; answers false, with a trace,
     * while no list is loaded.
     */
    public static boolean existeMensaje (Mensaje mensaje)  {
        if (vMensajes==null){
            Traza.info("Mensajes = NULL!!!");
            return false;
        }else{
            return vMensajes.contains (mensaje);
        }
    }
    
    /**
     * Checks the message's own file on disk, not its mailbox line.
     */
    private static boolean isValido (Mensaje m)
    {
    	boolean valido = m.exists()
                && m.canRead()
                 && m.isFile();
        return valido;
    }


}
