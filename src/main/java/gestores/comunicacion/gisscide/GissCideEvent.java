/*
 * Event object that carries only its source, with no extra data.
 */
package gestores.comunicacion.gisscide;

import java.util.EventObject;

public class GissCideEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public GissCideEvent(Object source) {
		super(source);
	}

}
