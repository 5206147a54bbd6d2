/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: event of the HTTP client.
 */
package ipworksssl;

import java.util.EventObject;

public class HttpsSetCookieEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public String name;
	public String value;

	public HttpsSetCookieEvent(Object source, String name, String value) {
		super(source);
		this.name = name;
		this.value = value;
	}
}
