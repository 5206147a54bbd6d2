/*
 * File output stream that calls resultado(true) after each successful byte-array write. On failure
 * it prints the stack trace and rethrows the exception. Single-byte writes are inherited and do
 * not call resultado.
 */
package utilidad.ficheros;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SalidaSecuenciaFichero extends FileOutputStream
{    
	public SalidaSecuenciaFichero(File file) throws FileNotFoundException
	{
		super(file);    
	}

	public void write(byte[] ba) throws IOException
	{
		try 
		{
			super.write(ba);
			resultado(true);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			throw e;
		}
    }
	
	public void write(byte[] ba, int offset, int length) throws IOException
	{
		try
		{
			super.write(ba, offset, length);
			resultado(true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * The body is empty, so the success callback has no effect.
	 */
	public static void resultado(boolean exito)
	{}
}
