/*
 * Gives a Properties table tied to the file basename + ".properties" and loads it at construction.
 * Each setProperty rewrites the whole file, so an in-memory change is persisted or rolled back.
 * createKey adds an empty value in memory when the key is new. For a key that already exists, it
 * dumps the table to the ".tmp" sibling instead.
 */
package utilidad.ficheros;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;


public class EmpaquetadorFicheroPropiedades extends Properties
{
	private static final long serialVersionUID = 1L;
	private File bundle;
	private File temp;
	
	/**
	 * Fails with FileNotFoundException when the properties file is missing, before touching the
	 * temporary file.
	 */
	public EmpaquetadorFicheroPropiedades(String basename) throws IOException
	{
		bundle = new File(basename+".properties");
		temp = new File(basename+".properties.tmp");
		if(!bundle.exists())
			throw new FileNotFoundException("Fichero de propiedades no encontrado "+bundle.getAbsolutePath());
		
		// A leftover temporary file is replaced with an empty one. If none exists, it is not
		// created here.
		if(temp.exists())
		{
			temp.delete();
			temp.createNewFile();
		}
		
		cargaLista();
	}
	
	private void cargaLista() throws IOException
	{
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(bundle);
			load(in);
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			try {if(in != null) in.close();} catch(IOException e) {}	
		}
	}
	
	private void renombraRecursos() throws IOException
	{
		PrintStream out = null;
		try
		{
			out = new PrintStream(new FileOutputStream(temp));
			list(out);
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			if(out != null) out.close();
		}
	}
	
	@Override
	public Object setProperty(String key, String value)
	{
		FileOutputStream out = null;
		// The previous value, or null when the key was new, drives the rollback in the catch block
		// and is what the caller receives.
		Object retorno = super.setProperty(key, value);
		File nuevo = new File(bundle.getPath() + ".nuevo");
		
		try
		{
			// The file is replaced only once the new copy is whole
			out = new FileOutputStream(nuevo);
			store(out, key);
			out.close();
			// The table goes to a ".nuevo" sibling first, and the move replaces the real file only
			// after that copy is closed.
			Files.move(nuevo.toPath(), bundle.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			nuevo.delete();
			// Restore the previous state when the file could not be written
			if(retorno == null)
				remove(key);
			else
				super.setProperty(key, retorno.toString());
		}
		finally
		{
			// The catch of Exception also absorbs the case where out is null because the ".nuevo"
			// stream could not be opened.
			try{out.close();}catch(Exception e){}
		}
		return retorno;
	}
	
	/**
	 * Hashtable put stores "" without calling the overridden setProperty, so a new key is not
	 * written to disk here.
	 */
	public Object createKey(String clave) throws IOException
	{
		if(!containsKey(clave))
			return put(clave, "");
		else
		{
			this.renombraRecursos();
			return null;
		}
	}
}
