package gestores.comunicacion.IPWorks;

import ipworksssl.Https;
import ipworksssl.IPWorksSSLException;

import utilidad.Traza;

/** Factoria de metodos especificos de descarga.
 * 
 *
 */
public class IpWorksDownloadFactory {


	/**Realiza una llamada HTTP GET sin autentición SSL
	 * 
	 * @param urlDestino
	 * @param pch Ruta del fichero donde guardar los datos
	 * @throws RedcomIpWorksException 
	 */
	public static void httpGetPoliticasPCH(String urlDestino,String pch) 
	throws RedcomIpWorksException {
		// Passing null, -1 and null skips every proxy setting below.
		httpGetPoliticasPCH(urlDestino, pch, null, -1, null, null);
	}

	/**Realiza una llamada HTTP GET sin autentición SSL
	 * 
	 * @param urlDestino
	 * @param pch Ruta del fichero donde guardar los datos
	 * @throws RedcomIpWorksException 
	 */
	public static void httpGetPoliticasPCH(String urlDestino,String pch, 
			String serverProxy, int puertoProxy,String userProxy,String passwordProxy)
	throws RedcomIpWorksException {
		Https https;
		try {
			// A new Https is created for every call, so no headers, cookies or proxy settings
			// carry over between downloads.
			https = new Https();

			https.resetHeaders();
			https.setHTTPMethod("GET");
			// The proxy host and firewall type are set only for a non-empty host, while a port of
			// -1 or below leaves the port unset.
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
			https.setAccept("*/*");			// tipo de recepcion, recoge cualquier dato

			https.setPragma("no-cache"); 	// no desea cache para no recibir cosos informacion no pertinente

			// The response body is written to the file at pch instead of being returned.
			https.setLocalFile(pch);
			https.setFollowRedirects(1); 	// siempre sigue las redirecciones del servidor


			// PETICION GET
			https.get(urlDestino);
			
		} catch (IPWorksSSLException e) {
			Traza.error(e);
			e.printStackTrace();
			
			// Every library error is logged and then rethrown wrapped.
			throw new RedcomIpWorksException(e);
		}
	}

}
