/*
 * Stand-in for the commercial signing and encryption library (criptografia) that no registry
 * serves: its error.
 */
package criptografia.exception;

public class CifraFirmaException extends Exception {

	private static final long serialVersionUID = 1L;

	public CifraFirmaException(String message) {
		super(message);
	}
}
