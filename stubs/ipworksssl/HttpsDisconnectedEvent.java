/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: event of the HTTP client.
 */
package ipworksssl;

import java.util.EventObject;

public class HttpsDisconnectedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public HttpsDisconnectedEvent(Object source) {
		super(source);
	}
}
