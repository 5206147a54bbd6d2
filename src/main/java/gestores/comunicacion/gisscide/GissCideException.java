/*
 * Exception for this package that passes its message and cause unchanged to the shared project
 * exception base.
 */
package gestores.comunicacion.gisscide;

import utilidad.CretaPruebasException;

public class GissCideException extends CretaPruebasException {
	private static final long serialVersionUID = 1L;

	public GissCideException(String msg) {
		super(msg);
	}
	public GissCideException(String msg, Throwable exc) {
		super(msg,exc);
	}
	public GissCideException(Throwable exc) {
		super(exc);
	}	
	
	
}
