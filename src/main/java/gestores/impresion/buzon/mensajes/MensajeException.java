/*
 * Reports a failure tied to a file and keeps that file with the message; the path constructor
 * wraps the path in a File first.
 */
package gestores.impresion.buzon.mensajes;

import java.io.File;

import utilidad.CretaPruebasException;

public class MensajeException extends CretaPruebasException {

	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so classes in this package can read or replace it directly.
	 */
	File fichero = null;

	public MensajeException(File fichero, String mensaje) {
		super(mensaje);
		this.fichero = fichero;
	}

	public MensajeException(String pathfile, String mensaje) {
		this(new File(pathfile),mensaje);
	}

	public File getFichero() {
		return fichero;
	}

}
