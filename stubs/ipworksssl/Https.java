/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: the HTTP
 * client the program calls, handing the work on to java.net.HttpURLConnection. Events are fired
 * on the calling thread before get/post return.
 */
package ipworksssl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Https {

	private HttpsEventListener listener;

	private String metodo = "GET";
	private String accept;
	private String contentType;
	private String pragma;
	private String postData;
	private String attachedFile;
	private String localFile;
	private List<String> cookies = new ArrayList<String>();
	private int followRedirects;

	private String firewallHost;
	private int firewallPort = -1;
	private int firewallType;
	private String firewallUser;
	private String firewallPassword;

	private int certStoreType;
	private String certStore;
	private String certStorePassword;

	public void addHttpsEventListener(HttpsEventListener l) throws TooManyListenersException {
		if (listener != null)
			throw new TooManyListenersException();
		listener = l;
	}

	/** Vacía las cabeceras, cookies y datos de la petición; conserva el proxy y el certificado. */
	public void resetHeaders() {
		accept = null;
		contentType = null;
		pragma = null;
		postData = null;
		attachedFile = null;
		cookies = new ArrayList<String>();
	}

	public void setHTTPMethod(String metodo) { this.metodo = metodo; }
	public String getHTTPMethod() { return metodo; }
	public void setAccept(String accept) { this.accept = accept; }
	public void setContentType(String contentType) { this.contentType = contentType; }
	public void setPragma(String pragma) { this.pragma = pragma; }
	public void setPostData(String postData) { this.postData = postData; }
	public void setAttachedFile(String attachedFile) { this.attachedFile = attachedFile; }
	public void setLocalFile(String localFile) { this.localFile = localFile; }
	public void setFollowRedirects(int followRedirects) { this.followRedirects = followRedirects; }
	public void addCookie(String nombre, String valor) { cookies.add(nombre + "=" + valor); }

	public void setFirewallHost(String host) { this.firewallHost = host; }
	public void setFirewallPort(int port) { this.firewallPort = port; }
	public void setFirewallType(int type) { this.firewallType = type; }
	public void setFirewallUser(String user) { this.firewallUser = user; }
	public void setFirewallPassword(String password) { this.firewallPassword = password; }

	public void setSSLCertStoreType(int type) { this.certStoreType = type; }
	public void setSSLCertStore(String store) { this.certStore = store; }
	public void setSSLCertStorePassword(String password) { this.certStorePassword = password; }
	/** El almacén lleva una sola clave, que es la que se presenta; el sujeto no hace falta para elegirla. */
	public void setSSLCertSubject(String subject) { }

	public void get(String url) throws IPWorksSSLException {
		metodo = "GET";
		peticion(url, null);
	}

	public void post(String url) throws IPWorksSSLException {
		metodo = "POST";
		try {
			ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
			if (postData != null)
				cuerpo.write(postData.getBytes(StandardCharsets.ISO_8859_1));
			if (attachedFile != null)
				cuerpo.write(Files.readAllBytes(Paths.get(attachedFile)));
			peticion(url, cuerpo.toByteArray());
		} catch (IOException e) {
			throw fallo(e);
		}
	}

	private void peticion(String url, byte[] cuerpo) throws IPWorksSSLException {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) abrir(new URL(url));
			con.setRequestMethod(metodo);
			con.setInstanceFollowRedirects(followRedirects != 0);
			con.setConnectTimeout(30000);
			con.setReadTimeout(120000);
			if (accept != null) con.setRequestProperty("Accept", accept);
			if (pragma != null) con.setRequestProperty("Pragma", pragma);
			if (contentType != null) con.setRequestProperty("Content-Type", contentType);
			if (!cookies.isEmpty()) con.setRequestProperty("Cookie", String.join("; ", cookies));
			if (firewallUser != null)
				con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(firewallUser + ":" + (firewallPassword == null ? "" : firewallPassword)).getBytes(StandardCharsets.UTF_8)));
			if (cuerpo != null) {
				con.setDoOutput(true);
				con.setFixedLengthStreamingMode(cuerpo.length);
				try (OutputStream os = con.getOutputStream()) {
					os.write(cuerpo);
				}
				transferencia(cuerpo);
			}
			int codigo = con.getResponseCode();
			String descripcion = con.getResponseMessage();
			// Only Set-Cookie headers reach the listener here; this stub never fires the Header,
			// Connected, Disconnected, Redirect or SSL events that the IPWorks component raises.
			for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet())
				if ("Set-Cookie".equalsIgnoreCase(h.getKey()))
					for (String valor : h.getValue())
						for (HttpCookie c : HttpCookie.parse(valor))
							if (listener != null) listener.setCookie(new HttpsSetCookieEvent(this, c.getName(), c.getValue()));
			if (listener != null) listener.status(new HttpsStatusEvent(this, codigo, descripcion));
			if (codigo >= 400) {
				String texto = codigo + " " + (descripcion == null ? "" : descripcion);
				if (listener != null) listener.error(new HttpsErrorEvent(this, codigo, texto));
				throw new IPWorksSSLException(codigo, texto);
			}
			byte[] respuesta;
			try (InputStream is = con.getInputStream()) {
				respuesta = is.readAllBytes();
			}
			if (localFile != null && localFile.length() > 0)
				try (FileOutputStream fos = new FileOutputStream(localFile)) {
					fos.write(respuesta);
				}
			transferencia(respuesta);
		} catch (IOException e) {
			throw fallo(e);
		} finally {
			if (con != null) con.disconnect();
		}
	}

	private void transferencia(byte[] datos) {
		if (listener == null) return;
		listener.startTransfer(new HttpsStartTransferEvent(this));
		// All bytes arrive in a single Transfer event, whereas the IPWorks component fires
		// Transfer once per received chunk.
		listener.transfer(new HttpsTransferEvent(this, datos));
		listener.endTransfer(new HttpsEndTransferEvent(this));
	}

	private IPWorksSSLException fallo(IOException e) {
		String texto = (e instanceof SocketTimeoutException ? "Timeout: " : "") + e.toString();
		if (listener != null) listener.error(new HttpsErrorEvent(this, -1, texto));
		return new IPWorksSSLException(-1, texto);
	}

	private java.net.URLConnection abrir(URL url) throws IOException {
		java.net.URLConnection con;
		// Only FirewallType 1 (tunnel) is honoured, and it is treated as an HTTP proxy; SOCKS
		// types connect directly in this stub, whereas IPWorks routes them through the SOCKS
		// server.
		if (firewallType == 1 && firewallHost != null && firewallHost.length() > 0)
			con = url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(firewallHost, firewallPort < 0 ? 8080 : firewallPort)));
		else
			con = url.openConnection();
		// Only store type 2 (a PFX file) is loaded; other IPWorks store types, such as the system
		// stores, fall back to the JVM default with no client certificate.
		if (con instanceof HttpsURLConnection && certStoreType == 2 && certStore != null)
			((HttpsURLConnection) con).setSSLSocketFactory(contextoCliente().getSocketFactory());
		return con;
	}

	private SSLContext contextoCliente() throws IOException {
		try (FileInputStream fis = new FileInputStream(certStore)) {
			char[] clave = certStorePassword == null ? new char[0] : certStorePassword.toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(fis, clave);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, clave);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
