/*
 * Stand-in for the commercial certificate toolkit (com.entrust.toolkit) that no registry serves:
 * its security provider, registered by name only.
 */
package com.entrust.toolkit.security.provider;

import java.security.Provider;

public class Entrust extends Provider {

	private static final long serialVersionUID = 1L;

	public Entrust() {
		super("Entrust", "1.0", "Stand-in provider");
	}
}
