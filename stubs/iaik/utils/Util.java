/*
 * Stand-in for the commercial cryptography library (iaik) that no registry serves: its Base64
 * helpers, handed on to java.util.Base64 (the MIME decoder, so line breaks are tolerated).
 */
package iaik.utils;

import java.util.Base64;

public class Util {

	public static byte[] Base64Encode(byte[] datos) {
		return Base64.getMimeEncoder().encode(datos);
	}

	public static byte[] Base64Decode(byte[] datos) throws Base64Exception {
		String texto = new String(datos, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
		if (!texto.matches("[A-Za-z0-9+/=\\r\\n]*"))
			throw new Base64Exception("No es Base64");
		try {
			return Base64.getMimeDecoder().decode(texto);
		} catch (IllegalArgumentException e) {
			throw new Base64Exception(e.getMessage());
		}
	}
}
