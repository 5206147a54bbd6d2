/*
 * Called by RedcomIpWorks around each GET and file POST; the second of each pair fires only on
 * success.
 */
package gestores.comunicacion.IPWorks;

import java.util.EventListener;

/** Interfaz de escucha para eventos RedcomIpWorks
 *    
 */
public interface RedcomIpWorksEventListener extends EventListener {

	public void httpGetRealizing(RedcomEvent e);
	
	public void httpGetRealized(RedcomEvent e);
	
	public void httpFilePosting(RedcomEvent e);

	public void httpFilePosted(RedcomEvent e);

}
