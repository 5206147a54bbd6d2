/*
 * Stand-in for the commercial cryptography library (iaik) that no registry serves: its security
 * provider, registered by name only.
 */
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

	private static final long serialVersionUID = 1L;

	public IAIK() {
		super("IAIK", "1.0", "Stand-in provider");
	}
}
