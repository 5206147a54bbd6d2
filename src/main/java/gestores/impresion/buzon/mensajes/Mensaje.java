package gestores.impresion.buzon.mensajes;

import gestores.comunicacion.xml.XMLEnvio;
import gestores.comunicacion.xml.XMLRespuesta;
import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.MensajeImpresion;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import utilidad.MetodosComunes;

/**
 * A message is a File pointing at the message file on disk, plus the tray data read from one tray
 * line: subject, name, path, date/time, IDT, send and sub-send numbers, and user.
 */
public class Mensaje extends File {

	private static final long serialVersionUID = -4211218018391544605L;
	
	private Calendar Fecha = new GregorianCalendar();
	private String Asunto;
	private String Nombre;
	private String Ruta;
	private String IDT;
	private String NumEnvio;
	private String NumSubenvio;
	private String Usuario;
	private String Notificacion;
	private String Entrega;
	
	public static final int TipoSalida = 0;
	public static final int TipoEntrada = 1;
	public static final int TipoAcuse = 2;
	
	public static final int BAS10XML10 = 0;
	public static final int SOL10XML10 = 1;
	
	public static final int RLC10XML10 = 0;
	public static final int RNT10XML10 = 1;
	public static final int RES10XML10 = 2;
	
	private boolean MensajeValido;

	/**
	 * Gives dd-MM-yyyy, with day and month padded to two digits. Calendar.MONTH counts from 0,
	 * hence the +1: day 5 of month index 2 gives "05-03-" followed by the unpadded year.
	 */
	public String getFecha() {
		StringBuffer sb = new StringBuffer();
		sb.append( MetodosComunes.rellenaPorIzquierda(
				  new Integer(this.Fecha.get(Calendar.DATE)).toString(), 2, '0'));
		sb.append('-');
		sb.append( MetodosComunes.rellenaPorIzquierda(
				  new Integer(this.Fecha.get(Calendar.MONTH) + 1).toString(), 2, '0'));
		sb.append('-');
		sb.append( this.Fecha.get(Calendar.YEAR) );
		return sb.toString();
	}

	/**
	 * Gives 24-hour HH:mm:ss, each part padded to two digits, so 9h 5m 7s gives "09:05:07".
	 */
	public String getHora() {
		StringBuffer sb = new StringBuffer();
		sb.append( MetodosComunes.rellenaPorIzquierda(
					new Integer(this.Fecha.get(Calendar.HOUR_OF_DAY)).toString(), 2, '0'));
		sb.append(':');
		sb.append( MetodosComunes.rellenaPorIzquierda(
					new Integer(this.Fecha.get(Calendar.MINUTE)).toString(), 2, '0'));
		sb.append(':');
		sb.append( MetodosComunes.rellenaPorIzquierda(
					new Integer(this.Fecha.get(Calendar.SECOND)).toString(), 2, '0'));
		return sb.toString();
	}

	public String getAsunto() {
		return this.Asunto;
	}

	public String getNombre() {
		return Nombre;
	}

	public String getRuta() {
		return Ruta;
	}

	public String getIDT() {
		return IDT;
	}

	public String getNumEnvio() {
		return NumEnvio;
	}

	public String getNumSubenvio() {
		return NumSubenvio;
	}

	public String getUsuario() {
		return Usuario;
	}

	public String getNotificacion() {
		return this.Notificacion;
	}

	public String getEntrega() {
		return this.Entrega;
	}

	/**
	 * Checked again on every call, so the result follows the file's current state. It is true only
	 * for an existing, readable, regular file.
	 */
	public boolean isMensajeValido() {
		this.MensajeValido = false;
		if (this.isFile() && this.canRead() && this.exists()) {
			this.MensajeValido = true;
		}
		return this.MensajeValido;
	}

	/**
	 * Constructor de la clase.
	 *
	 * @param path Directorio del fichero.
	 * @param name Nombre del fichero.
	 * @param lineaBandeja Linea de la bandeja con los datos del mensaje.
	 */
	public Mensaje(String path, String name, String lineaBandeja) {
		super(path, name);
		this.Nombre = MetodosComunes.getValorDato(lineaBandeja, "MSJ");
		this.Asunto  = MetodosComunes.getValorDato(lineaBandeja, "ASUNTO");
		this.Ruta = MetodosComunes.getValorDato(lineaBandeja, "DIRECCION");
		// This calls the static parser in MetodosComunes, not this class's setFechaHora.
		this.Fecha = MetodosComunes.setFechaHora(MetodosComunes.getValorDato(lineaBandeja, "FECHA"), 
												MetodosComunes.getValorDato(lineaBandeja, "HORA"));
		this.IDT = MetodosComunes.getValorDato(lineaBandeja, "IDT");
		this.NumEnvio = MetodosComunes.getValorDato(lineaBandeja, "NUMENVIO");
		this.NumSubenvio = MetodosComunes.getValorDato(lineaBandeja, "NUMSUBENVIO");
		this.Usuario = MetodosComunes.getValorDato(lineaBandeja, "USUARIO");
	}
	
	/**
	 * @param filename Ruta completa del fichero.
	 */
	public Mensaje(String filename, String asunto, String hora, String fecha, String notificacion, String entrega) {
		// The path must contain the platform separator; otherwise lastIndexOf gives -1 and
		// substring throws. The name part keeps its leading separator.
		super(filename.substring(0, filename.lastIndexOf((System.getProperty("file.separator")))),
			  filename.substring(filename.lastIndexOf((System.getProperty("file.separator")))));
		this.setFechaHora(fecha, hora);
		this.Asunto = asunto;
		this.Notificacion = notificacion;
		this.Entrega = entrega;
	}
	
	/**
	 * Crea el mensaje en el directorio de envio configurado, con la extension .msj.
	 *
	 * @param name Nombre del fichero de origen.
	 */
	public Mensaje(String name) {
		// The source name must contain a dot; otherwise substring throws. Only the last extension
		// is replaced: "a.b.xml" becomes "a.b.msj" inside the FicheroMsjenv directory.
		super(new StringBuffer(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroMsjenv"))
				.append(System.getProperty("file.separator"))
				.toString(),
			  new StringBuffer(name.substring(0, name.lastIndexOf((".")))).append(".msj").toString());
	}
	
	
	public Mensaje(String name, boolean indicador) {
		super(name);    
	}

	/**
	 * @param xml
	 * @param name Nombre del fichero de origen; se sustituye su extension por .msj.
	 * @param lineaBandeja Linea de la bandeja con los datos del mensaje.
	 */
	public Mensaje(XMLEnvio xml, String name, String lineaBandeja) {
		// The .msj file is resolved from the source name's own directory. Notificacion "A" and
		// Entrega "N" are the reverse of what MensajeRespuesta passes.
		super( new StringBuffer(name.substring(0, name.lastIndexOf((".")))).append(".msj").toString() );
		this.Nombre = MetodosComunes.getValorDato(lineaBandeja, "MSJ");
		this.Asunto = MetodosComunes.getValorDato(lineaBandeja, "ASUNTO");
		this.Ruta = MetodosComunes.getValorDato(lineaBandeja, "DIRECCION");
		this.Fecha = MetodosComunes.setFechaHora(MetodosComunes.getValorDato(lineaBandeja, "FECHA"), 
												MetodosComunes.getValorDato(lineaBandeja, "HORA"));
		this.IDT = MetodosComunes.getValorDato(lineaBandeja, "IDT");
		this.NumEnvio = MetodosComunes.getValorDato(lineaBandeja, "NUMENVIO");
		this.NumSubenvio = MetodosComunes.getValorDato(lineaBandeja, "NUMSUBENVIO");
		this.Usuario = MetodosComunes.getValorDato(lineaBandeja, "USUARIO");
		this.Notificacion = "A";
		this.Entrega = "N";
	}

	/**
	 * @param xmlRespuesta
	 */
	public Mensaje(XMLRespuesta xmlRespuesta) {
		// Text fields are set to empty strings rather than left null. Fecha keeps the time of
		// construction, and Notificacion and Entrega stay null.
		super(xmlRespuesta.getAbsoluteFile().toString());
		this.Nombre = "";
		this.Asunto = "";
		this.Ruta = "";
		this.IDT = "";
		this.NumEnvio = "";
		this.NumSubenvio = "";
		this.Usuario = "";
	}

	public Mensaje(File envio) throws MensajeException {
		super(envio.getParent(), envio.getName());
	}
	
	/**
	 * @param msj
	 */
	public Mensaje(MensajeImpresion msj) {
		super(msj.getRuta());
		// Only RLC and RNT set a subject, compared without regard to case. Any other type leaves
		// Asunto null.
		if ( msj.getTipo().equalsIgnoreCase("RLC") ) this.setAsunto("RLC10XML10");
		else if ( msj.getTipo().equalsIgnoreCase("RNT") ) this.setAsunto("RNT10XML10");
		
		this.Nombre = msj.getReferencia();
		this.Ruta = msj.getRuta();
	}

	/**
	 * Rutina para enviar un mensaje; sin implementar.
	 */
	public static void Enviar() {}

	/**
	 * Firma el mensaje; sin implementar, devuelve siempre false.
	 */
	public static boolean Firmar() {return false;}

	/**
	 * Desfirma el mensaje; sin implementar, devuelve siempre false.
	 */
	public static boolean Desfirmar() {return false;}
	
	/**
	 * @param asunto
	 */
	public void setAsunto(String asunto) {
		this.Asunto = asunto;
	}

	/**
	 * @param entrega
	 */
	public void setEntrega(String entrega) {
		this.Entrega = entrega;
	}

	/**
	 * Obtiene una fecha y una hora y modifica la propiedad Fecha de la clase.
	 * 
	 * @param fecha
	 *            : Cadena con una fecha en formato <b>aaaa-MM-dd</b> o <b>dd-MM-aaaa</b>
	 * @param hora
	 *            : Cadena con una hora en formato <b>HH:mm:ss</b> o <b>HH:mm</b>
	 */
	public void setFechaHora(String fecha, String hora) {
		// A fresh calendar drops any earlier value. Milliseconds and time zone keep those of the
		// moment of the call.
		this.Fecha = new GregorianCalendar();
		int ini = fecha.indexOf('-'); // Localiza el primer separador, antes del
												// cual está el año o el día
		int end = fecha.lastIndexOf('-'); // Localiza el segundo separador, después
												// del cual está el día o el año
		int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;
		if (ini < end) { // El año es el campo separado por más caracteres
			// A first field of four or more characters is taken as the year; a shorter one is
			// taken as the day. Non-numeric fields throw NumberFormatException.
			if (ini > 3) {
				year = Integer.parseInt(fecha.substring(0, ini));
				month = Integer.parseInt(fecha.substring(ini + 1, end)) ;
				day = Integer.parseInt(fecha.substring(end + 1));
			} else {
				day = Integer.parseInt(fecha.substring(0, ini));
				month = Integer.parseInt(fecha.substring(ini + 1, end));
				year = Integer.parseInt(fecha.substring(end + 1));
			}
		} else {
			// With fewer than two dashes, every field is 0, so MONTH is set to -1 and the lenient
			// calendar normalizes the result.
			year = month = day = 0;
		}
		this.Fecha.set(Calendar.YEAR, year);
		this.Fecha.set(Calendar.MONTH, month - 1);
		this.Fecha.set(Calendar.DAY_OF_MONTH, day);
		ini = hora.indexOf(':');
		end = hora.lastIndexOf(':');
		// A time with no colon, or one that starts with a colon, becomes midnight. A single colon
		// means HH:mm with seconds at 0.
		if (ini > 0 && end >= ini) {
			if (ini == end) {
				end = hora.length();
				hour = Integer.parseInt(hora.substring(0, ini));
				minute = Integer.parseInt(hora.substring(ini + 1, end));
			} else {
				hour = Integer.parseInt(hora.substring(0, ini));
				minute = Integer.parseInt(hora.substring(ini + 1, end));
				second = Integer.parseInt(hora.substring(end + 1, hora.length()));
			}
		} else {
			hour = minute = second = 0;
		}
		this.Fecha.set(Calendar.HOUR_OF_DAY, hour);
		this.Fecha.set(Calendar.MINUTE, minute);
		this.Fecha.set(Calendar.SECOND, second);
	}

	/**
	 * @param notificacion
	 */
	public void setNotificacion(String notificacion) {
		this.Notificacion = notificacion;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (this.Fecha == null) this.Fecha = new GregorianCalendar();
		sb.append("/FECHA/="); sb.append(this.getFecha()); sb.append("|");
		sb.append("/HORA/="); sb.append(this.getHora()); sb.append("|");
		sb.append("/ASUNTO/="); sb.append(this.getAsunto()); sb.append("|");
		sb.append("/ENTREGA/="); sb.append(this.getEntrega()); sb.append("|");
		sb.append("/NOTIF/="); sb.append(this.getNotificacion()); sb.append("|");
		sb.append("/MSJ/="); sb.append(this.getAbsolutePath()); sb.append("|");
		sb.append("/IDT/="); sb.append(this.getIDT()); sb.append("|");
		return sb.toString();
	}
	
}
