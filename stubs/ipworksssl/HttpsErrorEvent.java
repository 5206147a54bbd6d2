/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: event of the HTTP client.
 */
package ipworksssl;

import java.util.EventObject;

public class HttpsErrorEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public int errorCode;
	public String description;

	public HttpsErrorEvent(Object source, int errorCode, String description) {
		super(source);
		this.errorCode = errorCode;
		this.description = description;
	}
}
