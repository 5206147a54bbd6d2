/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: listener of the HTTP client's events.
 */
package ipworksssl;

import java.util.EventListener;

public interface HttpsEventListener extends EventListener {

	void connected(HttpsConnectedEvent e);

	void connectionStatus(HttpsConnectionStatusEvent e);

	void disconnected(HttpsDisconnectedEvent e);

	void endTransfer(HttpsEndTransferEvent e);

	void error(HttpsErrorEvent e);

	void header(HttpsHeaderEvent e);

	void redirect(HttpsRedirectEvent e);

	void setCookie(HttpsSetCookieEvent e);

	void SSLServerAuthentication(HttpsSSLServerAuthenticationEvent e);

	void SSLStatus(HttpsSSLStatusEvent e);

	void startTransfer(HttpsStartTransferEvent e);

	void status(HttpsStatusEvent e);

	void transfer(HttpsTransferEvent e);
}
