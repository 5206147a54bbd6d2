/*
 * Checked exception that logs itself when built: the message through Traza.warn and the cause
 * through Traza.error if it is an Exception. An Error cause is not logged, and the no-argument
 * form logs nothing.
 */
package utilidad;

public class CretaPruebasException extends Exception {
  private static final long serialVersionUID = 1L;

  public CretaPruebasException() {}
  
  public CretaPruebasException( String message ) {
    super( message );
    Traza.warn( message );
  }
  
  public CretaPruebasException( Throwable cause ) {
    super( cause );
    if( cause instanceof Exception ) {
      Traza.error( (Exception) cause );
    }
  }

  public CretaPruebasException( String message, Throwable cause ) {
    super( message, cause );
    Traza.warn( message );
    if( cause instanceof Exception ) {
      Traza.error( (Exception) cause );
    }
  }
}
