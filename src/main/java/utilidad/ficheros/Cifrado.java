/*
 * Turns a string into a chain of decimal numbers and back using an integer key from 1000 to
 * 1000000 inclusive. cifrar writes each character as the key times a random multiplier plus the
 * character code, followed by the separator. descifrar splits the chain, parses each number and
 * takes its remainder by the key to get the character back. Both must use the same key.
 */
package utilidad.ficheros;

import java.util.StringTokenizer;

import utilidad.MetodosComunes;

public final class Cifrado
{
	
	public static final String separador = "<@>";
	
	/**
	 * A key outside 1000..1000000 throws ArithmeticException before any output is built, and an
	 * empty input gives an empty string.
	 */
	public static String cifrar(String cadena, int clave)
	{
		 StringBuffer retorno = new StringBuffer();
		 long dividendo = 0L;
		 if(clave < 1000 || clave > 1000000)
		 {
			 throw new ArithmeticException("Encriptadora.cifrar(): " +
					 					   "La clave debe ser mayor que 1000 y menor que 1000000");
		 }
		 else
		 {
			 for (int i = 0; i < cadena.length(); i++)
			 {
				 // The multiplier is a random whole number from 0 to 999. With key 2000,
				 // multiplier 3 and 'A' (65), the value is 6065.
				 dividendo = (long) (clave * Math.floor(Math.random() * 1000) + cadena.charAt(i));
				 retorno.append(dividendo);
				 retorno.append(separador);
			 }
			 
		 }
		 return retorno.toString();
	}
	
	/**
	 * Keeps the same key-range check as cifrar, and throws IllegalArgumentException on the first
	 * token that isMetodosComunes.isNumeric rejects.
	 */
	public static String descifrar(String cadena, int clave) 
	{
		// StringTokenizer treats each of the characters <, @ and > as a delimiter on its own and
		// skips empty tokens, so the separators between numbers produce nothing.
		StringTokenizer tok = new  StringTokenizer(cadena,separador);
		StringBuffer retorno = new StringBuffer();
		if(clave < 1000 || clave > 1000000)
		 {
			 throw new ArithmeticException("Encriptadora.cifrar(): " +
					 					   "La clave debe ser mayor que 1000 y menor que 1000000");
		 }
		 else
		 {
			 while (tok.hasMoreElements())
			 {
				 String s = tok.nextToken();
				 if(!MetodosComunes.isNumeric(s))
					 throw new IllegalArgumentException("Cadena a descifrar corrupta o invalida");
				 int f = Integer.parseInt(s);
				 // The remainder strips the key multiple. For example, 6065 % 2000 = 65, which is
				 // 'A' again.
				 f = f % clave;
				 retorno.append((char)f);
			 }
		 }
		 return retorno.toString();
	}
}
