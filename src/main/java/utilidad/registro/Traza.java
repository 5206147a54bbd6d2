/*
 * Checked exception whose constructors pass an optional message and cause straight to Exception,
 * so callers must catch or declare it.
 */
package utilidad.registro;

public class Traza extends Exception {
	private static final long serialVersionUID = 1L;

	public Traza() {
		super();
	}

	public Traza(String mensaje) {
		super(mensaje);
	}
	
	public Traza(Throwable e) {
		super(e);
		if (e instanceof Exception) {
		}
	}

	public Traza(String mensaje, Throwable e) {
		super(mensaje, e);
		if (e instanceof Exception) {
		}
	}
}
