/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: event of the HTTP client.
 */
package ipworksssl;

import java.util.EventObject;

public class HttpsTransferEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public byte[] text;

	public HttpsTransferEvent(Object source, byte[] text) {
		super(source);
		this.text = text;
	}
}
