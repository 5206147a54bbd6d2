/*
 * Callback interface with one method per outcome: login, logout, exporting a signing or encryption
 * p12, and finishing encryption or decryption.
 */
package gestores.comunicacion.gisscide;

import java.util.EventListener;

public interface GissCideEventListener extends EventListener {

	public void loginRealized(GissCideEvent evento);

	public void logoutRealized(GissCideEvent evento);

	public void p12FirmaObtained(GissCideEvent evento);
	public void p12CifraObtained(GissCideEvent evento);

	public void cifradoCompleted(GissCideEvent evento);
	public void descifradoCompleted(GissCideEvent evento);

}
