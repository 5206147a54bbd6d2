/*
 * Stand-in for the commercial cryptography library (iaik) that no registry serves: the error of
 * a Base64 decoding.
 */
package iaik.utils;

public class Base64Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public Base64Exception(String message) {
		super(message);
	}
}
