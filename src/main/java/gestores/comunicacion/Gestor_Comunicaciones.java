package gestores.comunicacion;

import com.entrust.toolkit.security.provider.Entrust;

import criptografia.cifradosimetrico.Descifradora;
import criptografia.exception.CifraFirmaException;

import gestores.comunicacion.IPWorks.IpWorksDownloadFactory;
import gestores.comunicacion.IPWorks.RedcomEvent;
import gestores.comunicacion.IPWorks.RedcomIpWorks;
import gestores.comunicacion.IPWorks.RedcomIpWorksEventListener;
import gestores.comunicacion.IPWorks.RedcomIpWorksException;
import gestores.comunicacion.gisscide.GissCideEvent;
import gestores.comunicacion.gisscide.GissCideEventListener;
import gestores.comunicacion.gisscide.GissCideException;
import gestores.comunicacion.gisscide.JGisscide;
import gestores.comunicacion.xml.XMLRespuesta;
import gestores.configuracion.Autorizado;
import gestores.configuracion.Gestor_Configuracion;
import gestores.cotizacion.Gestor_Cotizacion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonException;
import gestores.impresion.buzon.BuzonSalida;
import gestores.impresion.buzon.mensajes.Mensaje;
import gestores.impresion.buzon.mensajes.MensajeAcuse;
import gestores.impresion.buzon.mensajes.MensajeException;
import gestores.impresion.buzon.mensajes.MensajeRespuesta;

import gui.Interfaces;

import iaik.security.provider.IAIK;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

import utilidad.Comun;
import utilidad.CretaPruebasException;
import utilidad.MensajeEmergente;
import utilidad.Traza;

/**
 * Handles sending outbox messages to the server and downloading replies. Connection objects are
 * fields that the event listeners read. primerEnvio and autorizado are static, so all instances
 * share them.
 */
public class Gestor_Comunicaciones {
  /**
   * TIPO_INFO=3 is used on the first ServletInfo call of a send run and TIPO_INFO=2 on later ones.
   * The D variant (ERED) is used for downloads.
   */
  public static final String PARAMETROS_SERVLET_INFO_1 = "?TIPO_INFO=3&TIPO=RRED&PROYECTO=RED";
  public static final String PARAMETROS_SERVLET_INFO_2 = "?TIPO_INFO=2&TIPO=RRED&PROYECTO=RED";
  public static final String PARAMETROS_SERVLET_INFO_D = "?TIPO_INFO=3&TIPO=ERED&PROYECTO=RED";
  
  /**
   * Reset at the start of each reception; the download loop checks it before each message.
   */
  public boolean bCanceled = false;

  /**
   * Set by inicializaAutorizado and cleared by liberarConexion. Every connection method
   * dereferences it, so it must be initialised first.
   */
  private static Autorizado autorizado = null;
  
  public Autorizado getAutorizado() {
    return autorizado;
  }
  
  public boolean isEnviarRecibir = false;

  /**
   * true selects the first ServletInfo call (servletInfo1st) and the full download handshake. It
   * is reset to true by conexionTGSS, liberarConexion and the start of each run.
   */
  private static boolean primerEnvio = true;
  public String sIDT;
  String clavecif = "CLAVE_CIFRADO_PLACEHOLDER";             //< Clave de cifrado
  int algorithmcif = 1;  //< Algoritmo de cifrado.
  
  /**
   * A single instance shared by sending and downloading; procesaRespuestaSSL changes it in place.
   */
  datosProcesoRespuesta dp = new datosProcesoRespuesta();
  
  private RedcomIpWorks proxyAcceso = null;
  private RedcomIpWorks servletInfo1st = null;
  private RedcomIpWorks servletInfo2nd = null;
  private RedcomIpWorks servletUpload = null;

  /* Servlets de Winsuite */
  private RedcomIpWorks proxyAccesoWinsuite = null;
  private RedcomIpWorks SredSeGeneraInfo = null;
  private RedcomIpWorks SredSeDescargaFicheroWinsuite = null;
  private RedcomIpWorks SredSeConfirmaDescargaFicheroWinsuite = null;

  /* Posibles respuestas */
  private final int DESCARGA_SUCCESS = 0;
  /**
   * Results of servletsDescargaMsg as handled by RecibeMensajesSSL.run.
   */
  private final int DESCARGA_ERROR = 1;
  private final int DESCARGA_EMPTY = 2;
  private final int DESCARGA_CANCELED = 3;
  
  /**
   * Both paths are relative to FicheroInternet. Every download and confirmation reuses the same
   * two files.
   */
  public static final String FICHERO_DESFIRMADO = System.getProperty("file.separator") + "Descargas" + System.getProperty("file.separator") + "Descarga.desfir";
  public static final String FICHERO_FIRMADO = System.getProperty("file.separator") + "Temp" + System.getProperty("file.separator") + "Descarga.fir";

  /* Resultados posibles del procesamiento de una respuesta de descarga */
  private final int CORRECTO            = 0;
  /**
   * These result codes share values with the DESCARGA_ codes: CORRECTO and DESCARGA_SUCCESS are
   * both 0, and ERROR_IO and DESCARGA_ERROR are both 1. servletsDescargaMsg returns DESCARGA_
   * codes but also ERROR_COMUNICACIONES (5) and ERROR_AUTENTICACION (6). Those two must stay
   * outside 0–3 so the caller's switch can tell them apart.
   */
  private final int ERROR_IO            = 1;
  private final int ERROR_CIFRADO       = 2;
  private final int NO_HAY_FICHEROS     = 4;
  private final int ERROR_COMUNICACIONES= 5;
  private final int ERROR_AUTENTICACION = 6;
  private final int ERROR_FORMATODATOS  = 7;

  /**
   * Outcome of a download confirmation, read from the &&&CORRECTO or &&&ERROR markers.
   */
  private final int CONF_CORRECTO = 0;
  private final int CONF_ERROR = 1;
  private final int CONF_INDEF = 2;
  
  /**
   * Constructor.
   */
  public Gestor_Comunicaciones() {
    super();
  }  
  
  /**
   * Establece todo lo necesario para intentar la conexion 
   * con el servidor.
   * @return          true si termina correctamente, false en caso de error.
   */
  @SuppressWarnings("rawtypes")
  private boolean conexionTGSS() {
    // Requires autorizado to be initialised. Returns false on any connection error or when a
    // notice cancels the operation; otherwise it leaves proxyAcceso ready for sendMessage.
    StringBuffer sb = new StringBuffer(100);
    StringBuffer urlProxyAcceso = new StringBuffer(100);
    Traza.info("Realizando conexión con la TGSS");
    
    urlProxyAcceso.append(Gestor_Configuracion.getParam("UrlProtocoloSSL"));
    urlProxyAcceso.append(Gestor_Configuracion.getParam("UrlHostSSL"));
    urlProxyAcceso.append(Gestor_Configuracion.getParam("UrlServletProxyAccesoSSL"));
    urlProxyAcceso.append("?VERSION=");
    // Solo se envia la primera parte (antes del punto) del numero de version del programa.
    String sVersion = Gestor_Configuracion.getParam("VersionApp");
    int ini = sVersion.indexOf('.');
    // VersionApp must contain a '.'. "5.3" yields "05", giving "?VERSION=05.00".
    urlProxyAcceso.append(Comun.rellenaPorIzquierda(sVersion.substring(0, ini), 2, '0'));
    urlProxyAcceso.append(".00");
    urlProxyAcceso.append("&TIPO=CRETA");

    /* Intentamos la conexión; 'ProcesaEventosProxyAcceso' procesa
       la respuesta recibida.                                        */
    try {
      // Intentamos la conexion.
      int opcion = 0;
      try {
        // Conexion 1 means through the configured proxy. Any other value, including a non-numeric
        // one, means a direct connection.
        opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
      }
      catch (NumberFormatException e) {
        opcion = 0;
      }
      switch (opcion) {
        case 1: // via Proxy.
          // Obtenemos el puerto.
          int puerto = 0;
          try {
            // A non-numeric SProxyPort becomes port 0.
            puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
          }
          catch (NumberFormatException e) {
            puerto = 0;
          }
          proxyAcceso = new RedcomIpWorks(
            autorizado.getP12Firma(),
            autorizado.getCN(),
            autorizado.getPassword(),
            Gestor_Configuracion.getParam("SProxyServer"), puerto,
            Gestor_Configuracion.getParam("SProxyUser"),
            this.obtenerProxyPassword(),
            urlProxyAcceso.toString(),
            null
          );
          break;
        default: // via ADSL.
          proxyAcceso = new RedcomIpWorks(
            autorizado.getP12Firma(),
            autorizado.getCN(),
            autorizado.getPassword(),              
            urlProxyAcceso.toString(),
            null
          );
          break;
      }
      try {
        // The listener is registered before httpGet so that it sees the response.
        proxyAcceso.addRedcomIpWorksEventListener(new ProcesaEventosProxyAcceso());
      }
      catch (TooManyListenersException e) {
        MensajeEmergente.error("Error en la gestion de eventos:\n" + e.getMessage());
      }
      proxyAcceso.httpGet();
    }
    catch (Exception e) {
      sb.append("Error al realizar la conexión con la TGSS.\n");
      sb.append(e.getMessage());
      MensajeEmergente.error(sb.toString());
      return false;
    }
    // Comprobamos si hubo algún mensaje o aviso.
    if (!procesarAvisos(proxyAcceso)) {
      proxyAcceso = null;
      Interfaces.textPane.setText(Interfaces.textPane.getText()
          + System.getProperty("line.separator")
          + "Envío de ficheros cancelado."
          + System.getProperty("line.separator")
        );
      return false;
    }
    /* Forzamos el estado al valor necesario para entrar, por primera vez, 
    en la fase de envio de ficheros.*/
    Gestor_Comunicaciones.primerEnvio = true;
    return true;
  }
  
  /**
   * Procesa el acuse recibido a través de la conexión desencadenar el respectivo
   * procedimiento de almacenamiento y generación del mensaje de acuse en la bandeja
   * de entrada.
   * @param res La respuesta recibida del servidor (mensaje de acuse cifrado y firmado).
   * @return Verdadero si se procesa correctamente.
   * @throws CretaPruebasException
   * @throws IOException
   */
  private boolean procesarAcuse(File res, String asunto) throws CretaPruebasException, IOException {
    // The acuse is decrypted into FicheroInternet/Temp, and the valid text is saved in
    // FicheroMsjrec as <idt>.t01.
    String rutaTemporal = Gestor_Configuracion.getParam("FicheroInternet") + File.separatorChar + "Temp";
    String rutaBandeja = Gestor_Configuracion.getParam("FicheroMsjrec");
    JGisscide gisscide = JGisscide.getJGisscide();
    boolean valido = false;
    Traza.info("Procesando acuse de respuesta");

    // Creamos un fichero temporal con el acuse descifrado (se borrará al cabo).
    File fTemp = new File(rutaTemporal, Comun.getNewExtension(res, "t01").getName());
    gisscide.descifrarGlobal(res, fTemp);
    
    /* Ahora leemos el fichero desde el temporal y, dependiendo del resultado, lo salvamos
       a la bandeja con todos sus datos o generamos el respectivo mensaje de error.
    */
    File acuse = new File(rutaBandeja, new Integer(dp.idt).toString() + ".t01");
    String codRet = "0";  // Valor por defecto de este parametro leido del mensaje de acuse.
    BufferedReader in = null;
    PrintWriter out = null;
    try {
      in = new BufferedReader(new InputStreamReader(new FileInputStream(fTemp), "ISO-8859-1"));
      StringBuffer sb = new StringBuffer(100);
      /* En esta variable se almacenan durante la lectura todos los datos que se leen desde el
         mensaje de acuse con el fin de detectar la secuencia que indica
         el inicio del texto del mensaje. */
      
      String s;
      // Everything before "&&&TXT=" is header data. The acuse is written only when RETORNO is "1".
      boolean escribir = false; // indica el modo de escritura: datos descartables previos al acuse o el acuse de verdad.
      while ((s = in.readLine()) != null) {
        if (! escribir) {
          sb.append(s);
          // Lines are appended without separators, so a marker is still found in the accumulated
          // text when it spans a line break. Once "&&&TXT=" appears, everything after it is the
          // acuse text.
          int idx = sb.indexOf("&&&TXT=");
          escribir = idx > -1;
          if (! valido) { // Solo se comprueba hasta obtener un valor correcto.
            // indexOf returns -1 when the marker is absent, so ini becomes 10. "ini > 10"
            // therefore means the marker was found, and ini then points just past "&&&RETORNO="
            // (11 characters).
            int ini = sb.indexOf("&&&RETORNO=") + 11;
            if (ini > 10) {
              
              codRet = sb.substring(ini, sb.indexOf("&&&", ini));
              // Miramos si es correcto el valor leido
              valido = codRet.equals("1");
            }
          }
          if (escribir) {
            // This skips the 7 characters of "&&&TXT=", so only the text after the marker is kept
            // or written.
            idx += 7;
            
            if (valido) { // ponemos en marcha la escritura.
              out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(acuse), "ISO-8859-1"));
              // The text following the marker on this line becomes the first line of the saved
              // acuse.
              out.println(sb.substring(idx)); // guardamos el final de la linea y continuamos en siguiente ciclo.
              
            } else { // Mostramos posteriormente un error con los datos acumulados.
              // On an invalid code, the text after the marker is kept for the error message
              // instead.
              StringBuffer aux = new StringBuffer(300);
              aux.append(sb.substring(idx));
              sb = aux;
              sb.append("\n");
            }
          }
        } else { // escribir = true.
          if (! valido){
            sb.append(s);         // reutilizamos el StringBuffer.
            sb.append("\n");
          } else {
            out.println(s);
          }
          
        }
      }
      // The inserts at position 0 run in reverse order. The final text is "Error: <codRet> En
      // Codigo de retorno ServletUploadRed del fichero:<temp name>\nTEXTO= <collected text>". If
      // "&&&TXT=" never appeared, the collected text is every line read, joined together.
      if (! valido) { // Informamos del codigo de retorno y del texto recibido.
        sb.insert(0, "\nTEXTO= ");
        sb.insert(0, fTemp.getName());
        sb.insert(0, " En Codigo de retorno ServletUploadRed del fichero:");
        sb.insert(0, codRet);
        sb.insert(0, "Error: ");
        throw new CretaPruebasException(sb.toString());
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {
      // El acuse esta corrupto
      valido = false;
    }
    catch (IOException e) {
     valido = false;
     throw e;
    }
    finally {
      try {
        if (in != null) in.close();
        if (out != null) out.close();
        // The decrypted temporary copy is deleted on every path, including when the exception
        // above is thrown.
        fTemp.delete();
      }
      catch (Exception e) {}
    }
    
    if (valido) {
      /* Procesamos la respuesta creando el mensaje de acuse para 
         almacenarlo en la bandeja de entrada.                    */
      MensajeRespuesta msjIn = null;
      // The NIF is the text after "- NIF", trimmed. If the CN lacks that text, indexOf gives -1
      // and pos becomes 4, so the substring starts at the fifth character.
      int pos = this.getAutorizado().getCN().indexOf("- NIF") + 5;
      String idTrans = "";
      // procesarAcuse runs before EnvioMensajes sets primerEnvio to false. So the first message in
      // a run takes its ID from the first ServletInfo response, and later messages take it from
      // the second.
      if(primerEnvio){
       idTrans = (String)this.servletInfo1st.getDatosCabecera().get("ID_TRANSMISION");
       
      }else{
        idTrans = (String)this.servletInfo2nd.getDatosCabecera().get("ID_TRANSMISION");
        
      }
      
      msjIn = new MensajeAcuse(
          acuse.getAbsolutePath(), 
          asunto, 
          "", 
          new GregorianCalendar(),
          idTrans,
          this.getAutorizado().getCN().substring(pos).trim()
        );
      this.addLineaDeBandeja(msjIn, msjIn.toString());
      BuzonEntrada.addMensaje(msjIn);
      return true;
    }
    return false;
  }
  
  /**
   * 
   * @param f Fichero a enviar.
   * @return          El recibo de acuse de recibo.
   * @throws RedcomIpWorksException Error al enviar el fichero.
   */
  private File sendMessage(File f, String asunto) throws RedcomIpWorksException, IOException {
    String tipo = "REC";               // < tipo de acuse de recibo
  
    StringBuffer urlServletInfo = new StringBuffer(100);
    StringBuffer urlServletUpload = new StringBuffer(100);
    Traza.info("Enviando mensaje a la TGSS");
    
    // The file must be a readable regular file; anything else is reported as FileNotFoundException
    // before any connection is made.
    if ((! f.canRead()) || (! f.isFile())) {
      throw new FileNotFoundException("Denegado acceso al fichero:\n" + f.getAbsolutePath());
    }
    // The type posted with every file is always "CRETA"; the initial value is replaced before use.
    tipo = "CRETA";
    /* Solicitamos el identificador y URL de envío al servidor (ServletInfo). */
    try {
      // Preparamos la url
      urlServletInfo.append(Gestor_Configuracion.getParam("UrlProtocoloSSL"));
      urlServletInfo.append(Gestor_Configuracion.getParam("UrlHostSSL"));
      urlServletInfo.append(proxyAcceso.getDatosCabecera().get("URL_INFORED").toString());
      if (primerEnvio) {
        urlServletInfo.append(Gestor_Comunicaciones.PARAMETROS_SERVLET_INFO_1);
        Traza.debug("Primera comunicacion con servletInfo");
        Traza.info("Enviando petición: " + urlServletInfo);
        int opcion = 0;
        try {
          opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
        }
        catch (NumberFormatException e) {
          opcion = 0;
        }
        switch (opcion) {
          case 1: // via Proxy.
            // Obtenemos el puerto.
            int puerto = 0;
            try {
              puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
            }
            catch (NumberFormatException e) {
              puerto = 0;
            }
            servletInfo1st = new RedcomIpWorks(
              autorizado.getP12Firma(),
              autorizado.getCN(),
              autorizado.getPassword(),
              Gestor_Configuracion.getParam("SProxyServer"), puerto,
              Gestor_Configuracion.getParam("SProxyUser"),
              this.obtenerProxyPassword(),
              urlServletInfo.toString(),
              proxyAcceso.getCookies()
            );
            break;
          default: // via ADSL.
            servletInfo1st = new RedcomIpWorks(
              autorizado.getP12Firma(),
              autorizado.getCN(),
              autorizado.getPassword(),              
              urlServletInfo.toString(),
              proxyAcceso.getCookies()
            );
            break;
        }
        servletInfo1st.addRedcomIpWorksEventListener(new ProcesaEventosServletInfo());
        try {
          servletInfo1st.httpGet();
        }
        catch (Exception e) {
          // A failed ServletInfo request is only logged here. The upload step below then reads
          // whatever header data that object holds.
          Traza.error(e);
        }

      } else { /* Si no es el primer envío:
                  segunda comunicación con ServletInfo. URL_INFORED  */
        Traza.debug("Segunda comunicacion con servletInfo");
        urlServletInfo.append(Gestor_Comunicaciones.PARAMETROS_SERVLET_INFO_2);
        Traza.info("Enviando petición: " + urlServletInfo);
       
        int opcion = 0;
        try {
          opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
        }
        catch (NumberFormatException e) {
          opcion = 0;
        }
        switch (opcion) {
          case 1: // via Proxy.
            // Obtenemos el puerto.
            int puerto = 0;
            try {
              puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
            }
            catch (NumberFormatException e) {
              puerto = 0;
            }
            servletInfo2nd = new RedcomIpWorks(
              autorizado.getP12Firma(),
              autorizado.getCN(),
              autorizado.getPassword(),              
              Gestor_Configuracion.getParam("SProxyServer"), puerto,
              Gestor_Configuracion.getParam("SProxyUser"),
              this.obtenerProxyPassword(),
              urlServletInfo.toString(),
              proxyAcceso.getCookies()
            );
            break;
          default: // via ADSL.
            servletInfo2nd = new RedcomIpWorks(
              autorizado.getP12Firma(),
              autorizado.getCN(),
              autorizado.getPassword(),
              urlServletInfo.toString(),
              proxyAcceso.getCookies()
            );
            break;
        }
        servletInfo2nd.addRedcomIpWorksEventListener(new ProcesaEventosServletInfo());
        try {
          servletInfo2nd.httpGet();
        }
        catch (Exception e) {
          Traza.error(e);
        }
      }
    }
    catch (TooManyListenersException e) {
      MensajeEmergente.error("Error en la gestion de eventos:\n" + e.getMessage());
    }
    catch (FileNotFoundException e) {
      Traza.error(e);
      throw e;
    }
    catch (RedcomIpWorksException e) {
      Traza.error(e);
      throw new RedcomIpWorksException("Error al obtener los datos del ProxyAcceso.\n"
                                       + e.getMessage());
    }

    /* Enviamos el archivo a la url obtenida. */
    try {
      // The upload URL and its cookies always come from servletInfo1st, even on later sends where
      // the transmission ID is taken from servletInfo2nd. servletInfo1st must therefore still
      // exist from the first send.
      urlServletUpload.append(servletInfo1st.getDatosCabecera().get("URL_SERVIDOR").toString());
      Traza.info("Enviando petición: " + urlServletUpload);
      int opcion = 0;
      try {
        opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
      }
      catch (NumberFormatException e) {
        opcion = 0;
      }
      switch (opcion) {
        case 1: // via Proxy.
          // Obtenemos el puerto.
          int puerto = 0;
          try {
            puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
          }
          catch (NumberFormatException e) {
            puerto = 0;
          }
          servletUpload = new RedcomIpWorks(
            autorizado.getP12Firma(),
            autorizado.getCN(),
            autorizado.getPassword(),              
            Gestor_Configuracion.getParam("SProxyServer"), puerto,
            Gestor_Configuracion.getParam("SProxyUser"),
            this.obtenerProxyPassword(),
            urlServletUpload.toString(),
            servletInfo1st.getCookies()
          );
          break;
        default: // via ADSL.
          servletUpload = new RedcomIpWorks(
            autorizado.getP12Firma(),
            autorizado.getCN(),
            autorizado.getPassword(),
            urlServletUpload.toString(),
            servletInfo1st.getCookies()
          );
          break;
      }
      servletUpload.addRedcomIpWorksEventListener(new ProcesaEventosServletUpload());
     
      Traza.info("URL3: ->" + urlServletUpload.toString());
      
      // The IDT posted with the file and stored in dp.idt comes from the same ServletInfo response
      // that primerEnvio selected above.
      if (primerEnvio) {
        servletUpload.httpFilePost(servletInfo1st.getDatosCabecera().get("ID_TRANSMISION").toString(), tipo, f);
        Traza.info("IDT: " + servletInfo1st.getDatosCabecera().get("ID_TRANSMISION").toString());
        dp.idt = servletInfo1st.getDatosCabecera().get("ID_TRANSMISION").toString();
      } else {
        servletUpload.httpFilePost(servletInfo2nd.getDatosCabecera().get("ID_TRANSMISION").toString(), tipo, f);
        Traza.info("IDT: " + servletInfo2nd.getDatosCabecera().get("ID_TRANSMISION").toString());
        dp.idt = servletInfo2nd.getDatosCabecera().get("ID_TRANSMISION").toString();
      }
      Traza.info("URL3: <-" + servletInfo1st.getDataRCV());
    } catch (TooManyListenersException e) {
      MensajeEmergente.error("Error en la gestion de eventos:\n" + e.getMessage());
    } catch (FileNotFoundException e) {
      Traza.error(e);
      throw e;
    } catch (RedcomIpWorksException e) {
      Traza.error(e);
      throw new RedcomIpWorksException("Error al obtener los datos de servletUpload.\n"
          + e.getMessage());
    }

    /* Salvamos el acuse de recibo. */
    File dPadre = new File(Gestor_Configuracion.getParam("FicheroInternet")
                         + File.separatorChar + "Recibos");
    // The receipt is named <idt>.t00 under FicheroInternet/Recibos. procesarAcuse later reads this
    // file.
    File facuse = new File(dPadre, dp.idt + ".t00");
    FileOutputStream fout = null;
    try {
      fout = new FileOutputStream(facuse);
      fout.write(servletUpload.getDatosCabecera().get("DATOS_ACUSE").toString().getBytes("ISO-8859-1"));
    } catch (RedcomIpWorksException e) {
      Traza.error(e);
      throw new RedcomIpWorksException("Error al obtener el acuse de servletUpload.\n"
          + e.getMessage());
    } catch (IOException e) {
      Traza.error(e);
      throw new IOException("Denegado acceso al directorio:\n"
                            + dPadre.getAbsolutePath());
    } finally {
      // fout is null if the stream could not be opened; the resulting NullPointerException is
      // swallowed by this catch.
      try { fout.close(); }
      catch (Exception e) { }
    }
    
    return facuse;
  }
  
  /**
   * Obtiene el fichero de políticas PCH actualizado.
   */
  public void obtenPoliticasPCH() {
    // The file is saved as politicas.pch. A download failure is only logged and does not stop the
    // send.
    String urlDestino = Gestor_Configuracion.getParam("UrlFicheroPCH"); // url del destino de descarga.
    String server = Gestor_Configuracion.getParam("SProxyServer");      // servidor (VIA PROXY).
    String user = Gestor_Configuracion.getParam("SProxyUser");          // usuario  (VIA PROXY).  
    String pass = this.obtenerProxyPassword();                  // password (VIA PROXY).
    int opcion = 0;   // opcion de comunicción.
    try {
      opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
    }
    catch (NumberFormatException e) {
      opcion = 0;
    }
    try {
      /* Intentamos traer el fichero de PCH de la url.  */
      Traza.info("Obteniendo fichero de políticas de: " + urlDestino);
      Interfaces.textPane.setText(Interfaces.textPane.getText()
                                  + "Obteniendo fichero de políticas."
                                  + System.getProperty("line.separator")
                                  );
      Interfaces.refrescarPanelComunicaciones();
      switch (opcion) {
        case 1: // via Proxy.
          // Obtenemos el puerto.
          int puerto = 0;
          try {
            puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
          }
          catch (NumberFormatException e) {
            puerto = 0;
          }
          IpWorksDownloadFactory.httpGetPoliticasPCH(
                                 urlDestino,
                                 "politicas.pch",
                                 server, puerto,
                                 user, pass
                      );
          break;
        default: // via ADSL.
          IpWorksDownloadFactory.httpGetPoliticasPCH(
                                 urlDestino,
                                 "politicas.pch"   
                      );
          break;
      }
      Traza.info("Fichero de políticas obtenido con éxito");
      Interfaces.textPane.setText(Interfaces.textPane.getText()
                                  + "Fichero de políticas obtenido de forma CORRECTA."
                                  + System.getProperty("line.separator")
                                  );
      Interfaces.refrescarPanelComunicaciones();
    }
    catch (RedcomIpWorksException e) {
      // Failure here is not reported to the caller.
      Traza.error(e);
    }
  }

  
  /**
   * Arranca la comunicacion con el servidor para enviar y recibir los
   * mensajes.
   */
  public void Enviar_recibir() {
	  isEnviarRecibir = true;
    // Nothing starts with an empty outbox. The buttons are disabled until the worker thread
    // re-enables them.
    if (BuzonSalida.getMensajes().size() > 0) {
      Interfaces.btnEnviarRecibir.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      Interfaces.btnEnviarRecibir.setEnabled(false);
      Interfaces.btnIniciarRecepcin.setEnabled(false);
      Interfaces.btnProcesar.setEnabled(false);
      Thread t = new Thread(new EnvioMensajes());
      t.start();
    } else {
      MensajeEmergente.informacion("No existen mensajes pendientes de envío.");        
    }
  
  }
  
  /**
   * Arranca la comunicacion con el servidor para recibir los
   * mensajes.
   */
  public void Recibir() {
	  // isEnviarRecibir false makes RecibeMensajesSSL authenticate and process notices itself.
	  isEnviarRecibir = false;
      Interfaces.btnEnviarRecibir.setEnabled(false);
      Interfaces.btnIniciarRecepcin.setEnabled(false);
      Interfaces.btnProcesar.setEnabled(false);
      Thread t = new Thread(new RecibeMensajesSSL());
      t.start();
  }
  
  /**
   * Autentica al usuario en el sistema mediante un interfaz SSL.
   * @param getP12 Indica si se debe recuperar el P12 del criptote o no
   * @return True si se consigue autenticar, False en caso contrario.
   */
  public boolean autenticarUsuario(boolean getP12) {
    Traza.info("Autenticando usuario");
    Interfaces.textPane.setText(Interfaces.textPane.getText()
      + "-----------------------------------------------"
      + System.getProperty("line.separator")
      + "Autenticando usuario ..."
      + System.getProperty("line.separator")
      );
    Interfaces.refrescarPanelComunicaciones();
    Interfaces.getContenedorPrincipal().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    
    // On success the last EPF path is stored in wincreta.xml in the application path, and the
    // crypto providers are reordered.
    if (autorizado == null) inicializaAutorizado();
    if (autorizado.autenticar(getP12)) {
      // Actualizamos la configuración
      Gestor_Configuracion.ValidaConfiguracion();
      Gestor_Configuracion.getParametrosConfiguracion().setProperty("UltimoEPF", autorizado.
        getEpf().getAbsolutePath());
      try {
        Gestor_Configuracion.EscribirFicheroDeConfiguracion();
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();

      }
      catch (IOException e) {
        e.printStackTrace();
      }
      // Reordering happens only after a successful authentication.
      reordenarProviders();
      Interfaces.textPane.setText(Interfaces.textPane.getText()
        + "Usuario autenticado de forma CORRECTA."
        + System.getProperty("line.separator")
        );
      Interfaces.refrescarPanelComunicaciones();
      Interfaces.getContenedorPrincipal().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return true;
    }
    Interfaces.getContenedorPrincipal().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    return false;
  }
  
  /**
   * Recibe los mensajes pendientes de descarga del servidor, utilizando la
   * conexion creada con el ProxyAcceso.
   */
  protected class RecibeMensajesSSL implements Runnable {
    public RecibeMensajesSSL() {
    }

    /**
     * Arranca la comunicacion con el servidor para que nos envie los
     * mensajes que tenga pendientes y procesa los recibidos.
     */
    public void run() {
      // Downloads the pending messages, then processes the inbox. It releases the connection at
      // the end whenever the user is authenticated.
      String tzr = "";  // Almacen de mensajes de datos.
      int resultDescarga = 0; // tipo de salida de descarga (exitoso, fracaso, etc...).
      Hashtable<String, Exception> hError = new Hashtable<String, Exception>(20); // Tabla donde se guardan los errores producidos.
      bCanceled = false;
      // Mostramos el progreso de la descarga de los mensajes.
      Interfaces.textPane.setText(Interfaces.textPane.getText()
        + System.getProperty("line.separator")
        + "-----------------------------------------------"
        + System.getProperty("line.separator")
        + "Iniciando descarga de mensajes."
        + System.getProperty("line.separator")
        );
      Interfaces.refrescarPanelComunicaciones();
      Interfaces.progressBarComunicacion.setValue(0);
      Interfaces.progressBarComunicacion.setMaximum(0);
        
      /* Se autentica al usuario, salvo que venga de un envío previo
       * (en ese caso ya está autenticado).
       */
      if (isEnviarRecibir || autenticarUsuario(true)) {      
        // Comenzamos la descarga.
        Traza.info("Iniciando descarga de mensajes");
        // This is reached without calling autenticarUsuario when isEnviarRecibir is true, because
        // || short-circuits. The send flow has already authenticated.
        Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Iniciando conexión con el servidor."
            + System.getProperty("line.separator")
        );
        Interfaces.refrescarPanelComunicaciones();
        /* Realizamos la primera comunicacion para ver
           cuantos mensajes hay pendientes y si es posible
           recibirlos.
           El servidor devuelve, entre otros, los siguientes parámetros:
                    URL_SERVIDOR     -> nombre del servidor que responde.
                    PENDIENTES_DESCARGA -> número de ficheros pendientes.
        */
        primerEnvio = true;
        // primerEnvio was just forced to true, so servletsDescargaMsg always repeats the full
        // handshake.
        resultDescarga = servletsDescargaMsg();
        switch (resultDescarga) {
          case DESCARGA_SUCCESS:
            tzr = "Mensajes recibidos con éxito.";
            MensajeEmergente.informacion(tzr);                      
            break;
          case DESCARGA_ERROR:
            tzr = "No pudo completarse la descarga de mensajes.";
            MensajeEmergente.error(tzr);
            Interfaces.btnEnviarRecibir.setEnabled(true);
            Interfaces.btnIniciarRecepcin.setEnabled(true);
            Interfaces.btnProcesar.setEnabled(true);
              break;
          case DESCARGA_EMPTY:
            tzr = "No se han encontrado mensajes pendientes de descarga.";
            MensajeEmergente.informacionModal(tzr);
            Interfaces.btnEnviarRecibir.setEnabled(true);
            Interfaces.btnIniciarRecepcin.setEnabled(true);
            Interfaces.btnProcesar.setEnabled(true);
              break;
          case DESCARGA_CANCELED:
            tzr = "Descarga de mensajes cancelada.";
            MensajeEmergente.error(tzr);
            Interfaces.btnEnviarRecibir.setEnabled(true);
            Interfaces.btnIniciarRecepcin.setEnabled(true);
            Interfaces.btnProcesar.setEnabled(true);
              break;
          case ERROR_AUTENTICACION:
			try {
				// The DN is expected to start with "CN=" and contain a comma; "CN=ABC,O=X" gives
				// "ABC".
				String saut= proxyAccesoWinsuite.getDatosCabecera().get("DN").toString();
				// Nos quedamos con el valor del primer campo del DN (tras "CN=").
	            saut = saut.substring(3,saut.indexOf(","));
	            tzr = "   El autorizado "+saut + System.getProperty("line.separator")+"   no pertenece a la autorización "+ Gestor_Configuracion.getParam("Autorizacion") + ".";
				
			} catch (RedcomIpWorksException e) {
				e.printStackTrace();
			}
            dp.txtError = tzr;
            MensajeEmergente.error(tzr);
            Traza.error(tzr);
            Interfaces.btnEnviarRecibir.setEnabled(true);
            Interfaces.btnIniciarRecepcin.setEnabled(true);
            Interfaces.btnProcesar.setEnabled(true);
              break;
        }
        Traza.info(tzr); // Guardamos en la traza el resultado de la descarga.   
        // Si se produce algún error en el proceso, mostramos un informe de errores.
        if ((resultDescarga != DESCARGA_SUCCESS) && (resultDescarga != DESCARGA_EMPTY)) {
          // The report is shown for error, cancel, authentication failure and any other
          // non-DESCARGA code, but not for success or an empty server.
          String msgErr = "ERRORES PRODUCIDOS DURANTE EL PROCESO DE ENVIO y/o RECEPCIÓN\n";    
          msgErr = msgErr + "----------------------------------------------------------------\n";
          msgErr = msgErr + "Ha ocurrido el siguiente error durante el proceso de descarga:\n";
          if (!dp.txtError.equals("")) {
            msgErr = msgErr + dp.txtError + "\n";
          } else {
            msgErr = msgErr + "Error en proceso de descarga de mensajes.\n";
          }
          if (dp.descargados > 0) {
            msgErr = msgErr + "Han sido descargados " + dp.descargados + " mensajes de ";
            // The total is downloaded plus remaining: 3 downloaded with quedan 2 reads "3 de 5".
            msgErr = msgErr + (dp.descargados + dp.quedan) + " totales.\n";
          } else {
            msgErr = msgErr + "No se ha descargado ningún mensaje.\n";
          }  
          msgErr = msgErr + "El proceso de descarga ha quedado interrumpido.\n";
          msgErr = msgErr + "Inténtelo de nuevo y si el problema persiste, póngase en contacto con la UAU.\n";
          msgErr = msgErr + "----------------------------------------------------------------\n";
          msgErr = msgErr + "FINAL INFORME DE ERRORES PRODUCIDOS DURANTE EL ENVIO y/o RECEPCIÓN";    
          MensajeEmergente.advertenciaMensajeLargo(msgErr.toString());
        }
        // Se procesan las respuestas recibidas.
        if ((resultDescarga == DESCARGA_SUCCESS) || (resultDescarga == DESCARGA_ERROR) || (resultDescarga == DESCARGA_CANCELED)) {
          // Messages already confirmed are processed even after an error or a cancel. An
          // authentication failure or an empty server skips this.
          Vector<?> v = BuzonEntrada.getMensajes();
          int numeroProcesadosCorrectos   = 0;
          int numeroProcesadosIncorrectos = 0;
          int numeroProcesables           = 0; // Numero de mensajes procesables en bandeja de entrada.
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "-----------------------------------------------"
            + System.getProperty("line.separator")
            + "Iniciando procesado de mensajes."
            + System.getProperty("line.separator")
            + "--------------------------------------------"
            + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();          
          if (v.size() > 0) {
            Interfaces.textPane.setText(Interfaces.textPane.getText()
              + "Comprobando la existencia de mensajes en el BUZÓN de ENTRADA."
              + System.getProperty("line.separator")
              );
            Interfaces.refrescarPanelComunicaciones();
            for (int i = 0; i < v.size(); i++) {
              XMLRespuesta xmlrespuesta = new XMLRespuesta(
                  ((Mensaje)v.elementAt(i)).getAbsolutePath(),
                  ((Mensaje)v.elementAt(i)).getFecha(),
                  ((Mensaje)v.elementAt(i)).getHora(),
                  ((Mensaje)v.elementAt(i)).getIDT(),
                  ((Mensaje)v.elementAt(i)).getAsunto(),
                  ((Mensaje)v.elementAt(i)).getNumEnvio(),      			
                  ((Mensaje)v.elementAt(i)).getNumSubenvio(),      			
                  ((Mensaje)v.elementAt(i)).getUsuario()
              );
              // Files ending in .XML, in any case, are not processed.
              if (!xmlrespuesta.getName().toUpperCase().endsWith(".XML")) {
                if (xmlrespuesta.Procesar()) {
                  numeroProcesadosCorrectos++;                  
                } else if (xmlrespuesta.esProcesable) {
                  // Failures count only for messages marked processable.
                  numeroProcesadosIncorrectos++;
                }
                if (xmlrespuesta.esProcesable) {
                  numeroProcesables++;
                }
              }
            }
            if (numeroProcesadosIncorrectos == 0) {
              if (numeroProcesadosCorrectos > 0) {
                Interfaces.textPane.setText(Interfaces.textPane.getText()
                  + System.getProperty("line.separator")
                  + "-----------------------------------------------"
                  + System.getProperty("line.separator")
                  + "Se han procesado todos los mensajes de forma CORRECTA"
                  + "("
                  + Integer.valueOf(numeroProcesadosCorrectos).toString()
                  + " de "
                  + Integer.valueOf(numeroProcesables).toString()
                  + ")."
                  + System.getProperty("line.separator")
                  + "-----------------------------------------------"
                  + System.getProperty("line.separator")
                );  
              } else {
                Interfaces.textPane.setText(Interfaces.textPane.getText()
                  + System.getProperty("line.separator")
                  + "No existen mensajes pendientes de procesado."
                  + System.getProperty("line.separator")
                );
              }
            } else {
              Interfaces.textPane.setText(Interfaces.textPane.getText()  
                + System.getProperty("line.separator")
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
                + "Procesados CORRECTOS "
                + "("
                + Integer.valueOf(numeroProcesadosCorrectos).toString()
                + " de "
                + Integer.valueOf(numeroProcesables).toString()
                + " mensajes)."
                + System.getProperty("line.separator")
                + "Procesados INCORRECTOS "
                + "("
                + Integer.valueOf(numeroProcesadosIncorrectos).toString()
                + " de "
                + Integer.valueOf(numeroProcesables).toString()
                + " mensajes)."
                + System.getProperty("line.separator")
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
              );
            }
            Interfaces.refrescarPanelComunicaciones();              
            // Borramos los mensajes seleccionados de la bandeja de entrada.
            BuzonEntrada.eliminar(BuzonEntrada.getSelectedMensajes());
            // The selection is cleared and the inbox reloaded from disk after deletion.
            BuzonEntrada.getSelectedMensajes().removeAllElements();
            BuzonEntrada.cargar();
           } else {
            Interfaces.textPane.setText(Interfaces.textPane.getText()
              + "No existen mensajes."
              + System.getProperty("line.separator")
              );
            Interfaces.refrescarPanelComunicaciones();
          }
        }
        Interfaces.btnEnviarRecibir.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        Interfaces.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          Interfaces.btnEnviarRecibir.setEnabled(true);
          Interfaces.btnIniciarRecepcin.setEnabled(true);
          Interfaces.btnProcesar.setEnabled(true);
      } else {
        Traza.error("Error en autenticación en RecibeMensajesSSL()");
        Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Usuario autenticado de forma INCORRECTA."
            + System.getProperty("line.separator")
        );
        hError.put("Usuario no autenticado", new GissCideException("Usuario no autenticado"));
        Interfaces.refrescarPanelComunicaciones();
        Interfaces.btnEnviarRecibir.setEnabled(true);
        Interfaces.btnIniciarRecepcin.setEnabled(true);
        Interfaces.btnProcesar.setEnabled(true);
      }
      // Also runs after a failed authentication if autorizado reports itself authenticated.
      if (autorizado.isAutenticado()) {
        /* Liberamos la conexion con el servidor */
        liberarConexion(); 
      }
      isEnviarRecibir=false;

    }

    /**
     * Hace las dos comunicaciones con el servidor para obtener el numero total de
     * mensajes y la dirección donde están ubicados, y descarga los mensajes.
     * @return Int con el resultado de la descarga.
     */
    @SuppressWarnings("rawtypes")
	private int servletsDescargaMsg() {
      // Flow: ProxyAcceso, check of the authorisation list, InfoRed, then one download plus one
      // confirmation per message. Each step reuses the previous step's cookies.
      int mensajesPendientes = 0;  // Numero de ficheros para recibir.
      boolean descargando = false; // Estado de la descarga.
      String url_sevidor = "";     // URL del servidor.
      String url_confirmacion = "";     // URL de la confirmacion.
      String codigoAutorizado="";
      
      /* Descargamos los datos del servidor. */
      // Construimos la URL.
      String url = Gestor_Configuracion.getParam("UrlProtocoloSSL");
      url = url + Gestor_Configuracion.getParam("UrlHostSSL");
      url = url + Gestor_Configuracion.getParam("UrlServletProxyAccesoSSL");
      // Agregamos el numero de la versión.
      url = url + "?VERSION=";
      // Solo se envia la primera parte (antes del punto) del numero de version del programa.
      String sVersion = Gestor_Configuracion.getParam("VersionApp");
      // As in conexionTGSS, "5.3" becomes "05.00"; a version without '.' makes substring throw.
      url = url +  Comun.rellenaPorIzquierda(sVersion.substring(0, sVersion.indexOf('.')), 2, '0');
      url = url + ".00";
      url = url + "&TIPO=CRETA";
      Traza.info("Enviando petición: " + url);
      // This is always true when called from run, which sets it just before.
      if (primerEnvio) {
        // Primera comunicacion con ProxyAcceso.
        try {
          // Intentamos la conexion.
          int opcion = 0;
          try {
            opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
          }
          catch (NumberFormatException e) {
            opcion = 0;
          }
          switch (opcion) {
            case 1: // via Proxy.
              // Obtenemos el puerto.
              int puerto = 0;
              try {
                puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
              }
              catch (NumberFormatException e) {
                puerto = 0;
              }
              proxyAccesoWinsuite = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),
                Gestor_Configuracion.getParam("SProxyServer"), puerto,
                Gestor_Configuracion.getParam("SProxyUser"),
                obtenerProxyPassword(),
                url,                                 // < URL.
                null                                 // < Cookie recibida.
              );
              Interfaces.textPane.setText(Interfaces.textPane.getText()
                  + System.getProperty("line.separator")
                  + "Configurando conexión con la TGSS mediante PROXY.");

              Interfaces.refrescarPanelComunicaciones();
              break;
            default: // via ADSL.
              proxyAccesoWinsuite = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),              
                url,
                null
              );
              Interfaces.textPane.setText(Interfaces.textPane.getText()
                  + System.getProperty("line.separator")
                  + "Configurando conexión con la TGSS mediante ADSL.");
              Interfaces.refrescarPanelComunicaciones();
              break;
          }
          // Every download-side connection uses the same listener type, which logs
          // proxyAccesoWinsuite's headers.
          proxyAccesoWinsuite.addRedcomIpWorksEventListener(new ProcesaEventosProxyAccesoSSL());
          proxyAccesoWinsuite.httpGet();
        }  
        catch (RedcomIpWorksException e) {
          falloComunicaciones(e);
          return DESCARGA_ERROR;
        }
        catch (FileNotFoundException e) {
          falloComunicaciones(e);
          return DESCARGA_ERROR;
        }
        catch (TooManyListenersException e) {
          falloComunicaciones(e);
          return DESCARGA_ERROR;
        }
        // The connection object is kept after its listeners are removed, because its headers and
        // cookies are needed below.
        proxyAccesoWinsuite.removeRedcomIpWorksEventListeners();
        // In the send-then-receive flow (isEnviarRecibir true), server notices were already
        // handled on the send connection by conexionTGSS, so they are not shown twice.
        if (!isEnviarRecibir && !procesarAvisos(proxyAccesoWinsuite)) {
          proxyAccesoWinsuite = null;
          Interfaces.textPane.setText(Interfaces.textPane.getText()
               + System.getProperty("line.separator")
               + "Descarga de ficheros cancelada."
               + System.getProperty("line.separator")
          );
          // ERROR_COMUNICACIONES is not one of the DESCARGA_ codes. In run it matches no case, so
          // tzr stays empty and the error report is shown, but the inbox is not processed.
          return ERROR_COMUNICACIONES;
        }

        // Obtenemos el listado de autorizados
        try {
          Boolean foundAuth = false;                      
          String auts = proxyAccesoWinsuite.getDatosCabecera().get("AUTORIZACION").toString();
   
          // AUTORIZACION is a '/'-separated list of authorisation codes.
          StringTokenizer st = new StringTokenizer(auts, "/");
          Interfaces.textPane.setText(Interfaces.textPane.getText()
                + System.getProperty("line.separator")
                + "Obteniendo listado de autorizados."
                 );
          Interfaces.refrescarPanelComunicaciones();
          int aux;
          while(st.hasMoreTokens()){
              codigoAutorizado = st.nextToken();
              // Characters 1 to 7 of each token are compared numerically, so leading zeros do not
              // matter: a token "X0012345..." yields 12345. After the break, codigoAutorizado
              // still holds the whole matching token, which is sent later as COD_AUTH.
              aux = Integer.parseInt(codigoAutorizado.substring(1, 8));
            
              /* Verificamos que el autorizado indicado por el usuario
                 se encuentra en la lista recibida. */
              int autAux = Integer.parseInt(Gestor_Configuracion.getParam("Autorizacion"));
              if (aux == autAux) {
                foundAuth = true;
                break;
              }
          }
          if (!foundAuth) {
            Traza.error("ERROR: no se ha encontrado el autorizado en la lista recibida.");
            Interfaces.textPane.setText(Interfaces.textPane.getText()
                   + System.getProperty("line.separator")
                   + "No coincide su autorizado con ninguno de la lista obtenida."
                   );
            Interfaces.refrescarPanelComunicaciones();
                // This value is handled by the ERROR_AUTENTICACION case in run, which builds the
                // message from the DN.
                return ERROR_AUTENTICACION;
          }


          /* Segunda comunicación con ProxyAcceso.
             Obtenemos la información del servidor.
          */
          // Montamos la cadena de conexión.
          String url_infored = Gestor_Configuracion.getParam("UrlProtocoloSSL");
          url_infored = url_infored + Gestor_Configuracion.getParam("UrlHostSSL");
          url_infored = url_infored + proxyAccesoWinsuite.getDatosCabecera().get("URL_INFORED").toString();
          url_infored = url_infored + Gestor_Comunicaciones.PARAMETROS_SERVLET_INFO_D;
          // codigoAutorizado is the full matching token from the list, not the configured number.
          url_infored = url_infored + "&COD_AUTH=" + codigoAutorizado;
          Traza.info("Enviando petición: " + url_infored);
          Interfaces.textPane.setText(Interfaces.textPane.getText()
                + System.getProperty("line.separator")
                + "Enviando peticion a la TGSS (INFORED)."
              );
          Interfaces.refrescarPanelComunicaciones();
          
          // This is cleared first so that a failed construction cannot leave an older object in
          // use.
          SredSeGeneraInfo = null;
          int opcion = 0;
          try {
            opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
          }
          catch (NumberFormatException e) {
            opcion = 0;
          }
          switch (opcion) {
            case 1: // via Proxy.
              // Obtenemos el puerto.
              int puerto = 0;
              try {
                puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
              }
              catch (NumberFormatException e) {
                puerto = 0;
              }
              SredSeGeneraInfo = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),
                Gestor_Configuracion.getParam("SProxyServer"), puerto,
                Gestor_Configuracion.getParam("SProxyUser"),
                obtenerProxyPassword(),
                url_infored,
                proxyAccesoWinsuite.getCookies()
              );
              Interfaces.textPane.setText(Interfaces.textPane.getText()
                  + System.getProperty("line.separator")
                  + "Configurando conexión con la TGSS mediante PROXY."
                    );

              Interfaces.refrescarPanelComunicaciones();
              break;
            default: // via ADSL.
              SredSeGeneraInfo = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),              
                url_infored,
                proxyAccesoWinsuite.getCookies()
              );
              Interfaces.textPane.setText(Interfaces.textPane.getText()
                  + System.getProperty("line.separator")
                  + "Configurando conexión con la TGSS mediante ADSL."
                  );
              Interfaces.refrescarPanelComunicaciones();
              break;
          }
          SredSeGeneraInfo.addRedcomIpWorksEventListener(new ProcesaEventosProxyAccesoSSL());
          SredSeGeneraInfo.httpGet();
        }  
        catch (RedcomIpWorksException e) {
          falloComunicaciones(e);
          return DESCARGA_ERROR;
        }
        catch (FileNotFoundException e) {
          falloComunicaciones(e);
          return DESCARGA_ERROR;
        }
        catch (TooManyListenersException e) {
          falloComunicaciones(e);
          return DESCARGA_ERROR;
        }
        // The InfoRed object is kept for its URL_SERVIDOR, URL_CONFIRMACION, PENDIENTES_DESCARGA
        // and cookies.
        SredSeGeneraInfo.removeRedcomIpWorksEventListeners();
        Interfaces.textPane.setText(Interfaces.textPane.getText()
            + System.getProperty("line.separator")
            + "Conexión con el servidor establecida."
            + System.getProperty("line.separator")
        );
        Interfaces.refrescarPanelComunicaciones();
        
        // Cancellation is checked only after the handshake and before each download. primerEnvio
        // is left unchanged here.
        if (bCanceled) return DESCARGA_CANCELED;
        // From here on, the handshake objects proxyAccesoWinsuite and SredSeGeneraInfo are reused
        // for every download and confirmation.
        primerEnvio = false;
      }
    
      /*  Ya tenemos los datos necesarios para establecer conexión con el servlet
          de descarga de mensajes. */
      try {
        Traza.info(SredSeGeneraInfo.getDataRCV());
        // Both URL_SERVIDOR and PENDIENTES_DESCARGA are required; a missing one ends the download
        // before any message is requested.
        if (SredSeGeneraInfo.getDatosCabecera().get("URL_SERVIDOR") == null) {
          Traza.info("No encontrado parámetro URL_SERVIDOR");
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + System.getProperty("line.separator")
            + "No es posible acceder a alguno de los parametros necesarios para "
            + "establecer la conexion con la TGSS."
          );
          Interfaces.refrescarPanelComunicaciones();
          return DESCARGA_ERROR;
        }
        url_sevidor = SredSeGeneraInfo.getDatosCabecera().get("URL_SERVIDOR").toString();
        url_sevidor = url_sevidor + "?COD_AUTH=" + codigoAutorizado;
        if (SredSeGeneraInfo.getDatosCabecera().get("PENDIENTES_DESCARGA") == null) {
          Traza.info("No encontrado parámetro PENDIENTES_DESCARGA");
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + System.getProperty("line.separator")
            + "No es posible acceder a alguno de los parametros necesarios para "
            + "establecer la conexion con la TGSS."
          );
          Interfaces.refrescarPanelComunicaciones();
          return DESCARGA_ERROR;
        }
        // A non-numeric PENDIENTES_DESCARGA is caught below and ends with DESCARGA_ERROR.
        mensajesPendientes = Integer.parseInt(SredSeGeneraInfo.getDatosCabecera().get("PENDIENTES_DESCARGA").toString());
        // The loop runs at least once, even when zero messages are pending. The server is then
        // expected to answer NO_HAY_FICHEROS, which ends with DESCARGA_EMPTY.
        descargando = true;
        if (mensajesPendientes > 0) {
          Interfaces.progressBarComunicacion.setMaximum(mensajesPendientes);
          Traza.info("Descargando " + mensajesPendientes + " mensajes del servidor");
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + System.getProperty("line.separator")
            + "Descargando "
            + mensajesPendientes
            + " mensajes del servidor."
          );
          Interfaces.refrescarPanelComunicaciones();
        } else {
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "No hay mensajes pendientes en el servidor."
            + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
        }
      }
      catch (NumberFormatException e){
        Traza.warn("Error de formato en parámetro PENDIENTES_DESCARGA");
        return DESCARGA_ERROR;
      }
      catch (RedcomIpWorksException e) {
        falloComunicaciones(e);
        return DESCARGA_ERROR;
      }
      dp.descargados = 0;
      // This snapshot of the panel text lets each per-message status line replace the previous one
      // instead of piling up.
      String txtInfoPanel = Interfaces.textPane.getText();
      // One message is downloaded and confirmed per pass, until the server reports none left or
      // the user cancels.
      while (descargando && !bCanceled) {  
        try {
          // Descargamos un mensaje en cada vuelta.
          int opcion = 0;
          try {
            opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
          }
          catch (NumberFormatException e) {
            opcion = 0;
          }
          switch (opcion) {
            case 1: // via Proxy.
              // Obtenemos el puerto.
              int puerto = 0;
              try {
                puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
              }
              catch (NumberFormatException e) {
                puerto = 0;
              }
              SredSeDescargaFicheroWinsuite = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),              
                Gestor_Configuracion.getParam("SProxyServer"), puerto,
                Gestor_Configuracion.getParam("SProxyUser"),
                obtenerProxyPassword(),
                url_sevidor,                                      // < URL.
                SredSeGeneraInfo.getCookies()                     // < Cookie recibida.
              );
              break;
            default: // via ADSL.
              SredSeDescargaFicheroWinsuite = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),              
                url_sevidor,
                SredSeGeneraInfo.getCookies()
              );
              break;
          }
          Traza.info("Enviando petición: " + url_sevidor);
          SredSeDescargaFicheroWinsuite.addRedcomIpWorksEventListener(new ProcesaEventosProxyAccesoSSL());
          SredSeDescargaFicheroWinsuite.httpGet();
          /* Desciframos la respuesta del servidor en un archivo temporal
             y la procesamos. */
          dp = procesaRespuestaSSL(
                 new File(Gestor_Configuracion.getParam("FicheroInternet") + Gestor_Comunicaciones.FICHERO_DESFIRMADO),
                 dp
               );
          // procesaRespuestaSSL decrypts SredSeDescargaFicheroWinsuite's response into
          // FICHERO_DESFIRMADO and parses that file. It returns the same dp instance, changed in
          // place.
          if (dp.errorCode != CORRECTO) {
            int ret = 0;
            String tzr = "";
            switch (dp.errorCode) {
              case ERROR_IO:
                tzr = "Error de lectura/escritura";
                ret = DESCARGA_ERROR;
                break;
              case ERROR_CIFRADO:
                tzr = "Error en el proceso de cifrado";
                ret = DESCARGA_ERROR;
                break;
              // NO_HAY_FICHEROS leaves tzr empty, so only an empty line is shown and logged.
              case NO_HAY_FICHEROS:
                ret = DESCARGA_EMPTY;
                break;
              case ERROR_COMUNICACIONES:
                tzr = dp.txtError;
                ret = DESCARGA_ERROR;
                break;
              case ERROR_FORMATODATOS:
                tzr = "Recibida línea con formato incorrecto: " + dp.txtError;
                ret = DESCARGA_ERROR;
                break;
            }
            descargando = false;
            Traza.warn(tzr);
            Interfaces.textPane.setText(txtInfoPanel
                  + tzr
                  + System.getProperty("line.separator")
                );
            Interfaces.refrescarPanelComunicaciones();            
            return ret;
          }
          // The message has already been written to the inbox at this point. The confirmation
          // below decides whether it stays or is rolled back.
          Traza.info("Mensaje descifrado y añadido a la bandeja.");
          Interfaces.textPane.setText(Interfaces.textPane.getText()
              + System.getProperty("line.separator")
              + "Mensaje descifrado y añadido a la bandeja de forma CORRECTA."
            );
          Interfaces.refrescarPanelComunicaciones();
          Interfaces.progressBarComunicacion.setValue(Interfaces.progressBarComunicacion.getValue() + 1);
          // Comprobamos si quedan más mensajes.
          if (dp.quedan > 0) {
            descargando = true;
          } else {
            descargando = false;
          }
          /* HACEMOS LA CONFIRMACION DE DESCARGA */
          url_confirmacion = SredSeGeneraInfo.getDatosCabecera().get("URL_CONFIRMACION").toString();
          // The confirmation names the just-downloaded message by its IDT and the authorisation
          // code chosen during the handshake.
          url_confirmacion = url_confirmacion   + "?COD_AUTH=" + codigoAutorizado;
          url_confirmacion = url_confirmacion   + "&IDT=" + dp.idt;

          // Intentamos la conexion.
          opcion = 0;
          try {
            opcion = Integer.parseInt(Gestor_Configuracion.getParam("Conexion"));
          }
          catch (NumberFormatException e) {
            opcion = 0;
          }
          switch (opcion) {
            case 1: // via Proxy.
              // Obtenemos el puerto.
              int puerto = 0;
              try {
                puerto = Integer.parseInt(Gestor_Configuracion.getParam("SProxyPort"));
              }
              catch (NumberFormatException e) {
                puerto = 0;
              }
              SredSeConfirmaDescargaFicheroWinsuite = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),              
                Gestor_Configuracion.getParam("SProxyServer"), puerto,
                Gestor_Configuracion.getParam("SProxyUser"),
                obtenerProxyPassword(),
                url_confirmacion,                                      // < URL.
                SredSeDescargaFicheroWinsuite.getCookies()             // < Cookie recibida.
              );
              break;
            default: // via ADSL.
              SredSeConfirmaDescargaFicheroWinsuite = new RedcomIpWorks(
                autorizado.getP12Firma(),
                autorizado.getCN(),
                autorizado.getPassword(),              
                url_confirmacion,
                SredSeDescargaFicheroWinsuite.getCookies()
              );
              break;
          }
          Traza.info("Enviando petición: " + url_confirmacion);
          SredSeConfirmaDescargaFicheroWinsuite.addRedcomIpWorksEventListener(new ProcesaEventosProxyAccesoSSL());
          // Enviamos la CONFIRMACION del mensaje recibido.
          int nTries = 0;
          int resultadoConf = 0;
          String confirm = "";
          
          // Decrypting the confirmation reuses FICHERO_FIRMADO and FICHERO_DESFIRMADO, overwriting
          // the download response, which has already been parsed. Only one exchange can use these
          // files at a time.
          SredSeConfirmaDescargaFicheroWinsuite.httpGet();
          decodificarDatos(SredSeConfirmaDescargaFicheroWinsuite);
          // Obtenemos la confirmación del servidor.
          confirm = obtieneConfirmacion();
          // obtieneConfirmacion never returns null; an empty string falls through to CONF_INDEF.
          if ((confirm != null) && (confirm.indexOf("&&&CORRECTO") >= 0)) {
            nTries = 3;
            resultadoConf = CONF_CORRECTO;
          } else if ((confirm != null) && (confirm.indexOf("&&&ERROR") >= 0)) {
            resultadoConf = CONF_ERROR; 
          } else {
            resultadoConf = CONF_INDEF;  // Respuesta no reconocida.
          }
          nTries++;

          switch (resultadoConf) {
            // Only a confirmed message counts as downloaded; dp.descargados feeds the error report
            // in run.
            case CONF_CORRECTO: // Si ha ido todo bien se incrementa el número de mensajes descargado y se sigue
                    dp.descargados++;
                    Traza.info("Mensaje guardado.");
                    Interfaces.textPane.setText(txtInfoPanel
                      + "Mensaje "
                      + dp.descargados
                      + " recibido."
                      + System.getProperty("line.separator")
                    );
                    Interfaces.refrescarPanelComunicaciones();
                  break;
            case CONF_ERROR:// Borramos el mensaje de la bandeja e indicamos el error y detenemos el bucle.
                    descargando = false;
                    rollbackBandeja(dp.msg);
                    // This assumes the response begins with "&&&ERROR=" (9 characters); for
                    // "&&&ERROR=texto", msgError is "texto".
                    String msgError = confirm.substring("&&&ERROR=".length(), confirm.length());
                    Traza.warn(msgError);
                    // Muestro error y salgo del bucle.
                    Interfaces.textPane.setText(txtInfoPanel
                      + msgError
                      + System.getProperty("line.separator")
                    );
                    Interfaces.refrescarPanelComunicaciones();
                    return DESCARGA_ERROR;
            case CONF_INDEF:// En caso de error se vuelve hacia atrás y se detiene.
                    descargando = false;
                    // As in the error case, the unconfirmed message is taken back out of the
                    // inbox.
                    rollbackBandeja(dp.msg);
                    Traza.error("Recibida respuesta incorrecta: " + confirm);
                    // Muestro error y salgo del bucle.
                    Interfaces.textPane.setText(txtInfoPanel
                      + "Recibida respuesta incorrecta."
                      + System.getProperty("line.separator")
                    );
                    Interfaces.refrescarPanelComunicaciones();
                    return DESCARGA_ERROR;
          }

  
          // Listeners and references are dropped each iteration, because a new connection object
          // is built for every download and confirmation.
          SredSeDescargaFicheroWinsuite.removeRedcomIpWorksEventListeners();
          SredSeDescargaFicheroWinsuite = null;
          SredSeConfirmaDescargaFicheroWinsuite.removeRedcomIpWorksEventListeners();
          SredSeConfirmaDescargaFicheroWinsuite = null;
        }
        catch (RedcomIpWorksException e) {
          falloComunicaciones(e);
          Interfaces.progressBarComunicacion.setValue(0);
          return DESCARGA_ERROR;
        }
        catch (FileNotFoundException e) {
          falloComunicaciones(e);
          Interfaces.progressBarComunicacion.setValue(0);
          return DESCARGA_ERROR;
        }
        catch (TooManyListenersException e) {
          falloComunicaciones(e);
          Interfaces.progressBarComunicacion.setValue(0);
          return DESCARGA_ERROR;
        }
        Interfaces.progressBarComunicacion.setValue(0);
        Interfaces.scrollPaneComunicacion.repaint();
        Interfaces.textPane.repaint();
      }
      if (bCanceled) return DESCARGA_CANCELED;
      return DESCARGA_SUCCESS;
    }
  }
  
  /**
   * Reordena los proveedores de servicios criptográficos: suprime Entrust e IAIK
   * y los vuelve a añadir, en ese orden, al final de la lista de proveedores.
   */
  private void reordenarProviders() {
    this.suprimeProvider("Entrust");
    this.suprimeProvider("IAIK");
    /* Se añaden de nuevo: primero Entrust y después IAIK. */
    Security.addProvider(new Entrust());
    // Security.addProvider appends a provider at the lowest priority and does nothing if it is
    // already installed. Removing both first guarantees they end up last, Entrust before IAIK,
    // behind the other providers.
    Security.addProvider(new IAIK());
  }
  
  /**
   * Suprime un proveedor criptográfico de la lista de proveedores disponibles.
   * @param s Proveedor a suprimir.
   */
  private void suprimeProvider(String s) {
    // Nothing happens if no provider with that name is installed.
    Provider mp = Security.getProvider(s);
    Provider proveedores[] = Security.getProviders();

    if (mp != null) {
      String np = mp.getName();
      for (int i = 0; i < proveedores.length; i++) {
        if (proveedores[i].getName().equals(np)) {
          Security.removeProvider(np);
        } 
      }
    }
  }
  
  /**
   * Arranca al autorizado indicado en el archivo de propiedades con los valores
   * almacenados en dicho archivo.
   */
  public static void inicializaAutorizado() {
    try {
      // If construction throws, only a warning is shown and autorizado keeps its previous value.
      autorizado = new Autorizado(
        Gestor_Configuracion.getParam("Autorizacion"),
        Gestor_Configuracion.getParam("Titular"),
        Gestor_Configuracion.getParam("Operador"),
        Gestor_Configuracion.getParam("Despacho"),
        new File(Gestor_Configuracion.getParam("UltimoEPF"))
      );
    }
    catch (Exception e) {
      String msj = "Error al inicializar los datos del autorizado.\n";
      msj = msj + "Proceda a cargarlos de nuevo.";
      MensajeEmergente.advertencia(msj);
    }
  }
  
  /**
   * Datos de un proceso de respuesta de descarga de ficheros.
   */
  private class datosProcesoRespuesta {
    /**
     * The inbox message created by the last download; it is rolled back if the confirmation fails.
     */
    Mensaje msg = null;    // Objeto que almacena el mensaje descargado en caso de éxito.
    /**
     * Set from HAY_MAS; -1 after an error or a malformed line.
     */
    int quedan = 0;        // Mensajes quedan por descargar.
    int descargados = 0;   // Mensajes descargados.
    String idt = "";       // Id de la transmisión.
    int errorCode = CORRECTO;    // Resultado del proceso (si no hubo error, será CORRECTO).
    String txtError = "";  // Error (vacío si no lo hubo).
    
    public datosProcesoRespuesta() {}
  }
 
  /** 
   * Libera los objetos y conexiónes abiertas.
   * Cierra y descarta el autorizado.
   */
  private void liberarConexion() {
    // Drops every connection and resets primerEnvio. autorizado is closed and set to null;
    // autenticarUsuario initialises it again before the next connection.
    Traza.info("Liberando conexión");
    this.servletUpload = null;
    this.servletInfo2nd = null;
    this.servletInfo1st = null;
    this.proxyAcceso = null;
    this.SredSeGeneraInfo = null;
    this.proxyAccesoWinsuite = null;
    this.SredSeConfirmaDescargaFicheroWinsuite = null;
    this.SredSeDescargaFicheroWinsuite = null;
    // The next send or download then starts with the first-call requests.
    Gestor_Comunicaciones.primerEnvio = true;
    try {
      autorizado.cerrar();
    } catch (Exception e) {
      e.printStackTrace();
    }
    autorizado = null;
	}

  /**
   * Lo hace durante la comunicación con ProxyAcceso.
   */
  protected class ProcesaEventosProxyAcceso implements RedcomIpWorksEventListener {
  
    /**
     * Solicitada una respuesta del servidor.
     */
    public void httpGetRealizing(RedcomEvent e) {
    }
    
    /**
     * Procesa la respuesta recibida.
     */
    public void httpGetRealized(RedcomEvent e) {
      try {
        // Only logs the received headers at debug level; errors reading them are shown to the
        // user.
        Object[] obj = proxyAcceso.getDatosCabecera().keySet().toArray();
        for (int i = 0; i < obj.length; i++) {
          Traza.debug(obj[i].toString() + "=" + proxyAcceso.getDatosCabecera().get(obj[i]).toString());
        }
        StringBuffer sb = new StringBuffer(100);
        sb.append("USUARIO ACTIVO: ");
        sb.append(proxyAcceso.getDatosCabecera().get("DN"));
        sb.append("\nPERFIL: ");
        sb.append(proxyAcceso.getDatosCabecera().get("PERFIL_USUARIO"));
        sb.append("\nAUTORIZACION: ");
        sb.append(proxyAcceso.getDatosCabecera().get("AUTORIZACION"));

        String msj = (String)proxyAcceso.getDatosCabecera().get("MENSAJE");
      }
      catch (RedcomIpWorksException e1) {
        e1.printStackTrace();
        MensajeEmergente.error(e1.getMessage());
      }
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpFilePosting(RedcomEvent e) {
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpFilePosted(RedcomEvent e) {
    }
  }
  
  /**
   * Informa de un fallo de comunicaciones durante la recepción de mensajes.
   */
  private void falloComunicaciones(Exception e) {
    Traza.warn("Error en recepción de mensajes" + e.toString());
    Interfaces.textPane.setText(Interfaces.textPane.getText()
        + "Error en recepción de mensajes."
        + System.getProperty("line.separator")
    );
    e.printStackTrace();
    Interfaces.refrescarPanelComunicaciones();
  }
  
  /**
   * Descifra los datos recibidos por parte del seridor.
   * @param conex Conexión de la que se obtienen los datos cifrados a descifrar.
   * @return <code>true</code> si la operación se realiza correctamente; <code>false</code> en caso contrario.
   */
   private boolean decodificarDatos(RedcomIpWorks conex){
     Traza.info("Descifrando datos recibidos...");
     // The raw response is written to FICHERO_FIRMADO and then decrypted into FICHERO_DESFIRMADO.
     String msg = conex.getDataRCV();
    File f1 = new File(Gestor_Configuracion.getParam("FicheroInternet") + FICHERO_FIRMADO);
    File f2 = new File(Gestor_Configuracion.getParam("FicheroInternet") + FICHERO_DESFIRMADO);
    try {
      FileOutputStream os;
      os = new FileOutputStream(f1);
      os.write(msg.getBytes("ISO-8859-1"));
      os.close();

      // Obtenemos la instancia de JGisscide.
      JGisscide gisscide = JGisscide.getJGisscide();
      // Desciframos el fichero
      gisscide.descifrarGlobal(f1, f2);
      return true;
    }
    catch (GissCideException e) {
      Traza.info("Error descifrarGlobal" + e.toString());
    }  
    catch (FileNotFoundException e) {
      Traza.info("Error descifrarGlobal" + e.toString());
    }
    catch (IOException e) {
      Traza.info("Error descifrarGlobal" + e.toString());
    }
    // Failures are only logged; the caller sees false.
    return false;
  }

  /**
   * Reads the whole decrypted confirmation from FICHERO_DESFIRMADO.
   */
  private String obtieneConfirmacion(){
    File fresult;
    FileInputStream fis;
    byte[] result;
    try {
      fresult = new File(Gestor_Configuracion.getParam("FicheroInternet") +
                         FICHERO_DESFIRMADO);
      fis = new FileInputStream(fresult);
      result = new byte[(int)fresult.length()];
      fis.read(result);
      fis.close();
    }
    catch (IOException e) {
      e.printStackTrace();
      // An empty string, not null, is returned on error; the caller treats it as an unrecognised
      // reply.
      return "";
    }    
    return new String(result, StandardCharsets.ISO_8859_1);
  }

 /**
  * Obtiene la contraseña del ProxyServer descifrada, según el contenido del 
  * archivo de parámetros.
  * @return Contraseña del ProxyServer en claro.
  */
 public String obtenerProxyPassword() {
   try {
     // SProxyPassword is stored encrypted in the configuration and decrypted here with clavecif
     // and algorithmcif.
     Descifradora cyph = new Descifradora(clavecif, algorithmcif);
     return cyph.descifrarCadena(Gestor_Configuracion.getParam("SProxyPassword"));
   }
   catch (CifraFirmaException e1) {
     e1.printStackTrace();
   }
   // An empty password is returned when decryption fails.
   return "";
 }
  
 /**
  * Lee línea a línea el buffer guardado en el archivo y utilizando el
  * tokenizador del String guarda los parámetros recibidos.
  * @param fRespuestas Archivo que contiene el mensaje del servidor.
  * @param dp Instancia de la clase que contendrá los parámetros recibidos del servidor.
  * @return La variable con los parámetros ya introducidos.
  */
 private datosProcesoRespuesta procesaRespuestaSSL(File fRespuestas, datosProcesoRespuesta dp) {
   // decodificarDatos writes the decrypted response to FICHERO_DESFIRMADO. The caller passes that
   // same path as fRespuestas, so this call must come before reading it.
   if (decodificarDatos(SredSeDescargaFicheroWinsuite) == false) {
     dp.errorCode = ERROR_CIFRADO;
     return dp;
   }
   String linea = "";
   String msg = "";
   BufferedReader br;
   FileOutputStream fo;
   // quedan and errorCode are reset, so a response never inherits the previous run's count or
   // error. Error paths set quedan to -1.
   dp.quedan = 0;
   dp.errorCode = CORRECTO;
   String datosmsg = "";
   try {
     br = new BufferedReader(new InputStreamReader(new FileInputStream(fRespuestas), "ISO-8859-1"));
     msg = "";
     // The first line is expected to read
     // "&&&HAY_MAS=<n>&&&ID_TRANSMISION=<idt>&&&NOMBRE_FICHERO=<name>&&&FICHERO=<content>". For
     // example, "&&&HAY_MAS=2&&&ID_TRANSMISION=123&&&NOMBRE_FICHERO=x&&&FICHERO=abc" gives quedan
     // 2, idt "123" and content "abc". HAY_MAS is read from index 11, so it must open the line.
     linea = br.readLine();
     // An empty response is treated the same as an explicit NO_HAY_FICHEROS.
     if ((linea == null) || (linea.indexOf("&&&NO_HAY_FICHEROS") >= 0)) {
       dp.quedan = 0;
       dp.errorCode = NO_HAY_FICHEROS;
       return dp;
     } else if (linea.indexOf("&&&ERROR") >= 0) {
       dp.quedan = -1;
       dp.errorCode = ERROR_COMUNICACIONES;
       dp.txtError = linea.substring("&&&ERROR=".length(), linea.length());
       return dp;
     } else if (linea.indexOf("ID_TRANSMISION=") <= 0) {
       // ID_TRANSMISION= must be present and must not start the line, since HAY_MAS comes first.
       dp.quedan = -1;
       dp.errorCode = ERROR_FORMATODATOS;
       dp.txtError = "";
       Traza.error("Recibida línea errónea: " + linea);
       return dp;
     } else if ((linea.indexOf("&&&HAY_MAS=") < 0) || 
                (linea.indexOf("&&&FICHERO=") < 0) ||
                (linea.indexOf("&&&NOMBRE_FICHERO=") < 0)) {
       dp.quedan = -1;
       dp.errorCode = ERROR_FORMATODATOS;
       dp.txtError = "";
       Traza.error("Recibida línea errónea: " + linea);
       return dp;
     }
     // El primer campo indica el numero de mensajes pendientes.
     dp.quedan = Integer.parseInt(linea.substring("&&&HAY_MAS=".length(), linea.indexOf("&&&ID_TRANSMISION")));
     // El segundo campo indica el identificador de este mensaje.
     dp.idt = linea.substring(
       linea.indexOf("&&&ID_TRANSMISION") + "&&&ID_TRANSMISION=".length(), 
       linea.indexOf("&&&NOMBRE_FICHERO")
     );
     // Guardamos el contenido del mensaje.
     msg = linea.substring(linea.indexOf("&&&FICHERO") + "&&&FICHERO=".length(), linea.length());
     datosmsg = linea;
     linea = br.readLine();
     // The remaining lines are appended with "\n", so the saved content uses '\n' whatever line
     // endings were received.
     while (linea != null) {
       msg = msg + "\n" + linea;
       linea = br.readLine();
     }
     if (linea != null) {
       msg = msg + "\n" + linea;
     }
   }
   catch (FileNotFoundException e) {
     Traza.warn("ProcesaRespuestasSSL/FileNotFoundException: " + e.toString());
     dp.errorCode = ERROR_IO;
     return dp;        
   }
   catch (NumberFormatException e) {
     Traza.warn("Error en formato de datos. " + e.toString());
     dp.errorCode = ERROR_FORMATODATOS;
     return dp;
   }
   catch (IOException e) {
     Traza.warn("ProcesaRespuestasSSL/IOException: " + e.toString());
     dp.errorCode = ERROR_IO;
     return dp;
   }
   try {
     // Creamos el mensaje en la bandeja de entrada.
     File fmsg;
     try {
       String name = dp.idt + ".msj";
       // The message is saved as <idt>.msj in the incoming-message directory, FicheroMsjrec.
       fmsg = new File(Gestor_Configuracion.getParam("FicheroMsjrec"), name);
       fo = new FileOutputStream(fmsg);
       fo.write(msg.getBytes("ISO-8859-1"));
       fo.close();
       fo = null;
     }
     catch (FileNotFoundException e) {
       Traza.warn("ProcesaRespuestasSSL/FileNotFoundException: " + e.toString());
       dp.errorCode = ERROR_IO;
       return dp;
     }
     catch (IOException e) {
       Traza.warn("ProcesaRespuestasSSL/IOException: " + e.toString());
       dp.errorCode = ERROR_IO;
       return dp;
     }
     // Añadimos el mensaje a la tabla.
     Traza.info("DATOS MENSAJE: " + getDatosMensaje(fmsg, datosmsg));
     // If the factory's result is not a MensajeRespuesta, the ClassCastException is caught below
     // and reported as ERROR_FORMATODATOS.
     MensajeRespuesta msjIn = (MensajeRespuesta)BuzonEntrada.messageFactory(getDatosMensaje(fmsg, datosmsg));
     addMensaje(msjIn);
     dp.msg = msjIn;
   }
   catch (MensajeException e) {
     Traza.warn(e.getMessage());
     dp.errorCode = ERROR_IO;
     return dp;
   }
   catch (Exception e) {
     Traza.warn("ProcesaRespuestasSSL/IOException: " + e.toString());
     dp.errorCode = ERROR_FORMATODATOS;
     return dp;
   }
   return dp;
 }
 
 private String getDatosMensaje(File msj, String datosmsg) throws Exception {
    StringBuffer sb = new StringBuffer(150);

    try {
      /* Obtenemos la información de la fecha y de la hora */
      Calendar date = new GregorianCalendar();
      sb.append("/FECHA/=");
      sb.append(Comun.rellenaPorIzquierda(new Integer(date.get(Calendar.DATE)).toString(), 2, '0'));
      sb.append('-');
      // Calendar.MONTH is zero-based, hence the +1.
      sb.append(Comun.rellenaPorIzquierda(new Integer(date.get(Calendar.MONTH) + 1).toString(), 2, '0'));
      sb.append('-');
      // A four-digit year is longer than 2, so the padding leaves it unchanged. The result reads
      // DD-MM-YYYY|/HORA/=HH:MM:SS.
      sb.append(Comun.rellenaPorIzquierda(new Integer(date.get(Calendar.YEAR)).toString(), 2, '0'));
      sb.append("|/HORA/=");
      sb.append(Comun.rellenaPorIzquierda(new Integer(date.get(Calendar.HOUR_OF_DAY)).toString(), 2, '0'));
      sb.append(':');
      sb.append(Comun.rellenaPorIzquierda(new Integer(date.get(Calendar.MINUTE)).toString(), 2, '0'));
      sb.append(':');
      sb.append(Comun.rellenaPorIzquierda(new Integer(date.get(Calendar.SECOND)).toString(), 2, '0'));
      // DIRECCION is left with an empty value.
      sb.append("|/DIRECCION/=");
      //**************************************
      // Obtenemos los datos del contenido del mensaje.
      //**************************************
      HashMap<String, String> tabla = new HashMap<String, String>(10);
      // Tokenizing on "=" puts the name after NOMBRE_FICHERO= in the fourth token, with
      // "&&&FICHERO" still attached to its end. Only the first four tokens are read, so '=' signs
      // inside the file content never matter.
      StringTokenizer st = new StringTokenizer(datosmsg, "=");
      String cad = st.nextToken();
      cad = st.nextToken();
      cad = st.nextToken();
      cad = st.nextToken();
      st = null;
      // With the example, the dotted fields give usuario "0000000", the skipped "00", numEnvio
      // "0", numSubenv "A00" and asunto "00". The trailing "&&&FICHERO" ends up in a later field
      // that is never read.
      st = new StringTokenizer(cad, "."); // Ejemplo: 0000000.00.0.A00.00.000.000.00.R00.msj
      //Almacenamos en la tabla cada uno de los campos
      tabla.put("usuario", st.nextToken());
      st.nextToken(); // Saltamos el nombre del organismo
      tabla.put("numEnvio", st.nextToken());
      tabla.put("numSubenv", st.nextToken());
      tabla.put("asunto", st.nextToken()); // Usamos el campo 'Asunto' como 'Asunto'
      // Obtenemos el IDT de la trama completa
      sIDT = datosmsg.substring(datosmsg.indexOf("&&&ID_TRANSMISION") + "&&&ID_TRANSMISION=".length(), 
        datosmsg.indexOf("&&&NOMBRE_FICHERO"));
      tabla.put("idt", sIDT);
      //**************************************
      // Preparamos la sb final
      //**************************************
      sb.append("|/ASUNTO/=");
      sb.append(tabla.get("asunto").toString()); // (del Asunto de la transmision)
      sb.append("|/MSJ/=");
      sb.append(msj.getAbsoluteFile());
      sb.append("|/IDT/=");
      sb.append(tabla.get("idt").toString());
      sb.append("|/NUMENVIO/=");
      sb.append(tabla.get("numEnvio").toString());
      sb.append("|/NUMSUBENVIO/=");
      sb.append(tabla.get("numSubenv").toString());
      sb.append("|/USUARIO/=");
      sb.append(tabla.get("usuario").toString());
    }
    catch (Exception e) {
      // Any parsing failure, such as too few '=' or '.' fields, is reduced to this single message.
      throw new Exception("Error en tratamiento de mensaje.");
    }
    return sb.toString();
  }
  
  /**
   * Lo hace durante la comunicación con ProxyAcceso vía SSL.
   */
  protected class ProcesaEventosProxyAccesoSSL implements RedcomIpWorksEventListener {
  
    /**
     * Solicitada una respuesta del servidor.
     */
    public void httpGetRealizing(RedcomEvent e) {
    }
    
    /**
     * Procesa la respuesta recibida.
     */
    public void httpGetRealized(RedcomEvent e) {
      try {
        // This always reads proxyAccesoWinsuite's headers, whichever download connection raised
        // the event.
        Object[] obj = proxyAccesoWinsuite.getDatosCabecera().keySet().toArray();
        for (int i = 0; i < obj.length; i++) {
          Traza.debug(obj[i].toString() + "=" + proxyAccesoWinsuite.getDatosCabecera().get(obj[i]).toString());
        }
        StringBuffer sb = new StringBuffer(100);
        sb.append("USUARIO ACTIVO: ");
        sb.append(proxyAccesoWinsuite.getDatosCabecera().get("DN"));
        sb.append("\nPERFIL: ");
        sb.append(proxyAccesoWinsuite.getDatosCabecera().get("PERFIL_USUARIO"));
        sb.append("\nAUTORIZACION: ");
        sb.append(proxyAccesoWinsuite.getDatosCabecera().get("AUTORIZACION"));

        String msj = (String)proxyAccesoWinsuite.getDatosCabecera().get("MENSAJE");
      }
      catch (RedcomIpWorksException e1) {
        e1.printStackTrace();
        MensajeEmergente.error(e1.getMessage());
      }
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpFilePosting(RedcomEvent e) {
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpFilePosted(RedcomEvent e) {
    }
  }
  
  /**
   * Añade al final del fichero indicado una línea con los datos de la bandeja.
   * @param f Fichero al que se añade la línea.
   * @param datos Datos de la línea de bandeja.
   * @throws MensajeException Error al escribir la línea.
   */
  private void addLineaDeBandeja(File f, String datos) throws MensajeException {
    PrintWriter out = null;
    Traza.info("Añadiendo línea a la bandeja");
    try {
      // The file is opened in append mode; the leading println puts the new data on a line of its
      // own.
      out = new PrintWriter(new FileWriter(f, true));
      out.println();
      out.print(datos);
    }
    catch (IOException e) {
      throw new MensajeException(f, "Error al añadir la línea de bandeja");
    }
    finally {
      try {
        // If the writer could not be created, out is null and the exception is swallowed.
        out.flush();
        out.close();
      }
      catch (Exception e) {}
    }
    Traza.info("Línea de bandeja añadida");
  }
  
  /**
   * Elimina de la bandeja de entrada el mensaje indicado y borra su fichero.
   * @param msg Mensaje a eliminar.
   */
  private void rollbackBandeja(Mensaje msg) {
    try {
      // Errors are ignored, so a rollback never interrupts the download error path.
      BuzonEntrada.eliminar(msg.getAbsolutePath());
      msg.delete();
    }
    catch (Exception e) {}
  }
  
  /**
   * Añade un mensaje a la bandeja de entrada.
   * @param mensaje Mensaje a añadir.
   * @return Resultado de la operación en la bandeja de entrada.
   * @throws BuzonException Error al añadir el mensaje.
   */
  public boolean addMensaje(Mensaje mensaje) throws BuzonException {
    Vector<Mensaje> lista = new Vector<Mensaje>(1);
    lista.add(mensaje);
    // Only the result of BuzonEntrada.addMensaje matters.
    return BuzonEntrada.addMensaje(mensaje);
  }
  
  /**
   * Procesa la respuesta de ServletInfo.
   */
  protected class ProcesaEventosServletInfo implements RedcomIpWorksEventListener {
  
    /**
     * Solicitada una respuesta del servidor.
     */
    public void httpGetRealizing(RedcomEvent e) {
    }
    
    /**
     * Registra en la traza los datos de cabecera recibidos del servidor.
     */
    public void httpGetRealized(RedcomEvent e) {
      // primerEnvio picks which ServletInfo object raised this event, matching the one created in
      // sendMessage.
      if (primerEnvio) {
        try {
          Object[] obj = servletInfo1st.getDatosCabecera().keySet().toArray();
          for (int i = 0; i < obj.length; i++) {
            Traza.debug(obj[i].toString() + "=" + servletInfo1st.getDatosCabecera().get(obj[i]).toString());
          }
          StringBuffer sb = new StringBuffer(100);
          sb.append("CERTIFICADO DEL SERVIDOR A NOMBRE DE: ");
          String s = (String)servletInfo1st.getDatosCabecera().get("URL_CONFIRMACION");
          int ini = s.indexOf("//") + 2;
          int end = s.indexOf("/", ini);
          sb.append(s.substring(ini, end));
          sb.append("\nUSUARIO IDENTIFICADO EN EL SERVIDOR: ");
          sb.append(servletInfo1st.getDatosCabecera().get("DN"));
        }
        catch (RedcomIpWorksException e1) {
          e1.printStackTrace();
          MensajeEmergente.error(e1.getMessage());
        }
      } else {
        try {
          Object[] obj = servletInfo2nd.getDatosCabecera().keySet().toArray();
          for (int i = 0; i < obj.length; i++) {
            Traza.debug(obj[i].toString() + "=" + servletInfo2nd.getDatosCabecera().get(obj[i]).toString());
          }
        }
        catch (RedcomIpWorksException e1) {
          e1.printStackTrace();
        }
      }
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpFilePosting(RedcomEvent e) {
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpFilePosted(RedcomEvent e) {
    }
  }
  
  /**
   * Lo hace durante la comunicación con ServletUpload.
   */
  protected class ProcesaEventosServletUpload implements RedcomIpWorksEventListener {
  
    /**
     * Déjado sin implementar.
     */
    public void httpGetRealizing(RedcomEvent e) {
    }
    
    /**
     * Déjado sin implementar.
     */
    public void httpGetRealized(RedcomEvent e) {
    }
    
    /**
     * Seguimiento del envio del fichero.
     */
    public void httpFilePosting(RedcomEvent e) {
      StringBuffer sb = new StringBuffer(100);
      sb.append("Enviando fichero ");
    }
    
    /**
     * Analiza la respuesta obtenida al mandar el fichero.
     */
    public void httpFilePosted(RedcomEvent e) {
      try {
        Object[] obj = servletUpload.getDatosCabecera().keySet().toArray();
        for (int i = 0; i < obj.length; i++) {
          // Keys come from servletUpload but values are read from the active ServletInfo. Any
          // exception is ignored, so logging never interrupts the upload.
          if (primerEnvio) {
            Traza.debug(obj[i].toString() + "=" + servletInfo1st.getDatosCabecera().get(obj[i]).toString());
          } else {
            Traza.debug(obj[i].toString() + "=" + servletInfo2nd.getDatosCabecera().get(obj[i]).toString());                            
          }
        }
        Traza.info("Recibidos datos tras servletUpload");
      }
      catch (Exception e1) {
      }
    }
  }
  
  /**
   * Procesa el mensaje y aviso recibido del servidor.
   * @param servlet Servlet que notifica.
   * @return <code>true</code> si se acepta el aviso recibido; <code>false</code> en caso contrario.
   */
  private boolean procesarAvisos(RedcomIpWorks servlet) {
    String mensaje = "";
    String aviso = "";
    String mensemergSaved = MensajeEmergente.TITULO;
    try {
      // A failure reading either header is ignored, so a missing MENSAJE or AVISO counts as empty.
      Traza.info("Datos cabecera servlet: " + servlet.getDatosCabecera().toString());
      if (servlet.getDatosCabecera().get("MENSAJE") != null)
        mensaje = servlet.getDatosCabecera().get("MENSAJE").toString();
    }
    catch (RedcomIpWorksException e) {
    }
    try {
      if (servlet.getDatosCabecera().get("AVISO") != null)
        aviso = servlet.getDatosCabecera().get("AVISO").toString();
    }
    catch (RedcomIpWorksException e) {
    }
    if (!mensaje.equals("") && !aviso.equals("")) {
      // The character at index 1 of AVISO is its type, and the displayed text starts at index 4.
      // Type 1 stops the operation, types 2 and 3 let it continue, and any other type falls
      // through and also continues.
      String tipoAviso = aviso.substring(1, 2);
      String text2Show = "1.- " + mensaje + System.getProperty("line.separator") + "2.- " + aviso.substring(4);
      // Es un aviso de servicios -> mostramos información y devolvemos que no se puede continuar
      if (tipoAviso.equals("1")) {
        MensajeEmergente.TITULO = "Aviso de Servicios";
        MensajeEmergente.avisos(text2Show);
        // The shared dialog title is restored after every notice, so later dialogs keep their
        // usual title.
        MensajeEmergente.TITULO = mensemergSaved;
        return false;
      } else if (tipoAviso.equals("2") || tipoAviso.equals("3")) {
        // Es información del sistema -> mostramos información y devolvemos que se puede continuar
        MensajeEmergente.TITULO = "Información del sistema RED";
        MensajeEmergente.avisos(text2Show);
        MensajeEmergente.TITULO = mensemergSaved;
        return true;
      }
    }
    else if (!mensaje.equals("")) {
      // No hay aviso pero sí mensaje -> mostramos mensaje y devolvemos que se puede continuar
      MensajeEmergente.TITULO = "Información del sistema RED";
      MensajeEmergente.avisos(mensaje);
      MensajeEmergente.TITULO = mensemergSaved;
      return true;
    }
    else if (!aviso.equals("")) {
      String tipoAviso = aviso.substring(1, 2);
      // No hay mensaje pero sí aviso: 
      if (tipoAviso.equals("1")) {
        // El aviso es de servicios -> mostramos aviso y devolvemos que no se puede continuar
        MensajeEmergente.TITULO = "Aviso de Servicios";
        MensajeEmergente.avisos(aviso.substring(4));
        MensajeEmergente.TITULO = mensemergSaved;
        return false;
      }
      else if (tipoAviso.equals("2")) {
        // El aviso es de información del sistema -> mostramos información y devolvemos que se puede continuar
        MensajeEmergente.TITULO = "Información del sistema RED";
        MensajeEmergente.avisos(aviso.substring(4));
        MensajeEmergente.TITULO = mensemergSaved;
        return true;
      }
      else if (tipoAviso.equals("3")) {
        // El aviso es de noticias -> mostramos información y devolvemos que se puede continuar
        MensajeEmergente.TITULO = "Noticias RED";
        MensajeEmergente.avisos(aviso.substring(4));
        MensajeEmergente.TITULO = mensemergSaved;
        return true;
      }
    }
    // With no message and no notice, or an unknown notice type, the operation continues.
    return true;
  }
  
  /**
   * Clase que envia los mensajes contenidos en la bandeja de
   * salida.
   */
  public class EnvioMensajes implements Runnable {
    public EnvioMensajes() {}

    public void run() {      
      int numMsjOk = 0; // mensajes enviados correctamente.
      Mensaje msj;
      Hashtable<String, Exception> hError = new Hashtable<String, Exception>(20);// Tabla donde se guardan los mensajes enviados con error.
      JGisscide gisscide = null;
      
      Interfaces.progressBarComunicacion.setValue(0);
      Vector<?> v = BuzonSalida.getMensajes();
      // The progress bar maximum is the outbox size at the start; it advances once per message
      // with a correct acuse.
      Interfaces.progressBarComunicacion.setMaximum(v.size());
      // Inicializamos la instancia del resultado de la conexión.
      ResultadoConexion.init();
      // Mostramos el progreso del envio de los mensajes.
      Interfaces.textPane.setText("");
      Interfaces.textPane.setText(Interfaces.textPane.getText()
        + "-----------------------------------------------"
        + System.getProperty("line.separator")
        + "Iniciando envío de mensajes."
        + System.getProperty("line.separator")
        );
      Interfaces.textPane.setText(Interfaces.textPane.getText()
        + "Generando lista de mensajes pendientes de envío"
        + System.getProperty("line.separator")
        );
      Interfaces.refrescarPanelComunicaciones();
      // Mostramos todos los mensajes que se enviaran.
      for (int i = 0; i < v.size(); i++) {
      // Only lists names and sizes; nothing is sent until authentication and the connection
      // succeed.
      msj = (Mensaje)v.get(i);
        StringBuffer sb = new StringBuffer(80);
        sb.append(msj.getName());
        sb.append(" TAMAÑO: ");
        sb.append(msj.length());
        sb.append(" bytes");
        Interfaces.textPane.setText(Interfaces.textPane.getText()
            + sb.toString().toUpperCase()
            + System.getProperty("line.separator")
        );
        Interfaces.refrescarPanelComunicaciones();
      }
      
      /* Generamos el criptote y autenticamos al usuario. */
      if (autenticarUsuario(true)) {
        Interfaces.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Realizando conexión con la TGSS."
            + System.getProperty("line.separator")
        );
        Interfaces.refrescarPanelComunicaciones();
        // conexionTGSS returns false both on connection errors and when a type 1 service notice
        // cancels the operation.
        if (conexionTGSS()) {
          Interfaces.textPane.setText(Interfaces.textPane.getText()
              + "Conexión realizada de forma CORRECTA."
              + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
          
          // Activamos la respuesta a los eventos provenientes de JGisscide. 
          try {
            // The event listener is added to the JGisscide instance returned by getJGisscide
            // before any encryption.
            gisscide = JGisscide.getJGisscide();
            gisscide.addGissCideEventListener(new ProcesaEventosGissCide());
            Interfaces.btnEnviarRecibir.setEnabled(false);
              Interfaces.btnIniciarRecepcin.setEnabled(false);
              Interfaces.btnProcesar.setEnabled(false);
          }
          catch (TooManyListenersException tmle) {
            MensajeEmergente.error("Error en la gestion de eventos:\n" + tmle.getMessage());
            liberarConexion();
            Interfaces.btnEnviarRecibir.setEnabled(true);
              Interfaces.btnIniciarRecepcin.setEnabled(true);
              Interfaces.btnProcesar.setEnabled(true);
            Interfaces.progressBarComunicacion.setValue(0);
            return;
          }
          catch (GissCideException gce) {
            MensajeEmergente.error("Error de gisscide:" + gce.getMessage());
            liberarConexion();
            Interfaces.btnEnviarRecibir.setEnabled(true);
              Interfaces.btnIniciarRecepcin.setEnabled(true);
              Interfaces.btnProcesar.setEnabled(true);
            Interfaces.progressBarComunicacion.setValue(0);
            return;
          }
            
          // Obtenemos el fichero de políticas PCH.
          if (gisscide.isOnline())  obtenPoliticasPCH();
          
          // Obtenemos las rutas a las ubicaciones de temporal, arch.rec, etc...
          String rutaTemporal = Gestor_Configuracion.getParam("FicheroTMP");
          // Outbox messages are encrypted in FicheroTMP, and receipts are archived in
          // FicheroArchrec.
          String rutaArchRec = Gestor_Configuracion.getParam("FicheroArchrec");          
          // Comenzamos los envios.
          primerEnvio = true;
          // BuzonSalida.deleteMensaje takes each sent message out of the outbox list v, and a
          // message that fails stays, so the next one to send sits after those that failed.
          int k = v.size(); // k contendrá el numero de mensajes pendientes de envio (no disminuirá por las vueltas del bucle).
          Interfaces.textPane.setText(Interfaces.textPane.getText()
              + "Procediendo con el envío."
              + System.getProperty("line.separator")
          );
          Interfaces.textPane.setText(Interfaces.textPane.getText()
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
                + "Existen " + k + " mensajes para envío."
                + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
          String texto = Interfaces.textPane.getText();
          
          // Each pass encrypts, sends and processes the acuse for one message. An exception is
          // recorded in hError and the loop moves on to the next pass.
          for (int i = 0; i < k; i++) {
             // Obtenemos el primero mensaje de la lista de mensajes.
            msj = (Mensaje)v.get(v.size() - (k - i));
            try {
              /* Generamos un nuevo fichero, basado en el original, y con él
                 vamos a trabajar. De esta forma, ciframos el fichero 
                 dejando intacto el original.*/
              File msjCifrado = new File(rutaTemporal, Comun.getNewExtension(msj, "tmp").getName());
              // The encrypted copy goes to FicheroTMP with a .tmp extension, so the outbox
              // original is never altered.
              gisscide.cifrarGlobal(msj, msjCifrado, gisscide.getP12Firma(new File(rutaTemporal)));
              File res = sendMessage(msjCifrado, msj.getAsunto()); // Recibimos el acuse de recibo.
              if (res == null) {
                  hError.put("Error de comunicaciones en envío de mansajes.", new Exception(""));
                break;
              } else {
                if (procesarAcuse(res, msj.getAsunto())) {
                  // Eliminamos el fichero temporal.
                  msjCifrado.delete();
                  
                  // Borramos el mensaje de la bandeja de salida.
                  BuzonSalida.deleteMensaje(msj);

                  // Renombramos el fichero acuse con el número de IDT y lo guardamos en archivo de recibidos.
                  File faux = new File(rutaArchRec, (new Integer(dp.idt).toString()) + ".r01");
                  // The acuse is archived as <idt>.r01 in FicheroArchrec, with leading zeros of
                  // the IDT dropped by the Integer conversion.
                  if (res.renameTo(faux) == false)
                    throw new IOException("No se pudo guardar el acuse en " + rutaArchRec);
                  numMsjOk = numMsjOk + 1;
                  // Aumentamos el progreso de la barra.
                  Interfaces.progressBarComunicacion.setValue(numMsjOk);
                  // Mostramos el resto de información.
                  Interfaces.textPane.setText(texto
                    + System.getProperty("line.separator")
                    + "Mensaje "
                    + numMsjOk
                    + " de "
                    + k
                    + " enviado y con recibo de acuse CORRECTO."
                    + System.getProperty("line.separator")
                  );
                  Interfaces.refrescarPanelComunicaciones();
                }
              }
              // primerEnvio turns false only after a pass that threw nothing. If the first message
              // fails, the next one still uses the first ServletInfo call.
              if (Gestor_Comunicaciones.primerEnvio)
                Gestor_Comunicaciones.primerEnvio = false;
              Interfaces.scrollPaneComunicacion.repaint();
              Interfaces.textPane.repaint();
            }
            catch (CretaPruebasException e) {
              hError.put(msj.getName(), e);
              // Los botones vuelven a estar activos.
            Interfaces.btnEnviarRecibir.setEnabled(true);
              Interfaces.btnIniciarRecepcin.setEnabled(true);
              Interfaces.btnProcesar.setEnabled(true);
              
              // Vaciamos la barra de progreso.
              Interfaces.progressBarComunicacion.setValue(0);
            }
            catch (IOException e) {
              hError.put(msj.getName(), e);
              
              // Los botones vuelven a estar activos.
              Interfaces.btnEnviarRecibir.setEnabled(true);
              Interfaces.btnIniciarRecepcin.setEnabled(true);
              Interfaces.btnProcesar.setEnabled(true);
              // Vaciamos la barra de progreso.
              Interfaces.progressBarComunicacion.setValue(0);
            }
            catch (Exception e) {
              hError.put(msj.getName(), e);
              
              // Los botones vuelven a estar activos.
              Interfaces.btnEnviarRecibir.setEnabled(true);
              Interfaces.btnIniciarRecepcin.setEnabled(true);
              Interfaces.btnProcesar.setEnabled(true);
              // Vaciamos la barra de progreso.
              Interfaces.progressBarComunicacion.setValue(0);
            }
          }
          // Guardamos los resultados
          ResultadoConexion.setNumEnvCorrectos(numMsjOk);
          ResultadoConexion.setNumEnvIncorrectos(k - numMsjOk);
          ResultadoConexion.setNumAcuseRecibidos(numMsjOk);
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "-----------------------------------------------"
            + System.getProperty("line.separator")
            + "Ha finalizado el proceso de envío."
            + System.getProperty("line.separator")
            + "-----------------------------------------------"
            + System.getProperty("line.separator")
          );
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Número de envios correctos: " + Integer.valueOf(ResultadoConexion.getNumEnvCorrectos()).toString()
            + System.getProperty("line.separator")
          );
          // The displayed count of failed sends uses k, the number of messages at the start.
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Número de envios incorrectos: " + Integer.valueOf(k - numMsjOk).toString()
            + System.getProperty("line.separator")
          );
          Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Número de acuses recibidos: " + Integer.valueOf(ResultadoConexion.getNumAcuseRecibidos()).toString()
            + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
        } else { // No se realizó la conexión e informó del fracaso.
          Interfaces.textPane.setText(Interfaces.textPane.getText()
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
                + "Ha ocurrido un problema y no se ha podido realizar la conexión."
                + System.getProperty("line.separator")
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
          hError.put("No pudo realizarse la conexión", new RedcomIpWorksException(RedcomIpWorksException.OTHER_ERROR));
        }
      }
      else
      {
         Interfaces.textPane.setText(Interfaces.textPane.getText()
            + "Usuario autenticado de forma INCORRECTA."
            + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
          // Unattended, the failure must not reach the success notice below.
          if (Gestor_Cotizacion.desatendida)
            hError.put("Usuario autenticado de forma INCORRECTA.", new Exception(""));
          // Sus botones vuelven a estar activos.
          Interfaces.btnEnviarRecibir.setEnabled(true);
          Interfaces.btnIniciarRecepcin.setEnabled(true);
          Interfaces.btnProcesar.setEnabled(true);
      }

      // Con errores...
      if (hError.size() > 0) {
        // Any recorded error ends the run here: the connection is released and no reception is
        // started.
        Traza.info("Envio mensajes: liberarConexión...");
        // Informamos del fracaso con un mensaje...
        MensajeEmergente.error("Se produjeron errores durante el envio de los mensajes.");
        Interfaces.textPane.setText(Interfaces.textPane.getText()
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
                + "El usuario ha cancelado el envío o se han producido errores."
                + System.getProperty("line.separator")
                + "-----------------------------------------------"
                + System.getProperty("line.separator")
          );
          Interfaces.refrescarPanelComunicaciones();
          // Liberamos la conexión y reactivamos los botones.
        if (autorizado.isAutenticado()) {
          liberarConexion();
        }
        Interfaces.btnEnviarRecibir.setEnabled(true);
        Interfaces.btnIniciarRecepcin.setEnabled(true);
          Interfaces.btnProcesar.setEnabled(true);
          Interfaces.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
          // Se ha completado el envío de todos los mensajes...
        
          // Comprobamos todos los mensajes pendientes de envío.
          BuzonSalida.verificar();
          // Actualizamos el número de mensajes para envío.
          Interfaces.lblInfoMsgEnvio.setText("");
          if (BuzonSalida.getMensajes().size() > 0) {
            String numero = Integer.valueOf(BuzonSalida.getMensajes().size()).toString();
            Interfaces.lblInfoMsgEnvio.setText("<html><font color='gray' size='5'><b>" + numero + "</b></font> mensaje/s para envío.</html>");
          }
          Interfaces.getContenedorPrincipal().repaint();
          Interfaces.textPane.repaint();

          // In unattended mode no reception is chained after sending.
          if (!Gestor_Cotizacion.desatendida) {
            // Todo ha ido bien.
            if (autorizado.isAutenticado()) {
                // isEnviarRecibir true makes RecibeMensajesSSL skip authentication and the notices
                // step, reusing this session. That is why liberarConexion is not called on this
                // path.
                isEnviarRecibir = true;
                MensajeEmergente.informacionModal("Mensajes enviados con éxito.");
                Interfaces.textPane.setText(Interfaces.textPane.getText()
                    + "-----------------------------------------------"
                    + System.getProperty("line.separator")
                    + "Mensajes enviados con éxito."
                    + System.getProperty("line.separator")
                    + "-----------------------------------------------"
                    + System.getProperty("line.separator")
                );
                Interfaces.refrescarPanelComunicaciones();
                // Arrancamos la recepción de mensajes.
                Thread t = new Thread(new RecibeMensajesSSL());
                // Reception runs on its own thread and releases the connection when it finishes.
                t.start();
            }
          } else {
            MensajeEmergente.informacion("Mensaje enviado con éxito.");
            Interfaces.textPane.setText(Interfaces.textPane.getText()
                    + "-----------------------------------------------"
                    + System.getProperty("line.separator")
                    + "Mensaje enviado con éxito."
                    + System.getProperty("line.separator")
                    + "-----------------------------------------------"
                    + System.getProperty("line.separator")
                );
                Interfaces.refrescarPanelComunicaciones();
            // Cambiamos el cursor del texto de vuelta (modo desatendido).
            Interfaces.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
            
        }
        Interfaces.progressBarComunicacion.setValue(0);
    }
  }

  /**
   * Procesa los eventos lanzados procedentes de GissCide.
   */
  protected class ProcesaEventosGissCide implements GissCideEventListener  {

    public void loginRealized(GissCideEvent e) { }
    
    public void logoutRealized(GissCideEvent e) { }

    /**
     * Respuesta cuando la respuesta es descifrada.
     */
    public void descifradoCompleted(GissCideEvent e) {
      System.out.println("\nRespuesta descifrada.");
    }
    
    /**
     * Respuesta cuando el mensaje es cifrado.
     */
    public void cifradoCompleted(GissCideEvent e) {
    }
    
    /**
     * Respuesta cuando se obtiene el P12 de firma.
     */
    public void p12FirmaObtained(GissCideEvent e) {
    }

    /**
     * Respuesta cuando se obtiene el P12 de cifra.
     */
    public void p12CifraObtained(GissCideEvent e) {
      // Reports the encryption P12 name of the current autorizado.
      Interfaces.textPane.setText(Interfaces.textPane.getText()
        + "Obtenido fichero p12: " + autorizado.getP12Cifra().getName() + "."
        + System.getProperty("line.separator")
      );
      Interfaces.refrescarPanelComunicaciones();
    }
  }
}
