package gestores.comunicacion.IPWorks;

import java.io.Serializable;
import java.util.EventObject;

/** Evento Redcom
 *    
 */
public class RedcomEvent extends EventObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int total = 0;
	
	public RedcomEvent(Object source){
		super(source);
	}
	
	/**
	 * Events built without a total report 0 messages.
	 */
	public RedcomEvent(Object source, int total){
		super(source);
		this.total = total;
	}
	
	/**Devuelve el total de mensajes del evento
	 * 
	 * @return total de mensajes
	 */
	public int getTotalMensajes(){
		return this.total;
	}
}
