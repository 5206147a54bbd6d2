/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: event of the HTTP client.
 */
package ipworksssl;

import java.util.EventObject;

public class HttpsStatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public int statusCode;
	public String description;

	public HttpsStatusEvent(Object source, int statusCode, String description) {
		super(source);
		this.statusCode = statusCode;
		this.description = description;
	}
}
