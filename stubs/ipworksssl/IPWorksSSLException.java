/*
 * Stand-in for the commercial HTTPS component (ipworksssl) that no registry serves: the error of a request (HTTP status or I/O failure).
 */
package ipworksssl;

public class IPWorksSSLException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public IPWorksSSLException(int code, String message) {
		super(message == null ? "" : message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
