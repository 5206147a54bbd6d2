package gestores.impresion.buzon.mensajes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * An acknowledgement message read the same way as any other response message.
 */
public class MensajeAcuse extends MensajeRespuesta {

	private static final long serialVersionUID = 1L;


	public MensajeAcuse(String linea) throws MensajeException {
		super(linea);
    }
	
	/**
	 * @param filename
	 * @param asunto
	 * @param direccion
	 * @param fecha Fecha y hora del acuse.
	 * @param idt
	 * @param usuario
	 * @throws MensajeException 
	 */
	public MensajeAcuse(String filename, String asunto, String direccion,
			Calendar fecha, String idt, String usuario) throws MensajeException {
		// Time and date are built without padding: 9h 5m 7s gives "9:5:7", and month index 2 gives
		// "-3-". The +1 is needed because Calendar.MONTH counts from 0.
		super(filename, asunto, direccion, fecha.get(Calendar.HOUR_OF_DAY) + ":" + fecha.get(Calendar.MINUTE) + ":" +
						fecha.get(Calendar.SECOND) , 
				fecha.get(Calendar.YEAR) + "-" + new Integer(fecha.get(Calendar.MONTH) + 1).toString() + "-" +
							fecha.get(Calendar.DAY_OF_MONTH), idt, usuario);
	}

	public void print(PrintWriter pw) throws IOException {
	}


}
