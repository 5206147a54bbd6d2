/*
 * Turns failures from IPWorks communications into one exception type with a numeric category and a
 * Spanish user message. The constructors map a code, a raw text or a caught exception to a
 * category. setMessage then fills in the matching fixed text, and getTipo and getMessage give both
 * results to callers.
 */
package gestores.comunicacion.IPWorks;

import ipworksssl.IPWorksSSLException;

import utilidad.CretaPruebasException;

/**
 * Excepcion de las comunicaciones realizadas con IPWorks.
 */

public class RedcomIpWorksException extends CretaPruebasException{

	private static final long serialVersionUID = 1L;

	public static final int ACCESO_PROHIBIDO = 443;		//El servidor web retorna Forbidden (403)

	public static final int RECURSO_NO_ENCONTRADO = 404;	//El recurso no existe en el servidor remoto

	public static final int HOST_DESCONOCIDO = 100;
	public static final int PROTOCOLO_DESCONOCIDO = 110;
	public static final int ERROR_PROTOCOLO = 120;
	public static final int ERROR_ACCESO_DATOS = 130;
	public static final int ERROR_COOKIE = 140;
	public static final int PARAMETRO_ERRONEO = 150;
	public static final int ERROR_TIMEOUT = 160;			//Error en la conexion. Tiempo de espera sobrepasado.
	public static final int FICHERO_ERRONEO = 170;

	/**
	 * Default category, used for raw-text messages and for any exception whose class or text
	 * matches no rule below.
	 */
	public static final int OTHER_ERROR = 0;

	/**
	 * Holds the text returned by getMessage; no constructor passes a message to the superclass, so
	 * this field is the only message source.
	 */
	private String message = "";
	private int tipo = OTHER_ERROR;

	/**
	 * Crea la excepcion a partir de un codigo de error.
	 * @param numError Codigo del error producido.
	 */
	public RedcomIpWorksException (int numError){
		// setMessage picks the text from the code; with no exception at hand, an unlisted code
		// gets the generic unknown-type text.
		setMessage (numError, null);
	}

	public RedcomIpWorksException(String aMessage){
		tipo = OTHER_ERROR;
		message = aMessage;
	}

	public RedcomIpWorksException (Exception e){
		String s = e.getMessage();
		e.printStackTrace();
		System.out.println(e.getMessage()+"::"+e.getCause());
		// Checks run in order and the first match wins: an IPWorks message containing both "404"
		// and "Timeout" is classed as RECURSO_NO_ENCONTRADO.
		if (e instanceof IPWorksSSLException){
			// Una excepcion de IPWorks.
			if (s.indexOf("403")>=0) tipo = ACCESO_PROHIBIDO;
			else if (s.indexOf("404")>=0) tipo = RECURSO_NO_ENCONTRADO;
			else if (s.indexOf("UnknownHostException")>=0) tipo = HOST_DESCONOCIDO;
			else if (s.indexOf("URLScheme is invalid")>=0) tipo = PROTOCOLO_DESCONOCIDO;
			else if (s.indexOf("Cannot conclude ssl handshake")>=0) tipo = ERROR_PROTOCOLO;
			else if ((s.indexOf("Connection timed out")>=0) || (s.indexOf("Timeout")>=0)) tipo = ERROR_TIMEOUT;
			else tipo = OTHER_ERROR;
		}
		else if (e instanceof IllegalArgumentException){
			tipo = PARAMETRO_ERRONEO;
		}
		else if (e instanceof java.io.IOException){
			tipo = FICHERO_ERRONEO;
		}
		else tipo = OTHER_ERROR;
		// For PARAMETRO_ERRONEO and OTHER_ERROR the original exception's text is kept in the final
		// message; the other categories replace it with fixed text.
		setMessage(tipo, e);
	}

	@Override
	public String getMessage(){
		return message;
	}

	public int getTipo(){
		return tipo;
	}

	private void setMessage(int aTipo, Exception e){
		switch(aTipo){
			case ACCESO_PROHIBIDO:
				message = "Error de validacion del certificado.\nUsuario o password erronea.";
				break;
			case RECURSO_NO_ENCONTRADO:
				message = "Recurso no encontrado. No pudo encontrarse el recurso en el servidor remoto.";
				break;
			case HOST_DESCONOCIDO:
				message = "HOST desconocido. No pudo establecer comunicacion con el servidor remoto.";
				break;
			case PROTOCOLO_DESCONOCIDO:
				message = "Protocolo desconocido.\nEs posible que haya escrito mal el protocolo en la url.";
				break;
			case ERROR_PROTOCOLO:
				message = "Error de protocolo (Handshake Error).\nNo pudo concretarse la conexion SSL.";
				break;
			case ERROR_ACCESO_DATOS:
				message = "Error de acceso a datos\nLa comunicacion pudo no haber acabado con exito o los datos no se cargaron correctamente.";
				break;
			case ERROR_COOKIE:
				message = "Error al obtener las cookies\nPosiblemente estas no existan.";
				break;
			case PARAMETRO_ERRONEO:
				// Appends the cause's text; with no exception, string concatenation appends the
				// literal "null".
				message = "Error de parametro:\n" + (e != null ? e.getMessage() : null);
				break;
			case ERROR_TIMEOUT:
				message = "ERROR POR TIMEOUT: No se detecto conexion a red.";
				break;
			case FICHERO_ERRONEO:
				message = "Error de parametro: Fichero inaccesible o erroneo";
				break;
			// Covers OTHER_ERROR and any code not listed above.
			default:
				if (e != null)
					message = e.getMessage();
				else
					message = "Tipo de error desconocido.";
				break;
		}
		return;
	}

}
