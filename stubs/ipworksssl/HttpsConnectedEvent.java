/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: event of the HTTP client.
 */
package ipworksssl;

import java.util.EventObject;

public class HttpsConnectedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public HttpsConnectedEvent(Object source) {
		super(source);
	}
}
