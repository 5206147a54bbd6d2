/*
 * Properties loaded from basename.properties that save each setProperty call back to that file. A
 * save is written to a side file ending in ".nuevo", which then replaces the bundle; if saving
 * fails, the previous value in memory is restored. createKey adds a missing key with an empty
 * value in memory only. For an existing key, it writes the current list to the ".properties.tmp"
 * file.
 */
package utilidad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class DinamicResourceBundle extends Properties {
  private static final long serialVersionUID = 1L;

  private File bundle;

  private File temp;

  public DinamicResourceBundle( String basename ) throws IOException {
    bundle = new File( basename + ".properties" );
    temp = new File( basename + ".properties.tmp" );

    // A missing bundle fails construction before anything is loaded.
    if( !bundle.exists() )
      throw new FileNotFoundException( "Fichero de propiedades no encontrado " + bundle.getAbsolutePath() );

    // An existing temp file is emptied by being recreated; an absent one stays absent until
    // renombraRecursos writes it.
    if( temp.exists() ) {
      temp.delete();
      temp.createNewFile();
    }
    cargaLista();
  }

  private void cargaLista() throws IOException {
    FileInputStream in = null;
    try {
      in = new FileInputStream( bundle );
      load( in );
    }  catch( IOException e ) {
      throw e;
    }  finally {
      try {
        if( in != null ) in.close();
      }  catch( IOException e ) {}
    }
  }

  private void renombraRecursos() throws IOException {
    PrintStream out = null;
    try {
      out = new PrintStream( new FileOutputStream( temp ) );
      list( out );
    }  catch( IOException e ) {
      throw e;
    }  finally {
      if( out != null ) out.close();
    }
  }

  @Override
  public Object setProperty( String key, String value ) {
    Object retorno = super.setProperty( key, value );
    FileOutputStream out = null;
    File nuevo = new File( bundle.getPath() + ".nuevo" );
    try {
      // The file is replaced only once the new copy is whole.
      out = new FileOutputStream( nuevo );
      store( out, key );
      out.close();
      Files.move( nuevo.toPath(), bundle.toPath(), StandardCopyOption.REPLACE_EXISTING );
    }  catch( IOException e ) {
      nuevo.delete();
      // Si no se puede guardar, se deshace el cambio en memoria
      if( retorno == null ) remove( key );
      else super.setProperty( key, retorno.toString() );
      return retorno;
    }  finally {
      try {
        out.close();
      }  catch( Exception e ) {}
    }
    return retorno;
  }

  public Object createKey( String clave ) throws IOException {
    Object retorno = null;
    // put skips the saving setProperty override, so the new key is not written to disk. The
    // previous value of an absent key is null, so the method returns null in both branches.
    if( !containsKey( clave ) ) retorno = put( clave, "" );
    else renombraRecursos();

    return retorno;
  }
}
