/*
 * Stand-in for the commercial signing and encryption library (criptografia) that no registry
 * serves: the user's credential file, read as a PKCS#12 keystore opened with the PIN
 * (java.security.KeyStore does the work). The policy file and the online flag are not used.
 */
package criptografia.almacen;

import com.entrust.toolkit.User;

import criptografia.exception.CifraFirmaException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Collections;

public class AlmacenEntrust {

	private final KeyStore almacen;
	private final char[] pin;
	private final User usuario;

	public AlmacenEntrust(String epf, String pin, String ini, int modo, boolean online) throws CifraFirmaException {
		this.pin = pin == null ? new char[0] : pin.toCharArray();
		try (FileInputStream fis = new FileInputStream(epf)) {
			almacen = KeyStore.getInstance("PKCS12");
			almacen.load(fis, this.pin);
			X509Certificate certificado = null;
			for (String alias : Collections.list(almacen.aliases()))
				if (almacen.isKeyEntry(alias))
					certificado = (X509Certificate) almacen.getCertificate(alias);
			if (certificado == null)
				throw new CifraFirmaException("El almacén no contiene ningún certificado de usuario");
			certificado.checkValidity();
			usuario = new User(certificado);
		} catch (CertificateExpiredException e) {
			throw new CifraFirmaException("Ha expirado el certificado");
		} catch (IOException e) {
			if (e.getCause() instanceof UnrecoverableKeyException)
				throw new CifraFirmaException("Contraseña incorrecta");
			throw new CifraFirmaException(e.toString());
		} catch (CifraFirmaException e) {
			throw e;
		} catch (Exception e) {
			throw new CifraFirmaException(e.toString());
		}
	}

	public User getUser() {
		return usuario;
	}

	public void exportarEPF(String ruta, int tipo) throws CifraFirmaException {
		try (FileOutputStream fos = new FileOutputStream(ruta)) {
			almacen.store(fos, pin);
		} catch (Exception e) {
			throw new CifraFirmaException(e.toString());
		}
	}
}
