package gestores.configuracion;

import gestores.comunicacion.gisscide.EPFLoginDialog;
import gestores.comunicacion.gisscide.GissCideEvent;
import gestores.comunicacion.gisscide.GissCideEventListener;
import gestores.comunicacion.gisscide.GissCideException;
import gestores.comunicacion.gisscide.JGisscide;

import java.awt.Cursor;
import java.io.File;
import java.util.TooManyListenersException;

import utilidad.MensajeEmergente;
import utilidad.Traza;

public class Autorizado
{
	private String numero;
	private String DN = "";
	private String titular;
	private String operador;
	private String empresa;
	private File epf;
	private String password;
	private boolean autenticado = false;
	private File p12firma;
	private File p12cifra;

	public Autorizado(String numero)
	{
		this(numero, "", "", "", null);
	}

	public Autorizado(String numero, String titular, String operador, String empresa)
	{
		this(numero, titular, operador, empresa, new File(""));
	}

	public Autorizado(String numero, String titular, String operador, String empresa, File epf)
	{
		this.setNumero(numero);
		this.setTitular(titular);
		this.setOperador(operador);
		this.setEmpresa(empresa);
		this.setEpf(epf);
	}

	/**
	 * Pedir la password al usuario y logarse contra el servicio de autenticación
	 * En el caso de login correcto actualiza los atributos DN, P12Firma y P12Cifra
	 * Es necesario indicar la ruta al EPF previamente
	 * 
	 * @param getP12 true: obtener tambien los ficheros p12 (firma y cifra)
	 * @return true: login correcto
	 */
	public boolean autenticar(boolean getP12)
	{
		// A second call while authenticated throws; call cerrar() first to log out before
		// authenticating again.
		if(this.isAutenticado()){
			Traza.info("SecurityException(El usuario ya está autenticado)");
			throw new SecurityException("El usuario ya está autenticado");
		}
		int intentos = 0;
		Traza.debug("Entra en login EPFLoginDialog");
		// getEpf() must be non-null here; the single-argument constructor leaves it null, so set
		// the EPF or use autenticar(boolean, File).
		EPFLoginDialog dLogin = new EPFLoginDialog(this.getEpf().getParentFile());
		Traza.debug("Sale de login EPFLoginDialog");

		JGisscide gisscide = null;
		Traza.debug("\nEntra en login pedirLogin");
		do
		{
			if(dLogin.pedirLogin(this.getEpf().getAbsolutePath())){
				try
				{
					Traza.debug("\nEntra en login");
					gisscide = JGisscide.getJGisscide();
					// Registers the listener whose loginRealized and logoutRealized callbacks
					// switch autenticado.
					gisscide.addGissCideEventListener(new ProcesaEventosGissCide());
					int resultLogin = gisscide.login(dLogin.getEPF(), dLogin.getPIN());

					switch (resultLogin)
					{
						case JGisscide.CORRECTO:
							this.setEpf(dLogin.getEPF());
							this.setPassword(dLogin.getPIN());
							// The directory set by the "FicheroTMP" parameter is passed to both
							// p12 retrievals.
							File temp = new File(gestores.configuracion.Gestor_Configuracion.getParam("FicheroTMP"));

							this.DN = gisscide.getDN().trim();

							// The p12 files are fetched only on request; otherwise they stay null
							// and getP12Firma/getP12Cifra throw.
							if(getP12){
								Traza.info("Obteniendo ficheros de cifra y firma");
								this.p12firma = gisscide.getP12Firma(temp);
								this.p12cifra = gisscide.getP12Cifra(temp);
							}

							Traza.info("Usuario autenticado");
							return true;
						case JGisscide.PWD_ERRONEA:
							// Only a wrong password counts towards the three-attempt limit; an
							// authentication error (AUT_ERROR) lets the user retry without counting.
							intentos++;
							MensajeEmergente.error("Password erronea.");
							gisscide.logout();
						break;
						case JGisscide.AUT_ERROR:
							MensajeEmergente.error("Error en autenticación. Vuelva a intentarlo.");
							gisscide.logout();
						break;
						case JGisscide.CERT_EXPIRED:
							MensajeEmergente.error("Error en autenticación. Certificado expirado.");
							// Setting the counter to the limit ends the loop, so an expired
							// certificate is never retried.
							intentos = 3;
							gisscide.logout();
						break;
					}
				}
				catch (GissCideException e)
				{
					Traza.error(e);
					// The login event may already have marked the user as authenticated, so the
					// session is closed; cerrar() would throw otherwise.
					if(this.isAutenticado()){
						this.cerrar();
					}
					MensajeEmergente.error("Error durante el proceso de autenticación:\n" + e.getMessage());
					return false;
				}
				catch (TooManyListenersException tmle)
				{
					MensajeEmergente.error("Error en la gestion de eventos:\n" + tmle.getMessage());
					return false;
				}
			}else{
				// The user cancelled the dialog, so the loop ends without further attempts.
				dLogin.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				break;
			}
		}while(!this.isAutenticado() && intentos < 3);

		dLogin.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return false;
	}

	/**
	 * Pedir la password al usuario y logarse contra el servicio de autenticación
	 * En el caso de login correcto actualiza los atributos DN, P12Firma y P12Cifra
	 * 
	 * @param getP12 true: obtener tambien los ficheros p12 (firma y cifra)
	 * @param epf Ruta al certificado
	 * @return true: login correcto
	 */
	public boolean autenticar(boolean getP12, File epf)
	{
		this.setEpf(epf);
		return this.autenticar(getP12);
	}

	/**
	 * Cierre de sesión
	 */
	public void cerrar()
	{
		// Even when not authenticated, the password, p12 references and DN are cleared before the
		// exception is thrown.
		if(this.isAutenticado()){
			try
			{
				JGisscide.getJGisscide().logout();
			}
			catch (GissCideException e)
			{
				MensajeEmergente.advertencia(e.getMessage());
			}
			this.setPassword("");

			try{
				this.p12firma.delete();
				this.p12cifra.delete();
			}catch(NullPointerException e){} //si no se obtuvo no hay que borrar nada
			this.p12firma = null;
			this.p12cifra = null;

			this.DN = "";

			Traza.info("Usuario liberado");
			return;
		}else{
			this.setPassword("");
			this.p12firma = null;
			this.p12cifra = null;
			this.DN = "";
			Traza.warn("El usuario no estaba autenticado");
			throw new SecurityException("El usuario no estaba autenticado");
		}
	}

	public boolean equals(Autorizado other)
	{
		if(!this.numero.equals(other.getNumero()) || !this.epf.equals(other.getEpf()))return false;
		return true;
	}

	public String getEmpresa()
	{
		return empresa;
	}

	public void setEmpresa(String empresa)
	{
		this.empresa = empresa;
	}

	public File getEpf()
	{
		return epf;
	}

	public void setEpf(File epf)
	{
		this.epf = epf;
	}

	public String getDN()
	{
		// The DN is returned only while authenticated and when it is non-empty; otherwise a
		// SecurityException is thrown.
		if(this.isAutenticado() && this.DN!=null && this.DN.length() > 0)
		{
			return DN;
		}else{
			throw new SecurityException("Debe autenticarse para obtener el DN (Distinguished Name) del usuario.");
		}
	}

	/**
	 * Obtiene el CN (common name), DNI, NIE, etc... desde el DN del certificado
	 * 
	 * @return CN (string vacio si no se encuentra)
	 */
	public String getCN()
	{
		if(this.isAutenticado() && this.DN!=null && this.DN.length() > 0)
		{
			// For "CN=ANA,OU=X,C=ES", ini is 0 + 3 = 3 and fin is 6, giving "ANA". If no comma
			// follows the CN, as when it is the last component, it runs to the end.
			int ini = this.DN.toUpperCase().indexOf("CN=");
			if(ini>=0){
				ini += 3;
				int fin = this.DN.indexOf(',', ini);
				if(fin < 0) fin = this.DN.length();
				if(ini < fin){
					return this.DN.substring(ini, fin);
				}
			}
			return "";
		}else{
			throw new SecurityException("Debe autenticarse para obtener el DN (Distinguished Name) del usuario.");
		}
	}

	public void setDN(String DN)
	{
		this.DN = DN;
	}

	public String getNumero()
	{
		return numero;
	}

	public void setNumero(String numero)
	{
		this.numero = numero;
	}

	public String getTitular()
	{
		return titular;
	}

	public void setTitular(String titular)
	{
		this.titular = titular;
	}

	public String getOperador()
	{
		return operador;
	}

	public void setOperador(String operador)
	{
		this.operador = operador;
	}

	public boolean isAutenticado()
	{
		return autenticado;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Obtiene p12 de firma
	 * @return File p12 firma; lanza SecurityException si no estuviera definido
	 */
	public File getP12Firma()
	{
		if(this.p12firma != null && this.isAutenticado()){
			return this.p12firma;
		}else{
			throw new SecurityException("Debe autenticarse para obtener el fichero p12");
		}
	}

	/**
	 * Obtiene p12 de cifra
	 * @return File p12 cifra; lanza SecurityException si no estuviera definido
	 */
	public File getP12Cifra()
	{
		if(this.p12cifra != null && this.isAutenticado()){
			return this.p12cifra;
		}else{
			throw new SecurityException("Debe autenticarse para obtener el fichero p12");
		}
	}

	protected class ProcesaEventosGissCide implements GissCideEventListener
	{
		public void loginRealized(GissCideEvent gc_event)
		{
			// This listener is the only place that sets autenticado, so isAutenticado() and the
			// retry loop depend on the login event arriving.
			autenticado = true;
		}

		public void logoutRealized(GissCideEvent gc_event)
		{
			autenticado = false;
		}

		public void descifradoCompleted(GissCideEvent gc_event)
		{}

		public void cifradoCompleted(GissCideEvent gc_event)
		{}

		public void p12FirmaObtained(GissCideEvent gc_event)
		{
			//ATENCIÓN si p12firma se usa para algo sólo está relleno al final de obtenerlo
			Traza.info("Obtenido fichero p12 de firma");
		}

		public void p12CifraObtained(GissCideEvent gc_event)
		{
			Traza.info("Obtenido fichero p12 de cifra");
		}
	}
}
