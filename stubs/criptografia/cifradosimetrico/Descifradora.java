/*
 * Stand-in for the commercial signing and encryption library (criptografia) that no registry
 * serves: the proxy password is stored as typed, so it passes through.
 */
package criptografia.cifradosimetrico;

import criptografia.exception.CifraFirmaException;

public class Descifradora {

	public Descifradora(String clave, int algoritmo) throws CifraFirmaException {
	}

	public String descifrarCadena(String cadena) {
		return cadena;
	}
}
