package gestores.comunicacion.gisscide;

import com.entrust.toolkit.User;
import com.entrust.toolkit.exceptions.UserNotLoggedInException;

import criptografia.almacen.AlmacenEntrust;
import criptografia.exception.CifraFirmaException;
import criptografia.firmaycifra.FirmaYCifraClase1y2Entrust;
import criptografia.utiles.FicheroConfiguracion;

import gestores.comunicacion.Gestor_Comunicaciones;

import iaik.utils.Base64Exception;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import utilidad.Comun;
import utilidad.Traza;

/**
* Servicio de cifrado y firmado. <p>
* A traves de este servicio se trabaja con la informacion correspondiente a
* un certificado del que el usuario es propietario.<p>
* El fichero de propiedades de entrust.ini se configura al inicializar la
* instancia del objeto clase JGisscide, mientras que el fichero epf no se
* conoce hasta que se ejecuta su primer metodo, el login, posteriormente se
* puede cambiar el fichero epf con el metodo login(epf,password).
*/

public final class JGisscide {
 
	public static final int CORRECTO = 1;
	public static final int PWD_ERRONEA = 2;
	public static final int AUT_ERROR = 3;
	public static final int CERT_EXPIRED = 4;
	
	public static final String ALGORITMO_FIRMA = "MD5withRSA";
	public static final String ALGORITMO_CIFRA = "DES";
	public static final int LONGITUD_CIFRADO = 56;
	public static final String POLITICAS_PCH = "politicas.pch";

   private static JGisscide gisscide = null;
	
   
   private File entrustINI = null;
   private File seguridadINI = null; 
   private File ficheroEPF = null;
   
   private AlmacenEntrust almacen = null;
   
   private FirmaYCifraClase1y2Entrust cripto = null;

   private X509Certificate[] x509Cert = null;
   private X509Certificate[] x509CertUltimaRespuesta = null;
   
   private Vector listeners = new Vector(5);

private boolean online = false;
   
   /**
    * Constructor privado que evita la instanciacion directa.
    */
   private JGisscide(File entrustINI, File seguridadINI) throws FileNotFoundException {
		init(entrustINI, seguridadINI);
	}

	private void init(File entrustINI, File seguridadINI) throws FileNotFoundException  {
		this.entrustINI = entrustINI;
		this.seguridadINI = seguridadINI;
		// Inicializamos el fichero de propiedades Seguridad.ini que permite la configuración
		// del Fichero de perfil de seguridad
		try {
			FicheroConfiguracion.setFichero(seguridadINI.getAbsolutePath());
			FicheroConfiguracion.LeerIni();
		} catch (CifraFirmaException e) {
			e.printStackTrace();
		}
	}
	
   /**
    * Inicializa el servicio de cifrado.
    * Necesario hacerlo antes de utilizar el resto de los metodos.
    * @param entrustINI Es el fichero de configuracion entrust.ini
    */
   public static void inicializar(File entrustINI, File seguridadINI) throws FileNotFoundException{
   	gisscide = new JGisscide(entrustINI, seguridadINI);
   }
   
   public static JGisscide getJGisscide() throws GissCideException {
   	if (gisscide == null) throw new GissCideException ("JGisscide no ha sido inicializado\nEjecute JGisscide.inicializar(File,File) para ello");
   	                                                    	
   	return gisscide;
   }
   
   public void addGissCideEventListener(GissCideEventListener listener) throws TooManyListenersException{
   	if (listeners.size() >= listeners.capacity())
   		throw new TooManyListenersException("No puede haber mas de "+listeners.capacity()+" listeners");
   	listeners.add(listener);
   }
   
   private void dispatchCifradoCompletedEvent(GissCideEvent e) {
   	for (int i=0;i<listeners.size();i++){
   		((GissCideEventListener)listeners.get(i)).cifradoCompleted(e);
   	}
   }
   
   private void dispatchDescifradoCompletedEvent(GissCideEvent e) {
   	for (int i=0;i<listeners.size();i++){
   		((GissCideEventListener)listeners.get(i)).descifradoCompleted(e);
   	}
   }
   
   private void dispatchLoginRealizedEvent(GissCideEvent e) {
   	for (int i=0;i<listeners.size();i++){
   		((GissCideEventListener)listeners.get(i)).loginRealized(e);
   	}
   }
   
   private void dispatchLogoutRealizedEvent(GissCideEvent e) {
   	for (int i=0;i<listeners.size();i++){
   		((GissCideEventListener)listeners.get(i)).logoutRealized(e);
   	}
   }
   
   private void dispatchP12FirmaObtainedEvent(GissCideEvent e) {
   	for (int i=0;i<listeners.size();i++){
   		((GissCideEventListener)listeners.get(i)).p12FirmaObtained(e);
   	}
   }
   
   private void dispatchP12CifraObtainedEvent(GissCideEvent e) {
   	for (int i=0;i<listeners.size();i++){
   		((GissCideEventListener)listeners.get(i)).p12CifraObtained(e);
   	}
   }
   
   /**
	 * Devuelve la localizacion del fichero entrust.ini.
	 */
	public File getEntrustINI() {
		return entrustINI;
	}

	/**
	 * Devuelve la localizacion del fichero seguridad.ini.
	 */
	public File getSeguridadINI() {
		return seguridadINI;
	}

	/**
	 * Primer metodo a utilizar despues de inicializar la clase.
	 * Autentifica al usuario a partir de su PIN.
	 * 
	 * @param epf Certificado del usuario.
	 * @param password PIN del usuario.
	 *
	 */
	public int login(File epf, String password) throws GissCideException{
		
		if (entrustINI == null)
			throw new GissCideException("No ha inicializado el parámetro entrustINI.\nVea JGisscide.setEntrustINI(File f)");
		try {
			Traza.info("Inicio registro (offline)");
			almacen = new AlmacenEntrust(epf.getAbsolutePath(),password,"politicas.pch",3,false);
			online=false;
			setFicheroEPF(epf);
			cripto = new FirmaYCifraClase1y2Entrust(ALGORITMO_FIRMA, "DESEDES", new Integer(128).toString());
			dispatchLoginRealizedEvent(new GissCideEvent(this));
			return 1;
		} catch (CifraFirmaException e) {
			Traza.info("Falló el registro offline por causa: "+e.toString());

			if (e.toString().indexOf("Contraseña",0)>-1) return PWD_ERRONEA;
			else if (e.toString().indexOf("Ha expirado el certificado",0)>-1) return CERT_EXPIRED;
			else {
				Traza.info("Procedemos con el registro online.");
				try {
					Gestor_Comunicaciones gc = new Gestor_Comunicaciones();
					gc.obtenPoliticasPCH();
					Thread.sleep(1000);
					almacen = new AlmacenEntrust(epf.getAbsolutePath(),password,entrustINI.getAbsolutePath(),3,true);
					online=true;
					setFicheroEPF(epf);
					cripto = new FirmaYCifraClase1y2Entrust(ALGORITMO_FIRMA, "DESEDES", new Integer(128).toString());
					dispatchLoginRealizedEvent(new GissCideEvent(this));
					return 1;
				} catch (CifraFirmaException e2){
					Traza.info("Error en la validación del usuario online. "+ e2.toString());
					
					Traza.info("Reintento registro offline");
					try {
						almacen = new AlmacenEntrust(epf.getAbsolutePath(),password,"politicas.pch",3,false);
						online=false;
						setFicheroEPF(epf);
						cripto = new FirmaYCifraClase1y2Entrust(ALGORITMO_FIRMA, "DESEDES", new Integer(128).toString());
						dispatchLoginRealizedEvent(new GissCideEvent(this));
						return 1;
					} catch (CifraFirmaException e3) {
						Traza.warn("Falló nuevamente el registro offline. "+e3.toString());
						if (e3.toString().indexOf("Contraseña")>-1) return PWD_ERRONEA;
						else return AUT_ERROR;
					}
				} catch (Exception e2) {
					Traza.error("Error en la validación del usuario online. "+ e2.toString());
					if (e2.toString().indexOf("Contraseña")>-1) return PWD_ERRONEA;
					return AUT_ERROR;
				}
			}
		} catch (Exception e){
			Traza.info("Falló el registro offline por causa: "+e.toString());
			return AUT_ERROR;
		}
	}
	
	public boolean logout(){
		ficheroEPF=null;
		almacen = null;
		x509Cert = null;
		x509CertUltimaRespuesta = null;
		cripto = null;
		online = false;
		dispatchLogoutRealizedEvent(new GissCideEvent(this));
		listeners = new Vector(5);
		return true;
	}

	/**
	* Cifra un fichero.
	*/
	public void cifrarGlobal(File fin, File fout, File fCer) throws GissCideException {
		cifradora(fin, fout, true);
  	dispatchCifradoCompletedEvent(new GissCideEvent(fout));
	}
	/**
	* Descifra un fichero.
	*/
	public void descifrarGlobal(File fin, File fout) throws GissCideException {
		cifradora(fin, fout, false);
      dispatchDescifradoCompletedEvent(new GissCideEvent(fout));
	}

	/**
	 * Obtiene en formato texto el DN del usuario registrado.
	 * 
	 * @throws GissCideException 
	 *
	 */

	public String getDN() throws GissCideException{
		if (almacen == null) throw new GissCideException("Debe registrase (JGisscide.login(epf,password)) para obtener el "+
		"DN contenido en el EPF");
		try {
			return almacen.getUser().getUserDN().getName();
		} catch (UserNotLoggedInException ne){
			throw new GissCideException("Debe registrase (JGisscide.login(epf,password)) para obtener el "+
					"DN contenido en el EPF");
		}
	}
	
	/**
	 * Obtiene un fichero EPF en formato p12 para utilizar con las claves para firma.
	 * Solo funciona a partir del PIN del certificado.
	 * 
	 * @param dir Directorio destino del fichero.
	 *
	 */

	public File getP12Firma(File dir) throws GissCideException{
		if (almacen == null) throw new GissCideException("Debe registrase (JGisscide.login(epf,password)) para obtener el fichero p12");
		try {
			File f = new File(dir, Comun.getNewExtension(ficheroEPF,"Firma.p12").getName());
			if (f.canRead()) f.delete();
			Traza.info("Fichero de firma: "+f.getAbsolutePath());
			almacen.exportarEPF(f.getAbsolutePath(), 0);
			dispatchP12FirmaObtainedEvent(new GissCideEvent(f));
			return f;
		} catch(CifraFirmaException e){
			Traza.error(e.toString());
			throw new GissCideException("Error al exportar el fichero p12 para firma.\n"
					+"El almacen puede estar corrupto o no se encontro una clave que lo identifique.");
		}

	}
	
	/**
	 * Obtiene un fichero EPF en formato p12 para utilizar con las claves para cifra
	 * Solo funciona a partir del PIN del certificado.
	 * 
	 * @param dir Directorio destino del fichero.
	 *
	 * @throws GissCideException 
	 */

	public File getP12Cifra(File dir) throws GissCideException{

		if (almacen == null) throw new GissCideException("Debe registrase (JGisscide.login(epf,password)) para obtener el fichero p12");

		try {
			File f = new File(dir, Comun.getNewExtension(ficheroEPF,"Cifra.p12").getName());
			if (f.canRead()) f.delete();
			almacen.exportarEPF(f.getAbsolutePath(), 1);
			dispatchP12CifraObtainedEvent(new GissCideEvent(f));
			return f;
		} catch(Exception e){
			Traza.error(e);
			throw new GissCideException("Error al exportar el fichero p12 para cifrado.\n"
					+"El almacen puede estar corrupto o no se encontro una clave que lo identifique.");

		}
	}
	
	/**
	 * Retorna un booleano indicando si el registro se realizo online.
	 *
	 */
	
	public boolean isOnline() {
		return online;
	}
	
	

	/**
	 * Activa el ficheroEPF.
	 */
	private void setFicheroEPF(File ficheroEPF) {
		this.ficheroEPF = ficheroEPF;
	}

   
   /**
    * Funcion que realiza el cifrado y decrifrado de ficheros.
    * @param fin Fichero de entrada.
    * @param fout Fichero de salida. Se sobreescribe, por lo tanto si deja el fichero vacio habra perdido contenido anterior.
    * @param cifrar Debe contener true para cifrar y false para descifrar.
    *
    */
   private void cifradora(File fin, File fout, boolean cifrar) throws GissCideException {
      FileInputStream in = null;
      FileOutputStream out = null;
      boolean seguir = false;
      
      if (!fin.canRead() || !fin.isFile()) {
         seguir = false;
         throw new GissCideException("Denegado acceso al fichero "+fin.getName()+"\no no es un directorio");
      }
      
      if (fout.exists() && !fout.canWrite()){
      	seguir = false;
         throw new GissCideException("Carece de permisos en el fichero "+fout.getName());
      }
      
      else seguir = true;
            
      if (seguir) {
        try {
          in = new FileInputStream(fin);
          out = new FileOutputStream(fout,false);
          // Se lee el fichero completo en un solo buffer del tamaño disponible.
          int bytesDisponibles = in.available();        	
          byte[] datosIn = new byte[bytesDisponibles];
          byte[] datosOut = (byte[])null;	
          User usuario = almacen.getUser();
          Traza.info("Procedemos con el cifrado/descifrado");
          while ((in.read(datosIn)) > 0) {
          	if (cifrar){
          		Traza.info("Cifrando datos");
          		byte[] bComprimidos = comprime(datosIn);
          		byte[] bCifrados = cripto.codifica(usuario,bComprimidos,"F",x509Cert);
          		datosOut = Util.Base64Encode(bCifrados);
          	}
          	else{
          		Traza.info("Descifrando datos");
          		byte[] bBase64 = (byte[])null;
          		try {
          			bBase64 = Util.Base64Decode(datosIn);
          		}
          		catch (Base64Exception b64e){
          			Traza.info("El mensaje no viene cifrado en base 64");
          			bBase64 = datosIn;
          		}
          		byte[] bDescifrados = cripto.decodifica(usuario,bBase64);
          		datosOut = descomprime(bDescifrados);
          		// Una vez realizado el descifrado, guardamos los certificados
          		// incluidos en el mensaje recibido.
          		x509CertUltimaRespuesta = cripto.certificadosIncluidos();
          	}
          	out.write(datosOut);
         }
      } 
      catch (IOException e) {
          String msj = "Error durante el proceso de cifrado";
          Traza.error(e);
          throw new GissCideException(msj,e); 
    
      }  
      catch (Exception e) {
          Traza.error(e);
          String msj = "Error en el proceso de codificacion/decodificacion:\n" + e.getMessage();
          throw new GissCideException(msj,e); 
      } finally {
       try {
         in.close();
         out.flush(); 
         out.close();
       }
       catch(Exception e) {}
      }
      }//end if
   }
   
	// Descomprime datos en formato GZIP; si no lo estan, los devuelve sin cambios.
	private byte[] descomprime(byte[] datos) throws IOException{
		int len = 64*512;
		int n = -2;
		byte[] b = (byte[])null;
		byte[] aux = new byte[len];
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(datos);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPInputStream gzis = new GZIPInputStream(bais);
			while ( ( n = gzis.read(aux,0,len) ) != -1 )baos.write(aux, 0, n);
			baos.flush();
			gzis.close();
			b = baos.toByteArray();
		} catch(IOException e){
			if (e.getMessage().indexOf("Not in GZIP format")!= -1) return datos;
			else throw e;
		}
		return b;
	}
	
	private byte[] comprime(byte[] datos) throws IOException{
		byte[] b = (byte[])null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzos = new GZIPOutputStream(baos);
			gzos.write(datos,0,datos.length);
			gzos.flush();
			gzos.close();
			b = baos.toByteArray();
		} catch(IOException e){
			throw e;
		}
		return b;
	}
	

}
