/*
 * Carries the text of a mailbox failure up through CretaPruebasException; addMensaje throws it
 * when the mailbox file cannot be opened for appending.
 */
package gestores.impresion.buzon;

import utilidad.CretaPruebasException;

public class BuzonException extends CretaPruebasException
{
	//////////////////////////////////////////////////////////////////////////////
	//							                                                ATRIBUTOS
	//////////////////////////////////////////////////////////////////////////////
	  
	private static final long serialVersionUID = 1L;
	  
	//////////////////////////////////////////////////////////////////////////////
	//							                                             CONSTRUCTORES
	//////////////////////////////////////////////////////////////////////////////
	  
	public BuzonException(String mensaje)
	{
		super(mensaje);
	}
}
