/*
 * Represents one message from the inbox (BUZÓN de ENTRADA) and drives its processing.
 * VerificarMensaje classifies the message by looking for a type code in its subject and picks an
 * output XML path from configuration. Procesar then converts the message with XMLCompressor into
 * that XML. For RLC and RNT, the generated XML is read back into this object's fields and one row
 * is inserted into the matching APP table through Seguimiento. For RES and CAL, the XML is added
 * to the inbox as a new MensajeRespuesta. Tipo_R and fileXmlDREX2 are state shared between these
 * steps, and progress goes to the shared Interfaces.textPane, Traza and pop-up dialogs.
 */
package gestores.comunicacion.xml;

import almacen.basedatos.gestor.Seguimiento;

import gestores.configuracion.Gestor_Configuracion;
import gestores.impresion.buzon.BuzonEntrada;
import gestores.impresion.buzon.BuzonException;
import gestores.impresion.buzon.mensajes.Mensaje;
import gestores.impresion.buzon.mensajes.MensajeException;
import gestores.impresion.buzon.mensajes.MensajeRespuesta;

import gui.Interfaces;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;


import utilidad.Comun;
import utilidad.MensajeEmergente;
import utilidad.Traza;
import utilidad.XMLCompressor;

/**
 * Calls methods reached through Mensaje (isFile, canRead, exists, getName, getAbsolutePath) on
 * itself to reach the downloaded message file that it classifies, converts and reports.
 */
public class XMLRespuesta extends Mensaje {

	private static final long serialVersionUID = 8044228247553331500L;
	/**
	 * These fields start as empty strings rather than null, and the RLC and RNT INSERT statements
	 * copy them through their getters.
	 */
	private String aut = "";
	private String ccc = "";
	private String per = "";
	private String tip = "";
	
	private String ref = "";
	private String env = "";
	private String subenv = "";
	private String cuota = "";
	/**
	 * Set by the constructor, but Procesar and extractValuesFromXML overwrite it with
	 * BuzonEntrada.getIDT for this message's path before it is stored or passed on.
	 */
	private String idt = "";
	private String asunto = "";
	private String direccion = "";
	private String usuario = "";
	private String fecha = "";
	private String hora = "";
	private String razonSocial = "";
	
	private File fileXsl;
	
	/**
	 * Output of the transformation. It stays null until VerificarMensaje recognises a type, and
	 * Procesar deletes it when the transformation fails.
	 */
	private File fileXmlDREX2;
	
	FileOutputStream fos;
	
	/**
	 * VerificarMensaje sets this to false for RES messages already named .XML and for unrecognised
	 * subjects; no code here sets it back to true.
	 */
	public Boolean esProcesable = true;
	
	/**
	 * Leaves asunto empty, so VerificarMensaje finds no type code and falls back to ACUSE (not
	 * processable) unless setAsunto is called first.
	 */
	public XMLRespuesta(String Ruta) {
		super(Ruta, true);
		this.Ruta = Ruta;
	}

	/**
	 * Keeps the inbox metadata so that a RES or CAL message can hand it to the MensajeRespuesta it
	 * creates. direccion is not taken here and stays an empty string.
	 */
	public XMLRespuesta(String Ruta, String fecha, String hora, String idt,
			String asunto, String envio, String subEnvio, String usuario) {
		super(Ruta, true);
		this.Ruta = Ruta;
		
		this.asunto = asunto;
		this.env = envio;
		this.subenv = subEnvio;
		this.usuario = usuario;
		this.fecha =fecha;
		this.hora = hora;
		this.idt = idt;		
	}
	
	/**
	 * Returns null until VerificarMensaje has recognised one of the four convertible types.
	 */
	public File getFileXmlDREX2() {
		return fileXmlDREX2;
	}

	@Override
	public String getNombre() {
		// Nombre is assigned only by extractValuesFromXML (or directly, since it is public), so
		// this throws NullPointerException while it is still null. For RLC and RNT it yields the
		// generated XML file name.
		return Nombre.toString();
	}
	
	@Override
	public String getRuta() {
		return Ruta.toString();
	}

	/**
	 * Starts as RLC10XML10, so getTipo_R reports RLC until VerificarMensaje has
	 * classified the message.
	 */
	private int Tipo_R = RLC10XML10;
	/**
	 * These are the values held in Tipo_R. ACUSE_BAS10XML10_SOL10XML10 is the fallback for a
	 * subject with none of the other four codes, and Procesar never converts it.
	 */
	public static final int RLC10XML10 = 0;
	public static final int RNT10XML10 = 1;
	public static final int RES10XML10 = 2;
	public static final int ACUSE_BAS10XML10_SOL10XML10 = 3;
	public static final int CAL10XML10 = 4;	
	
	public String Nombre;
	public String Ruta;
	
	public int getTipo_R() {
		return Tipo_R;
	}

	/**
	 * Returns true only for RLC, RNT, CAL, or a RES whose name does not end in .XML, and sets
	 * Tipo_R and fileXmlDREX2 for that case. Every other outcome returns false.
	 */
	public final boolean VerificarMensaje() {
		Boolean r = false;
		try {
			// If any of these checks fails, the method shows the dialog, writes the trace and
			// text-pane lines below, and returns false.
			if (this.isFile() && this.canRead() && this.exists()) {					
				// The codes are tested in this order on the upper-cased subject, so the first
				// match wins. For example, "Envio rnt10xml10" becomes RNT, and a subject holding
				// both RLC and RNT codes becomes RLC.
				if (asunto.toUpperCase().indexOf("RLC10XML10") != -1) {
					Tipo_R = RLC10XML10;
					
					// Obtenemos el FileXSL de transformación y el FileXML destino de la adaptación
					fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT")+ File.separatorChar + "rex2arlc.xsl");
					// The output name is the input name up to its last dot plus ".xml", for
					// example E123.REX becomes E123.xml in the FicheroRLC folder. A name with no
					// dot makes substring(0, -1) throw, and the catch turns that into false.
					fileXmlDREX2 = new File(Gestor_Configuracion.getParam("FicheroRLC")+ File.separatorChar + getName().substring(0, getName().lastIndexOf(".")) + ".xml");
					r = true;
				} else {
					if (asunto.toUpperCase().indexOf("RNT10XML10") != -1) {
						Tipo_R = RNT10XML10;
						
						// Obtenemos el FileXSL de transformación y el FileXML destino de la adaptación						
						fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT")+ File.separatorChar + "rex2arnt.xsl");
						fileXmlDREX2 = new File(Gestor_Configuracion.getParam("FicheroRNT")+ File.separatorChar + getName().substring(0, getName().lastIndexOf(".")) + ".xml");
						r = true;
						
					} else {
						if (asunto.toUpperCase().indexOf("RES10XML10") != -1) {
							// Solo se adaptan las respuestas que no son ya un documento XML
							if(!getName().toUpperCase().endsWith(".XML")){
								
								// The other branches keep the same naming rule and differ only in
								// the stylesheet and in the configured folder: FicheroRNT, or
								// FicheroMsjrec for both RES and CAL.
								Tipo_R = RES10XML10;
								
								// Obtenemos el FileXSL de transformación y el FileXML destino de la adaptación
								fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT")+ File.separatorChar + "rex2arespuesta.xsl");
								fileXmlDREX2 = new File(Gestor_Configuracion.getParam("FicheroMsjrec") + File.separatorChar + getName().substring(0, getName().lastIndexOf(".")) + ".xml");
								
								r = true;
							} else {								
								// Here Tipo_R keeps whatever value it already had and r stays
								// false, so Procesar skips the message entirely.
								esProcesable = false;								
							}
						} else {
							if (asunto.toUpperCase().indexOf("CAL10XML10") != -1) {
								Tipo_R = CAL10XML10;
								
								// Obtenemos el FileXSL de transformación y el FileXML destino de la adaptación
								fileXsl = new File(Gestor_Configuracion.getParam("FicheroXSLT")+ File.separatorChar + "rex2acalculos.xsl");
								fileXmlDREX2 = new File(Gestor_Configuracion.getParam("FicheroMsjrec") + File.separatorChar + getName().substring(0, getName().lastIndexOf(".")) + ".xml");
								r = true;
							} else {
								// Any other subject is treated as an acknowledgement that needs no
								// conversion, so verification reports false.
								Tipo_R = ACUSE_BAS10XML10_SOL10XML10;
								esProcesable = false;
								r = false;
							}
						}
					}
				}
			} else {
				r = false;
				MensajeEmergente.error("No es posible localizar el mensaje descargado e incorporado en el BUZÓN de ENTRADA."
						+ System.getProperty("line.separator")
						+ "Es posible que la información listada en el BUZÓN de ENTRADA no se encuentre actualizada."
						+ System.getProperty("line.separator")
						+ "Por favor, compruebe que la ubicación del fichero dentro del BUZÓN de ENTRADA es la correcta."
						+ System.getProperty("line.separator") + System.getProperty("line.separator") + this.getAbsolutePath());
				Traza.info("No es posible localizar el mensaje descargado e incorporado en el BUZÓN de ENTRADA."
						+ System.getProperty("line.separator")
						+ "Es posible que la información listada en el BUZÓN de ENTRADA no se encuentre actualizada."
						+ System.getProperty("line.separator")
						+ "Por favor, compruebe que la ubicación del fichero dentro del BUZÓN de ENTRADA es la correcta."
						+ System.getProperty("line.separator") + System.getProperty("line.separator") + this.getAbsolutePath());
				
				Interfaces.textPane.setText(Interfaces.textPane.getText() + "Compruebe que la localización de los mensajes dentro del BUZÓN de ENTRADA es la correcta."+ System.getProperty("line.separator"));
				
			}
		} catch (Exception e) {
			// The try also covers the configuration lookups and the file-name arithmetic, so those
			// errors are reported with the same missing-file message.
			e.printStackTrace();
			r = false;
			MensajeEmergente.error("No es posible localizar el mensaje descargado e incorporado en el BUZÓN de ENTRADA."
					+ System.getProperty("line.separator")
					+ "Es posible que la información listada en el BUZÓN de ENTRADA no se encuentre actualizada."
					+ System.getProperty("line.separator")
					+ "Por favor, compruebe que la ubicación del fichero dentro del BUZÓN de ENTRADA es la correcta."
					+ System.getProperty("line.separator") + System.getProperty("line.separator") + this.getAbsolutePath());
			Traza.info("No es posible localizar el mensaje descargado e incorporado en el BUZÓN de ENTRADA."
					+ System.getProperty("line.separator")
					+ "Es posible que la información listada en el BUZÓN de ENTRADA no se encuentre actualizada."
					+ System.getProperty("line.separator")
					+ "Por favor, compruebe que la ubicación del fichero dentro del BUZÓN de ENTRADA es la correcta."
					+ System.getProperty("line.separator") + System.getProperty("line.separator") + this.getAbsolutePath());
			
			Interfaces.textPane.setText(Interfaces.textPane.getText() + "Compruebe que la localización de los mensajes dentro del BUZÓN de ENTRADA es la correcta."+ System.getProperty("line.separator"));
		}
		return r;
	}

	// Duplica las comillas simples para poder incluir el valor en un literal SQL
	private static String escaparSQL(String valor) {
		// Doubles each single quote, for example A'B becomes A''B, so the value can sit inside a
		// quoted SQL literal; null passes through unchanged.
		return valor == null ? null : valor.replace("'", "''");
	}

	// Devuelve el valor como literal numérico SQL, o null si no es un número
	private static String literalNumericoSQL(String valor) {
		if (valor == null) {
			return null;
		}
		try {
			// Trims the value and reprints it without exponent notation, for example " 201905 "
			// gives 201905 and "1E+3" gives 1000; non-numeric text gives null.
			return new BigDecimal(valor.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Runs verification, conversion and then storage or inbox registration in that order. It
	 * returns true only after every step for the detected type has succeeded, and each failure
	 * path writes its own text-pane message before returning false.
	 */
	public boolean Procesar() {
		boolean aux = false;
		if (VerificarMensaje()) {
			switch (Tipo_R) {
			case RLC10XML10: // RLC
				Interfaces.textPane.setText(Interfaces.textPane.getText()+ System.getProperty("line.separator")+"-----------------------------------------------"+ System.getProperty("line.separator")+ "Iniciando procesado de Recibo de Liquidación."+ System.getProperty("line.separator"));
				break;
			case RNT10XML10: // RNT
				Interfaces.textPane.setText(Interfaces.textPane.getText() + System.getProperty("line.separator")+ "-----------------------------------------------"+ System.getProperty("line.separator")+ "Iniciando procesado de Relación Nominal de Trabajadores."+ System.getProperty("line.separator"));
				break;
			case RES10XML10: // RES
				Interfaces.textPane.setText(Interfaces.textPane.getText() + System.getProperty("line.separator")+ "-----------------------------------------------"+ System.getProperty("line.separator")+ "Iniciando procesado de Respuesta."+ System.getProperty("line.separator"));
				break;
			case CAL10XML10: // CAL
				Interfaces.textPane.setText(Interfaces.textPane.getText() + System.getProperty("line.separator")+ "-----------------------------------------------"+ System.getProperty("line.separator")+ "Iniciando procesado de Fichero de Cálculos."+ System.getProperty("line.separator"));
				break;
			}
			
			Interfaces.textPane.setText(Interfaces.textPane.getText() + this.getAbsolutePath() + System.getProperty("line.separator"));
			
			// RLC, RNT, RECIBOS RES, CAL
			if (Tipo_R == RLC10XML10 || Tipo_R == RNT10XML10
					|| Tipo_R == RES10XML10 || Tipo_R == CAL10XML10) {
				// VerificarMensaje returns true only for these four types, so conversion always
				// runs once verification has passed.
				aux = AdaptarDREX2();
				
				if (!aux) {
					switch(Tipo_R){
						case RLC10XML10:
							Interfaces.textPane.setText(Interfaces.textPane.getText()+ "No ha sido posible procesar el Recibo de Liquidación. (ADAPTACIÓN)"
									+ System.getProperty("line.separator"));
							// Si se ha producido un problema en la transformación del fichero,
							// se procede a borrar el XML generado.
							if(fileXmlDREX2.isFile() && fileXmlDREX2.canRead() && fileXmlDREX2.exists()){
								Traza.info("BORRADO Fichero: " + fileXmlDREX2.getAbsolutePath());
								fileXmlDREX2.delete();
							}
							break;
						case RNT10XML10:
							Interfaces.textPane.setText(Interfaces.textPane.getText()+ "No ha sido posible procesar la Relación Nominal de Trabajadores. (ADAPTACIÓN)"
									+ System.getProperty("line.separator"));
							// Si se ha producido un problema en la transformación del fichero,
							// se procede a borrar el XML generado.
							if(fileXmlDREX2.isFile() && fileXmlDREX2.canRead() && fileXmlDREX2.exists()){
								Traza.info("BORRADO Fichero: " + fileXmlDREX2.getAbsolutePath());
								fileXmlDREX2.delete();
							}
							break;
						case RES10XML10:
							Interfaces.textPane.setText(Interfaces.textPane.getText()+ "No ha sido posible procesar la Respuesta. (ADAPTACIÓN)"
									+ System.getProperty("line.separator"));
							// Si se ha producido un problema en la transformación del fichero,
							// se procede a borrar el XML generado.
							if(fileXmlDREX2.isFile() && fileXmlDREX2.canRead() && fileXmlDREX2.exists()){
								Traza.info("BORRADO Fichero: " + fileXmlDREX2.getAbsolutePath());
								fileXmlDREX2.delete();
							}
							break;
						case CAL10XML10:
							Interfaces.textPane.setText(Interfaces.textPane.getText()+ "No ha sido posible procesar el fichero de Cálculos. (ADAPTACIÓN)"
									+ System.getProperty("line.separator"));
							// Si se ha producido un problema en la transformación del fichero,
							// se procede a borrar el XML generado.
							if(fileXmlDREX2.isFile() && fileXmlDREX2.canRead() && fileXmlDREX2.exists()){
								Traza.info("BORRADO Fichero: " + fileXmlDREX2.getAbsolutePath());
								fileXmlDREX2.delete();
							}
							break;
					}
										
					Interfaces.textPane.setText(Interfaces.textPane.getText() + this.getAbsolutePath() + System.getProperty("line.separator"));
					return false;
				} else {
					Interfaces.textPane.setText(Interfaces.textPane.getText()+ "Mensaje procesado de forma CORRECTA."
							+ System.getProperty("line.separator"));															
				}					
				
				// Only RLC and RNT are recorded in the database; the else branch below handles RES
				// and CAL.
				if (Tipo_R == RLC10XML10 || Tipo_R == RNT10XML10) { 
					// Obtención de los datos del XML generado
					if (!extractValuesFromXML()) {
						MensajeEmergente.error("No ha sido posible la obtención de la información del mensaje."
								+ System.getProperty("line.separator")
								+ this.getAbsolutePath()
								+ System.getProperty("line.separator")
								+ "Verifique que el fichero no este corrupto o tenga un esquema válido por la TGSS.");
						Traza.info("No ha sido posible la obtención de la información del mensaje."
								+ System.getProperty("line.separator")
								+ this.getAbsolutePath()
								+ System.getProperty("line.separator")
								+ "Verifique que el fichero no este corrupto o tenga un esquema válido por la TGSS.");
						
						Interfaces.textPane.setText(Interfaces.textPane.getText() + "No ha sido posible la obtención de la información del mensaje."
								+ System.getProperty("line.separator")
								+ this.getAbsolutePath()
								+ System.getProperty("line.separator")
								+ "Verifique que el fichero no este corrupto o tenga un esquema válido por la TGSS.");						
						
						return false;
					}

					Boolean SQLStatus = false;
					String sql = "";
					// The period goes into the SQL without quotes, so it is normalised to a plain
					// number first. If it is not numeric, no statement is built and SQLStatus
					// stays false, which sends the flow to the error branch.
					String periodo = literalNumericoSQL(getPer());

					if (periodo == null) {
						SQLStatus = false;
					} else if (Tipo_R == RLC10XML10) {
						// Each text value is quoted after its single quotes are doubled.
						// REFERENCIA takes getNombre(), the generated XML file name, not the ref
						// field.
						sql = "INSERT INTO APP.F_RLC (AUTORIZADO, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION, REFERENCIA, NUMEROENVIO, CUOTALIQUIDAR, IDT)"
								+ " VALUES ('"
								+ escaparSQL(getAut())
								+ "', '"
								+ escaparSQL(getCcc())
								+ "', '"
								+ escaparSQL(getRazonSocial())
								+ "', "
								+ periodo
								+ ", '"
								+ escaparSQL(getTip())
								+ "', '"
								+ escaparSQL(getNombre())
								+ "', '"
								+ escaparSQL(getEnv())
								+ "', '"
								+ escaparSQL(getCuota())
								+ "', '"
								+ escaparSQL(getIdt())
								+ "')";

						// The boolean from Seguimiento.executeSQL alone decides between the error
						// branch and selecting the message in the inbox.
						SQLStatus = Seguimiento.executeSQL(sql);
						
					} else if (Tipo_R == RNT10XML10) {
						// Uses the same columns as the RLC insert without CUOTALIQUIDAR.
						sql = "INSERT INTO APP.F_RNT (AUTORIZADO, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION, REFERENCIA, NUMEROENVIO, IDT)"
								+ " VALUES ('"
								+ escaparSQL(getAut())
								+ "', '"
								+ escaparSQL(getCcc())
								+ "', '"
								+ escaparSQL(getRazonSocial())
								+ "', "
								+ periodo
								+ ", '"
								+ escaparSQL(getTip())
								+ "', '"
								+ escaparSQL(getNombre())
								+ "', '"
								+ escaparSQL(getEnv())
								+ "', '" + escaparSQL(getIdt()) + "')";

						SQLStatus = Seguimiento.executeSQL(sql);
					}

					if (!SQLStatus) {
						MensajeEmergente.error("Se ha producido un error en el proceso de almacenar la información del fichero XML "+ getAbsolutePath());
						Traza.info("Se ha producido un error en el proceso de almacenar la información del fichero XML "+ getAbsolutePath());
						
						Interfaces.textPane.setText(Interfaces.textPane.getText() + "No ha sido posible procesar el fichero XML. (GRABA BDD)"+ System.getProperty("line.separator"));
						Interfaces.textPane.setText(Interfaces.textPane.getText() + this.getAbsolutePath() + System.getProperty("line.separator"));
						
						return false;
					} else {
						// todo se ha procesado CORRECTAMENTE, se procede a seleccionar el mensaje en el BUZON DE ENTRADA.
						BuzonEntrada.setSelectedMensajes(this.getAbsolutePath());
					}
					
				} else {						
					if (Tipo_R == RES10XML10 || Tipo_R == CAL10XML10) {
						try {
							// The IDT is looked up by this message's path so the new
							// MensajeRespuesta carries the same IDT as the message it came from.
							this.setIdt(BuzonEntrada.getIDT(this.getAbsolutePath()));
							// The generated XML becomes a separate inbox entry that reuses this
							// message's subject, date, time and sending data. Then the source
							// message is selected.
							BuzonEntrada.addMensaje(new MensajeRespuesta(fileXmlDREX2.getAbsolutePath(),
									this.getAsunto(), this.getDireccion(), this.getHora(), this
											.getFecha(), this.getIdt(), this.getEnv(), this
											.getSubenv(), this.getUsuario()));
							
							BuzonEntrada.setSelectedMensajes(this.getAbsolutePath());
						} catch (MensajeException e) {							
							e.printStackTrace();
							Traza.info(e.getMessage());
							return false;
						} catch (BuzonException e) {							
							e.printStackTrace();
							Traza.info(e.getMessage());
							return false;
						} catch (Exception e) {							
							e.printStackTrace();
							Traza.info(e.getMessage());
							return false;
						}
					}
				}
				
			}
			
			// This point is reached only when every step for the type has succeeded, so each
			// message here reports success.
			switch (Tipo_R) {
			case RLC10XML10: // RLC
				Interfaces.textPane.setText(Interfaces.textPane.getText()+ "Recibo de Liquidación procesado de forma CORRECTA."
						+ System.getProperty("line.separator"));
				break;
			case RNT10XML10: // RNT
				Interfaces.textPane.setText(Interfaces.textPane.getText()+ "Relación Nominal de Trabajadores procesada de forma CORRECTA."
						+ System.getProperty("line.separator"));
				break;
			case RES10XML10: // RES
				Interfaces.textPane.setText(Interfaces.textPane.getText()+ "Respuesta procesada de forma CORRECTA."
						+ System.getProperty("line.separator"));
				break;
			case CAL10XML10: // CAL
				Interfaces.textPane.setText(Interfaces.textPane.getText()+ "Fichero de Cálculos procesado de forma CORRECTA."
						+ System.getProperty("line.separator"));
				break;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Hands this message and the destination file to XMLCompressor.fromREX2toXML and returns its
	 * result unchanged. fileXmlDREX2 must already have been set by VerificarMensaje.
	 */
	private boolean AdaptarDREX2() {		
		// Se debe de generar el fichero XML de la transformación
		return XMLCompressor.fromREX2toXML(this,fileXmlDREX2,false);
	}
	
	/**
	 * Needs fileXmlDREX2 to have been set by VerificarMensaje. If it is still null, the resulting
	 * exception is caught, reported with a dialog and a trace, and the method returns false.
	 */
	public boolean extractValuesFromXML() {
		try {
			/*
			 * Obtenemos las propiedades del fichero, sabemos que es RLC o RNT:
			 * el nombre del fichero generado y el idt extraido del fichero de referencia
			 */
			if (fileXmlDREX2.isFile()) {
				// Nombre is set to the generated file name before reading, so getNombre works
				// afterwards and is later stored as REFERENCIA.
				Nombre = fileXmlDREX2.getName();
				this.setIdt(BuzonEntrada.getIDT(this.getAbsolutePath()));

				// The result of Comun.LeerXML, which receives the generated file's path and this
				// message, becomes the method's result.
				return Comun.LeerXML(fileXmlDREX2.toString(), this);
			}
		} catch (Exception e) {
			MensajeEmergente.informacion("Error al extraer los datos del fichero XML."
					+ System.getProperty("line.separator")
					+ "Revise que la ubicacion del fichero es la correcta o que este no se encuentra corrupto. " + System.getProperty("line.separator")
					+ this.getName());
			Traza.info("Error al extraer los datos del fichero XML."
					+ System.getProperty("line.separator")
					+ "Revise que la ubicacion del fichero es la correcta o que este no se encuentra corrupto. " + System.getProperty("line.separator")
					+ this.getName());
			return false;
		}
		return true;
	}

	public String getAut() {
		return aut;
	}

	public void setAut(String aut) {
		this.aut = aut;
	}

	public String getCcc() {
		return ccc;
	}

	public void setCcc(String ccc) {
		this.ccc = ccc;
	}

	public String getPer() {
		return per;
	}

	public void setPer(String per) {
		this.per = per;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getCuota() {
		return cuota;
	}

	public void setCuota(String cuota) {
		this.cuota = cuota;
	}

	public String getIdt() {
		return idt;
	}

	public void setIdt(String idt) {
		this.idt = idt;
	}

	@Override
	public String getAsunto() {
		return asunto;
	}

	@Override
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getSubenv() {
		return subenv;
	}

	@Override
	public String getUsuario() {
		return usuario;
	}

	@Override
	public String getFecha() {
		return fecha;
	}

	@Override
	public String getHora() {
		return hora;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
}
