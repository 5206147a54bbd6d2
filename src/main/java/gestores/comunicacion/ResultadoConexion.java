/*
 * Holds five process-wide connection counters in static fields, so every caller reads and writes
 * the same values; there is no instance state.
 */
package gestores.comunicacion;

public class ResultadoConexion {
	private static int numProCorrectos;
	private static int numProIncorrectos;
	private static int numEnvCorrectos;
	private static int numEnvIncorrectos;
	private static int numAcuseRecibidos;
	
	/**
	 * Resets all five counters to zero; before any call they are also zero, as static int
	 * defaults.
	 */
	public static void init(){
		numProCorrectos		= 0;
		numProIncorrectos	= 0;
		numEnvCorrectos		= 0;
		numEnvIncorrectos	= 0;
		numAcuseRecibidos	= 0;
	}
	
	/**
	 * Each setter replaces its counter rather than adding to it, with no range check, so callers
	 * must pass the running total.
	 */
	public static void setNumProCorrectos(final int value){
		numProCorrectos=value;
	}
	
	public static void setNumProIncorrectos(final int value){
		numProIncorrectos=value;
	}

	public static void setNumEnvCorrectos(final int value){
		numEnvCorrectos=value;
	}
	
	public static void setNumEnvIncorrectos(final int value){
		numEnvIncorrectos=value;
	}
	
	public static void setNumAcuseRecibidos(final int value){
		numAcuseRecibidos=value;
	}

	public static int getNumProCorrectos(){
		return numProCorrectos;
	}
	
	public static int getNumProIncorrectos(){
		return numProIncorrectos;
	}
	
	public static int getNumEnvCorrectos(){
		return numEnvCorrectos;
	}
	
	public static int getNumEnvIncorrectos(){
		return numEnvIncorrectos;
	}
	
	public static int getNumAcuseRecibidos(){
		return numAcuseRecibidos;
	}
}
