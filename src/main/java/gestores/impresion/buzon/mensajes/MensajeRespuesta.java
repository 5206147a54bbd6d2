package gestores.impresion.buzon.mensajes;

import gestores.impresion.buzon.BuzonEntrada;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Clase generica para la lectura de Mensajes de respuestas Xml de la capa XML.
 */
public class MensajeRespuesta extends Mensaje {
	/**
	 * Nombre del path donde se encuentra el soporte.
	 */
	private String direccion;

	/**
	 * Numero atributo es IDT
	 */
	private String idt;

	/**
	 * Numero atributo es NUMENVIO
	 */
	private String numEnvio;

	/**
	 * Numero atributo es NUMSUBENVIO
	 */
	private String numSubenvio;

	/**
	 * Usuario atributo es USUARIO
	 */
	private String usuario;

	/**
	 * @param linea
	 * @throws MensajeException 
	 */
	public MensajeRespuesta(String linea) throws MensajeException {
		// HORA is passed before FECHA to follow the parameter order of the constructor below.
		this(BuzonEntrada.getValorDato(linea, "MSJ"),
			 BuzonEntrada.getValorDato(linea, "ASUNTO"),
			 BuzonEntrada.getValorDato(linea, "DIRECCION"),
	 		 BuzonEntrada.getValorDato(linea, "HORA"),
			 BuzonEntrada.getValorDato(linea, "FECHA"),
			 BuzonEntrada.getValorDato(linea, "IDT"),
			 BuzonEntrada.getValorDato(linea, "NUMENVIO"),
			 BuzonEntrada.getValorDato(linea, "NUMSUBENVIO"),
			 BuzonEntrada.getValorDato(linea, "USUARIO"));
	}

	/**
	 * Constructor de datos para los mensajes
	 *
	 * @param filename Nombre del fichero
	 * @param asunto Asunto del mensaje.
	 * @param hora Hora del mensaje.
	 */
	public MensajeRespuesta(String filename, String asunto, String direccion,
			String hora, String fecha, String idt,  String usuario) throws MensajeException {
		// Send and sub-send numbers become empty strings, so toString leaves out their keys.
		this(filename, asunto, direccion, hora, fecha, idt, "", "", usuario);
	}

	/**
	 * Constructor de datos para los mensajes
	 *
	 * @param filename Nombre del fichero
	 * @param asunto Asunto del mensaje.
	 * @param hora Hora del mensaje.
	 */
	public MensajeRespuesta(String filename, String asunto, String direccion,
			String hora, String fecha, String idt, String numEnvio,
			String numSubenvio, String usuario) throws MensajeException {
		// Notificacion "N" and Entrega "A" are fixed for every response.
		super(filename, asunto, hora, fecha, "N", "A");
		this.setDireccion(direccion);
		// These setters fill this class's own fields. Mensaje's getIDT still returns the inherited
		// field, which stays null here, so use getIdt.
		this.setIdt(idt);
		this.setNumEnvio(numEnvio);
		this.setNumSubenvio(numSubenvio);
		this.setUsuario(usuario);
	}

	/**
	 * Funcion que devuelve el nombre del fichero mensaje
	 */
	public String getMSJ() {
		return this.getAbsolutePath();
	}

	/**
	 * Devuelve direccion
	 * 
	 * @return El atributo direccion.
	 */
	public String getDireccion() {
		return direccion;
	}

	/**
	 * Establece direccion
	 * 
	 * @param direccion
	 *            El atributo direccion establecido.
	 */
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	/**
	 * Devuelve idt
	 * 
	 * @return El atributo idt.
	 */
	public String getIdt() {
		return idt;
	}

	/**
	 * Establece idt
	 * 
	 * @param idt
	 *            El atributo idt establecido.
	 */
	public void setIdt(String idt) {
		this.idt = idt;
	}

	/**
	 * Devuelve numEnvio
	 * 
	 * @return El atributo numEnvio.
	 */
	@Override
	public String getNumEnvio() {
		return numEnvio;
	}

	/**
	 * Establece numEnvio
	 * 
	 * @param numEnvio
	 *            El atributo numEnvio establecido.
	 */
	public void setNumEnvio(String numEnvio) {
		this.numEnvio = numEnvio;
	}

	/**
	 * Devuelve numSubenvio
	 * 
	 * @return El atributo numSubenvio.
	 */
	@Override
	public String getNumSubenvio() {
		return numSubenvio;
	}

	/**
	 * Establece numSubenvio
	 * 
	 * @param numSubenvio
	 *            El atributo numSubenvio establecido.
	 */
	public void setNumSubenvio(String numSubenvio) {
		this.numSubenvio = numSubenvio;
	}

	/**
	 * Devuelve usuario
	 * 
	 * @return El atributo usuario.
	 */
	@Override
	public String getUsuario() {
		return usuario;
	}

	/**
	 * Establece usuario
	 * 
	 * @param usuario
	 *            El atributo usuario establecido.
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("/FECHA/="); sb.append(this.getFecha()); sb.append("|");
		sb.append("/HORA/="); sb.append(this.getHora()); sb.append("|");
		sb.append("/DIRECCION/="); sb.append(this.getDireccion()); sb.append("|");
		sb.append("/ASUNTO/="); sb.append(this.getAsunto()); sb.append("|");
		sb.append("/MSJ/="); sb.append(this.getAbsolutePath()); sb.append("|");
		sb.append("/IDT/="); sb.append(this.getIdt()); sb.append("|");
		String numEnvio = this.getNumEnvio();
		// Both NUMENVIO and NUMSUBENVIO are written only when numEnvio is non-empty. NUMSUBENVIO
		// is then written even if it is empty.
		if (numEnvio != null && !numEnvio.equals("")) {
			sb.append("/NUMENVIO/="); sb.append(this.getNumEnvio()); sb.append("|");
			sb.append("/NUMSUBENVIO/="); sb.append(this.getNumSubenvio()); sb.append("|");
		}
		sb.append("/USUARIO/="); sb.append(this.getUsuario()); sb.append("|");
		return sb.toString();
	}

	/**
	 * Recorre las lineas del mensaje y compone por cada pagina la sentencia de insercion.
	 *
	 * @param msj
	 * @throws IOException 
	 */
	public static void setAutomata(Mensaje msj) throws IOException {

		Hashtable<Integer, Integer> solBen = new Hashtable<Integer, Integer>();
		FileReader fr = new FileReader(msj.getAbsolutePath());
		BufferedReader entrada = new BufferedReader(fr);
		String segmento = new String("");
		StringBuffer linea = new StringBuffer("");
		String sql = new String("");
		int pagina = 0;

		sql = "DELETE FROM TCS.tblNTelematica";

		try {
			while ((segmento = entrada.readLine()) != null) {
				// Prefixes are matched without regard to case. A LIN line loses its three-character
				// prefix and its last three characters, so "LINabcXYZ" gives "abc"; a LIN line of up
				// to 6 characters gives an empty line.
				if (segmento.toUpperCase().startsWith("LIN")) {
					if (segmento.length()<=6) {
						linea.append("");
					} else {
						linea.append((segmento.substring(3, segmento.length()-3)).toString());
					}
					linea.append(System.getProperty("line.separator"));
				}
		        // A PAG or ETF line closes a page: the page counter goes up and the buffered lines
		        // become ntDetalle. Lines after the last such marker belong to no page.
		        if (segmento.toUpperCase().startsWith("PAG") || segmento.toUpperCase().startsWith("ETF")) {
					System.out.print(linea.toString());
					pagina++;
		            sql = "INSERT INTO "
	        			+ "TCS.tblNTelematica (ntNombre, ntCabecera, ntNormalizado, ntDetalle, ntPagina) "
	        			+ "VALUES ('"
	        			+ (msj.getAbsoluteFile().getName()) + "','"
	        			+ "INSS','"
	        			+ 1 + "','"
	        			+ linea + "',"
		            	+ pagina + ")";

		            // The buffer is reset so that each page holds only its own lines.
		            linea = new StringBuffer("");
				}
			}
		} finally {
			entrada.close();
		}
	}
}
