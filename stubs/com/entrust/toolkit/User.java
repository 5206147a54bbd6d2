/*
 * Stand-in for the commercial certificate toolkit (com.entrust.toolkit) that no registry serves:
 * the signed-in user, holding the certificate read from the credential file.
 */
package com.entrust.toolkit;

import com.entrust.toolkit.exceptions.UserNotLoggedInException;

import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class User {

	private final X509Certificate certificado;

	public User(X509Certificate certificado) {
		this.certificado = certificado;
	}

	public X500Principal getUserDN() throws UserNotLoggedInException {
		if (certificado == null)
			throw new UserNotLoggedInException();
		return certificado.getSubjectX500Principal();
	}
}
