package gestores.comunicacion.IPWorks;

import ipworksssl.Https;
import ipworksssl.HttpsConnectedEvent;
import ipworksssl.HttpsConnectionStatusEvent;
import ipworksssl.HttpsDisconnectedEvent;
import ipworksssl.HttpsEndTransferEvent;
import ipworksssl.HttpsErrorEvent;
import ipworksssl.HttpsEventListener;
import ipworksssl.HttpsHeaderEvent;
import ipworksssl.HttpsRedirectEvent;
import ipworksssl.HttpsSSLServerAuthenticationEvent;
import ipworksssl.HttpsSSLStatusEvent;
import ipworksssl.HttpsSetCookieEvent;
import ipworksssl.HttpsStartTransferEvent;
import ipworksssl.HttpsStatusEvent;
import ipworksssl.HttpsTransferEvent;
import ipworksssl.IPWorksSSLException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.servlet.http.Cookie;

import utilidad.Traza;

/** Clase de conexión de alto nivel
 * Soporta plenamente los eventos HTTPS  y facilita el uso de
 * los objetos internos
 * 
 *
 */
public class RedcomIpWorks implements HttpsEventListener {

	// NO TOCAR, tal cual estan
	public final String SEPARADOR_GET = "&&&"; 
	public final String SEPARADOR_POST = "&";	

	/**
	 * One instance keeps a single Https for its whole life, and the cookies and header data it
	 * gathers persist across calls.
	 */
	private Https https = null;
	private HashMap datosCabecera= new HashMap(20);
	private Vector cookies;
	private String urlDestino;
	private File certificado;
	private String password;
	private String clave;
	private String serverProxy;
	private int puertoProxy;
	private String userProxy;
	private String passwordProxy;
	
	/**
	 * These counters feed getLenDataReceived, which is dataTransfered minus dataSended.
	 */
	private long dataSended=0;
	private long dataTransfered=0;
	private boolean datosCargados = false;
	private String storedMsgRcv;
	
	
	/**Listeners. 
	 */
	private Vector listeners = new Vector(1);
	
	/**
	 * An empty proxy host and a port of -1 mean that no proxy settings are applied on requests.
	 */
	public RedcomIpWorks(		
			File certificadoSSL, String clave, String password, 
				String urlDestino, Object[] cookies) 
				throws FileNotFoundException, RedcomIpWorksException{
		this(certificadoSSL,clave,password, "", -1, "", "", urlDestino, cookies);
	}
	
	public RedcomIpWorks(		
			File certificadoSSL, String clave, String password, 
			String serverProxy, int puertoProxy,String userProxy,String passwordProxy,
				String urlDestino, Object[] cookies) 
				throws FileNotFoundException, RedcomIpWorksException{
		
		// The certificate is checked first, so a missing or unreadable file fails construction
		// before any other state is set.
		setCertificado(certificadoSSL);
		setClave(clave);
		setPassword(password);
		setServerProxy(serverProxy);
		setPuertoProxy(puertoProxy);
		setUserProxy(userProxy);
		setPasswordProxy(passwordProxy);
		setUrlDestino(urlDestino);
		setCookies(cookies);
		
		https = new Https();
		try {
			// This instance receives its own Https events, which fill storedMsgRcv, the cookies
			// and the header data.
			https.addHttpsEventListener(this);
		} catch (TooManyListenersException e) {

		}
	}
	
	/**
	 * Only one listener fits, because Vector(1) has capacity 1 and add is reached only while size
	 * is below capacity, so the capacity never grows.
	 */
	public void addRedcomIpWorksEventListener(RedcomIpWorksEventListener listener) 
	throws TooManyListenersException{
			if (listeners.size() >= listeners.capacity()) 
					throw new TooManyListenersException("Sólo se permite " + listeners.capacity() + " listeners");
			listeners.add(listener);	
	}
	
	public void removeRedcomIpWorksEventListeners(){
		for (int i = 0; i < listeners.size() ; i++)
			listeners.remove(i);
	}
	
	private void dispatchHttpGetRealizingEvent(RedcomEvent e){
		for (int i = 0; i < listeners.size() ; i++)
			 ((RedcomIpWorksEventListener)listeners.get(i)).httpGetRealizing(e);
	}
	
	private void dispatchHttpGetRealizedEvent(RedcomEvent e){
		for (int i = 0; i < listeners.size() ; i++)
			 ((RedcomIpWorksEventListener)listeners.get(i)).httpGetRealized(e);
	}

	private void dispatchHttpFilePostingEvent(RedcomEvent e){
		for (int i = 0; i < listeners.size() ; i++)
			 ((RedcomIpWorksEventListener)listeners.get(i)).httpFilePosting(e);
	}
	
	private void dispatchHttpFilePostedEvent(RedcomEvent e){
		for (int i = 0; i < listeners.size() ; i++)
			 ((RedcomIpWorksEventListener)listeners.get(i)).httpFilePosted(e);
	}

	/**Devuelve los datos recibidos en la operacion get
	 * 
	 * @return
	 */
	public HashMap getDatosCabecera() throws RedcomIpWorksException{
		// This throws ERROR_ACCESO_DATOS until a GET or POST has completed without error.
		if (isDatosCargados()){
			return datosCabecera;
		}else{
			throw new RedcomIpWorksException(RedcomIpWorksException.ERROR_ACCESO_DATOS);
		}
	}
	
	public boolean isDatosCargados() {
		return datosCargados;
	}

	/**Devuelve las cookies
	 * 
	 * @return
	 */
	public Object[] getCookies() throws RedcomIpWorksException {
		if (cookies!= null){
			return cookies.toArray();
		}else{
			throw new RedcomIpWorksException(RedcomIpWorksException.ERROR_ACCESO_DATOS); 	
		}
	}
	
	/**Estable su array de cookies
	 * 
	 * @param obj Conjunto de objectos cookie
	 */
	public void setCookies(Object[] obj) throws RedcomIpWorksException{
		// A null array leaves the list empty, while a non-Cookie element empties the list and
		// throws, so no partial list is kept.
		cookies = new Vector(10);
		if (obj!= null){
			try {
				for (int i=0; i< obj.length; i++){
					if ( ! (obj[i] instanceof Cookie) ){
						cookies = new Vector(10);
						throw new IllegalArgumentException("El elmento (" + i + ") no es una cookie");
					}
					cookies.add(obj[i]);
				}
			}catch(IllegalArgumentException e){
				throw new RedcomIpWorksException(e);
			}
		}
	}
	
	public File getCertificado() {
		return certificado;
	}

	public void setCertificado(File certificado) throws FileNotFoundException {
		// The certificate must be an existing, readable regular file, and a null argument throws
		// NullPointerException.
		if (!certificado.isFile() || !certificado.canRead()){
			
			throw new FileNotFoundException("Denegado acceso al fichero de certificado.");
		}
		this.certificado = certificado;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public Https getHttps() {
		return https;
	}

	public int getPuertoProxy() {
		return puertoProxy;
	}

	public void setPuertoProxy(int puertoProxy) {
		this.puertoProxy = puertoProxy;
	}

	public String getServerProxy() {
		return serverProxy;
	}

	public void setServerProxy(String serverProxy) {
		this.serverProxy = serverProxy;
	}

	public String getUserProxy() {
		return userProxy;
	}

	public void setUserProxy(String userProxy) {
		this.userProxy = userProxy;
	}
	
	public void setPasswordProxy(String passwordProxy) {
		this.passwordProxy = passwordProxy;
	}

	public String getUrlDestino() {
		return urlDestino;
	}

	public void setUrlDestino(String urlDestino) {
		this.urlDestino = urlDestino;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLenDataReceived() {
		return dataTransfered - dataSended;
	}
	public long getLenDataSended() {
		return dataSended;
	}
	
	public long getLenDataTransfered() {
		return dataTransfered;
	}
	
//	HTTP EVENT LISTENER
    public void connected(HttpsConnectedEvent event) {}

    public void connectionStatus(HttpsConnectionStatusEvent event) {}
   
    public void disconnected(HttpsDisconnectedEvent event) {}

	public void error(HttpsErrorEvent e) {
		Traza.info( "Error https: " + e.errorCode  + ":" + e.description);
	}
    
    public void header(HttpsHeaderEvent event) {}

    public void redirect(HttpsRedirectEvent event) {}

	/**
	 * Server cookies are appended without replacing same-named ones, and all of them are sent on
	 * this instance's next request.
	 */
	public void setCookie(HttpsSetCookieEvent e) {
		cookies.add(new javax.servlet.http.Cookie(e.name,e.value));
	}

	public void SSLServerAuthentication(
			HttpsSSLServerAuthenticationEvent httpe) {
		// Se respeta la validación del certificado del servidor hecha por la librería
	}
	
	public void SSLStatus(HttpsSSLStatusEvent event) {}

    public void startTransfer(HttpsStartTransferEvent event) {
		// The receive buffer starts empty for each transfer, and transfer() appends each chunk to
		// it.
		storedMsgRcv = "";
    }

	public void status(HttpsStatusEvent e) {
		Traza.info( e.statusCode + ":" + e.description);
	}

	/**
	 * The buffered response is parsed according to the method of the request that has just
	 * finished.
	 */
	public void endTransfer(HttpsEndTransferEvent event) {
		Traza.info( "End transfer: " + event.toString());
		// verifica si it is receiving post or get
		if ("GET".equalsIgnoreCase(https.getHTTPMethod())){
		    obtenDatosGet(storedMsgRcv);
		}else if ("POST".equalsIgnoreCase(https.getHTTPMethod())){
			// The received length is added, e.g. 1080 bytes sent and a 40-character reply gives
			// 1120, so only the excess counts as received data.
			dataTransfered += storedMsgRcv.length();
			// when has sended all data and only start to receive data
			if (dataTransfered > dataSended)
			    obtenDatosPost(storedMsgRcv);
		}
	}

	public void transfer(HttpsTransferEvent httpe) {
	    appendDataRCV(new String(httpe.text, StandardCharsets.ISO_8859_1));
	}
 
    private void appendDataRCV(String s){
    	String storedMsgRcv = this.storedMsgRcv; 
    	this.storedMsgRcv = storedMsgRcv + s;
    }
    
    public String getDataRCV(){
    	return this.storedMsgRcv;
    }
//  FIN HTTP EVENT LISTENER
	
/**Realiza la llamada GET al servidor
 *  Si se requisa un socket, establece el indicado.
 * @throws RedcomIpWorksException 
 */ 
public void httpGet() 
	throws RedcomIpWorksException {
	try {
		
		// The Realizing event fires before any request setup, and Realized fires only when get
		// returns without an exception.
		Traza.info("Realizando HTTP-GET");
		//Evento de estado
		this.dispatchHttpGetRealizingEvent(new RedcomEvent(this));
		
		https.resetHeaders();
		https.setHTTPMethod("GET");
		if ((serverProxy != null) && (serverProxy.length() > 0)){
			https.setFirewallHost(serverProxy);
			https.setFirewallType(1);
		}
		if ((puertoProxy >= 0)){
			https.setFirewallPort(puertoProxy);
		}
		if ((userProxy != null) && (userProxy.length() > 0)){
			https.setFirewallUser(userProxy);	// nombre usuario para conectar con proxy si se requiere
		}
		if ((passwordProxy != null) && (passwordProxy.length() > 0)){
			https.setFirewallPassword(passwordProxy);	// contraseña para conectar con proxy si se requiere
		}
		https.setPragma("no-cache"); 	// no desea cache para no recibir cosos informacion no pertinente
		https.setAccept("text/html");	// tipo de recepcion
		
		//HTTPS
		https.setSSLCertStoreType(2);
		https.setSSLCertStorePassword(this.password);		// PASSWORD DEL CERTIFICADO PFX
		
		Traza.info( "Pasado al HTTPS:" +certificado.getAbsolutePath());
		https.setSSLCertStore(certificado.getAbsolutePath());
		https.setSSLCertSubject(clave);
		//Cookies
		for (int i = 0; i < cookies.size(); i ++){
			Cookie c = (Cookie)cookies.get(i);
			https.addCookie(c.getName(), c.getValue());
		}
		https.setFollowRedirects(1); // siempre sigue las redirecciones del servidor
		Traza.info("URL:"+ this.urlDestino);

		// PETICION GET
		https.get(this.urlDestino);
	
		// datosCargados is set only after the request finished, which unlocks getDatosCabecera.
		datosCargados = true;
		
		this.dispatchHttpGetRealizedEvent(new RedcomEvent(this));
	return;

	} catch (IPWorksSSLException e) {
		e.printStackTrace();
		System.out.println(e.getCode() + "::" + e.getCause());
		Traza.error(e);
		datosCargados = false;
		throw new RedcomIpWorksException(e);
	}
}

/**
 * 
 * @param idt
 * @param tipo
 * @param f
 * @throws RedcomIpWorksException
 */
	public void httpFilePost(String idt,String tipo, File f) 
	throws RedcomIpWorksException{
		try {
			Traza.info("Realizando HTTP-POST");
			
			// The file is checked before the posting event fires, so listeners never see an event
			// for a missing file.
			if (!f.canRead() || !f.isFile()){
				throw new FileNotFoundException("Envio cancelado: el fichero no existe");
			}
			//Lanzamos evento de publicación.
			dispatchHttpFilePostingEvent(new RedcomEvent(f));
			
			if ((serverProxy != null) && (serverProxy.length() > 0)){
				https.setFirewallHost(serverProxy);
				https.setFirewallType(1);
			}
			if ((puertoProxy >= 0)){
				https.setFirewallPort(puertoProxy);
			}
			if ((userProxy != null) && (userProxy.length() > 0)){
				https.setFirewallUser(userProxy);	// nombre usuario para conectar con proxy si se requiere
			}
			if ((passwordProxy != null) && (passwordProxy.length() > 0)){
				https.setFirewallPassword(passwordProxy);	// contraseña para conectar con proxy si se requiere
			}

			https.resetHeaders();
			https.setHTTPMethod("POST"); 							// lo necesita como ruta de envio de datos por POST
			https.setAccept("text/html"); 							// tipo de recepcion
			https.setContentType("application/octect-stream"); 		// envio de paquete MIME lo necesita en el POST
			https.setPragma("no-cache"); 							// no desea cache para no recibir cosos informacion no pertinente
			//HTTPS
			https.setSSLCertStoreType(2);
			https.setSSLCertStorePassword(this.password); 		// PASSWORD DEL CERTIFICADO PFX
			https.setSSLCertStore(certificado.getAbsolutePath());
			https.setSSLCertSubject(clave);
			//Cookies
			for (int i = 0; i < cookies.size(); i ++){
				Cookie c = (Cookie)cookies.get(i);
				https.addCookie(c.getName(), c.getValue());
			}
			
			// Field values are appended exactly as given, and the file content goes as the
			// attachment after DATOS_FICHERO=.
			StringBuffer body = new StringBuffer(100);
			body.append("ID_TRANSMISION=");
			body.append(idt); 
			body.append("&TIPO_TRANSMISION=RRED");
			body.append("&NOMBRE_FICHERO=");
			body.append(f.getName()); /* nombre del fichero para envio en post */
			body.append("&SUBTIPO=");
			body.append(tipo);
			body.append("&SOLO_FIRMADO=");
			body.append("&DATOS_FICHERO=");
			
			https.setPostData(body.toString());
            https.setAttachedFile(f.getAbsolutePath());		

            /* bytes enviados: cuerpo del POST mas el fichero adjunto */
            dataSended=body.length() + f.length();
            
			https.setFollowRedirects(1); 						// siempre sigue las redirecciones del servidor
			/* nombre campo recogida de acuse en el POST */
			datosCabecera.put("DATOS_ACUSE", "");
			
			// PETICION POST
			Traza.info(this.urlDestino);
			// DATOS_ACUSE was reset to an empty value above, so obtenDatosPost accumulates only
			// this response.
			https.post(this.urlDestino);
            
            datosCargados = true;
            
    		this.dispatchHttpFilePostedEvent(new RedcomEvent(f));
    		
		} catch (IPWorksSSLException e) {
					// On any failure datosCargados goes back to false, so stale header data is no
					// longer returned.
					datosCargados = false;
					throw new RedcomIpWorksException(e);
		} catch (FileNotFoundException e) {
					datosCargados = false;
					throw new RedcomIpWorksException(e);
		}
	}

/**Trata  la salida de una llamada HTTP-GET  
 * 
 * 
 */
private void obtenDatosGet(String s) {
		
	// Fields are split at each "&&&", so a single '&' stays in its value. "A=1&&&B=x&&&y" gives
	// A=1 and B=xy, because a field without '=' extends the previous value.
	String[] campos = s.split(Pattern.quote(SEPARADOR_GET));
	String clave="";
	StringBuffer sb = new StringBuffer(30);
	int pos;
	for (int i = 0; i < campos.length; i++) {
			
			String campo = campos[i];
			pos = campo.indexOf('=');
			// Only an '=' after the first character starts a new key, and text before the first
			// key is dropped.
			if(pos > 0)
			{
					if (clave!=null && clave.length()>0){
							datosCabecera.put(clave,sb.toString());
					}
					clave = campo.substring(0, pos);
					sb = new StringBuffer(30);
					campo = campo.substring(pos + 1);
			}
			if(campo != null && campo.length() > 0)
					sb.append(campo);
	}		
	if (clave!=null && clave.length()>0){
			datosCabecera.put(clave,sb.toString());
	}
}
	
/**Tratamiento de la salida de una llamada HTTP-POST
 * 
 * 
 */
private void obtenDatosPost(String s){	
	
	// The response body is appended to the DATOS_ACUSE value, because the response can arrive
	// across several endTransfer calls.
	if (s!=null){
			datosCabecera.put("DATOS_ACUSE",
							datosCabecera.get("DATOS_ACUSE") + s);					
	}
}

}
