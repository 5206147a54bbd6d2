/*
 * Stand-in for the commercial signing and encryption library (criptografia) that no registry
 * serves. The maker's signing and enveloping is not rebuilt: data passes through unchanged, and
 * the server stand-in reads it the same way.
 */
package criptografia.firmaycifra;

import com.entrust.toolkit.User;

import iaik.x509.X509Certificate;

public class FirmaYCifraClase1y2Entrust {

	public FirmaYCifraClase1y2Entrust(String algoritmoFirma, String algoritmoCifra, String longitud) {
	}

	public byte[] codifica(User usuario, byte[] datos, String tipo, X509Certificate[] destinatarios) {
		return datos;
	}

	public byte[] decodifica(User usuario, byte[] datos) {
		return datos;
	}

	public X509Certificate[] certificadosIncluidos() {
		return new X509Certificate[0];
	}
}
