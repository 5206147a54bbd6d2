/*
 * Holds one row of F_RLC or F_RNT as a Swing tree node, so the print trees can both display it and
 * keep its data. The constructor copies the row's columns into string fields, records the type and
 * derives a file path from the configured folder and the reference. toString turns those fields
 * into the label the tree displays.
 */
package gestores.impresion;

import gestores.configuracion.Gestor_Configuracion;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Clase MensajeImpresion que es el nodo del arbol de impresion
 */
public class MensajeImpresion extends DefaultMutableTreeNode { 
	private static final long serialVersionUID = 6078339285053760667L;
	/**
	 * Column values from the row; a column read as null leaves its field null, except the RLC
	 * quota, which gets a default.
	 */
	private String id;
	private String ccc;
	private String razonSocial;
	private String periodoLiquidacion;
	private String tipoLiquidacion ;
	private String referencia;
	private String autorizado ;
	private String numeroEnvio;
	private String cuotaLiquidar;
	private String idt; 
	private String tipo;
	/**
	 * Configured FicheroRLC or FicheroRNT folder plus the reference; it stays null for any other
	 * type.
	 */
	private String ruta;
	
	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCcc() {
		return ccc;
	}
	public void setCcc(String ccc) {
		this.ccc = ccc;
	}
	public String getPeriodoLiquidacion() {
		return periodoLiquidacion;
	}
	public void setPeriodoLiquidacion(String periodoLiquidacion) {
		this.periodoLiquidacion = periodoLiquidacion;
	}
	public String getTipoLiquidacion() {
		return tipoLiquidacion;
	}
	public void setTipoLiquidacion(String tipoLiquidacion) {
		this.tipoLiquidacion = tipoLiquidacion;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getAutorizado() {
		return autorizado;
	}
	public void setAutorizado(String autorizado) {
		this.autorizado = autorizado;
	}
	public String getNumeroEnvio() {
		return numeroEnvio;
	}
	public void setNumeroEnvio(String numeroEnvio) {
		this.numeroEnvio = numeroEnvio;
	}
	public String getCuotaLiquidar() {
		return cuotaLiquidar;
	}
	public void setCuotaLiquidar(String cuotaLiquidar) {
		this.cuotaLiquidar = cuotaLiquidar;
	}
	public String getIdt() {
		return idt;
	}
	public void setIdt(String idt) {
		this.idt = idt;
	}
	public MensajeImpresion() {
		super();
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	/**
	 * Reads ID, CCC, RAZONSOCIAL, PERIODOLIQUIDACION, TIPOLIQUIDACION, REFERENCIA, AUTORIZADO,
	 * NUMEROENVIO and IDT, so the result set must contain these columns and be positioned on a
	 * row.
	 */
	public MensajeImpresion(ResultSet rs,String tipo)throws SQLException {
		super();
		this.setId(rs.getString("ID"));
		if (rs.getString("CCC")!=null)				this.setCcc(rs.getString("CCC"));
		if (rs.getString("RAZONSOCIAL")!=null)		this.setRazonSocial(rs.getString("RAZONSOCIAL"));
		if (rs.getString("PERIODOLIQUIDACION")!=null)this.setPeriodoLiquidacion(rs.getString("PERIODOLIQUIDACION"));
		if (rs.getString("TIPOLIQUIDACION")!=null)	this.setTipoLiquidacion(rs.getString("TIPOLIQUIDACION"));
		if (rs.getString("REFERENCIA")!=null) 		this.setReferencia(rs.getString("REFERENCIA"));
		if (rs.getString("AUTORIZADO")!=null)		this.setAutorizado(rs.getString("AUTORIZADO")); 
		if (rs.getString("NUMEROENVIO")!=null)		this.setNumeroEnvio(rs.getString("NUMEROENVIO"));
		if (rs.getString("IDT")!=null)				this.setIdt(rs.getString("IDT"));
		if (tipo!=null)								this.setTipo(tipo);
		if (tipo.equalsIgnoreCase("RLC")) {
			// referencia is already set at this point, so the path uses it; a null reference
			// yields a path ending in null.
			this.setRuta(Gestor_Configuracion.getParam("FicheroRLC") + File.separatorChar + this.getReferencia());
			// CUOTALIQUIDAR is read only for RLC because the RNT query does not select it and
			// reading it there would throw. A null quota is shown as 0.00.
			if (rs.getString("CUOTALIQUIDAR")!=null)	this.setCuotaLiquidar(rs.getString("CUOTALIQUIDAR"));
			else this.setCuotaLiquidar("0.00");
		} else {
			if (tipo.equalsIgnoreCase("RNT")) this.setRuta(Gestor_Configuracion.getParam("FicheroRNT") + File.separatorChar + this.getReferencia());
		}
	}
	@Override
	public String toString() {		
		// The tree shows this text for the node. IDT, not REFERENCIA, follows the Referencia
		// label, and only RLC nodes add the quota.
		if (this.getTipo().equalsIgnoreCase("RLC")) return "Referencia: " + this.getIdt() + " - " + traducirPeriodo8(this.getPeriodoLiquidacion()) + " - Tipo de Liquidación: " +  this.getTipoLiquidacion() + " - Cuota a Liquidar: "+this.getCuotaLiquidar();
		else return "Referencia: " + this.getIdt() + " - " + traducirPeriodo8(this.getPeriodoLiquidacion()) + " - Tipo de Liquidación: " +  this.getTipoLiquidacion();
	}
	
	/**
	 * Expects at least eight characters: the year in positions 0 to 4, the start month in 4 to 6
	 * and the end month in 6 to 8. Example: 20230303 gives Marzo del 2023, and 20230103 gives De
	 * Enero a Marzo del 2023.
	 */
	private String traducirPeriodo8(String entrada){
		if (entrada.substring(4, 6).equalsIgnoreCase(entrada.substring(6, 8))) return mes(entrada.substring(4, 6)) + " del " + entrada.substring(0, 4);
		else return "De " + mes(entrada.substring(4, 6)) + " a " + mes(entrada.substring(6, 8)) + " del " + entrada.substring(0, 4);
	}
	
	/**
	 * Parses the two digits as a number, so 03 and 3 both give Marzo. A value outside 1 to 12
	 * gives an empty name, and non-digits throw NumberFormatException.
	 */
	private String mes(String mm) { 
		switch (new Integer(mm)) {
			case 1: return "Enero";
			case 2: return "Febrero";
			case 3: return "Marzo";
			case 4: return "Abril";
			case 5: return "Mayo";
			case 6: return "Junio";
			case 7: return "Julio";
			case 8: return "Agosto";
			case 9: return "Septiembre";
			case 10: return "Octubre";
			case 11: return "Noviembre";
			case 12: return "Diciembre";
		}
		return "";
	}

}
