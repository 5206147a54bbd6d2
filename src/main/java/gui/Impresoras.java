/*
 * Returns the names of the print services that PrinterJob finds, in lookup order.
 */
package gui;

class Impresoras {
	
	public String[] getImpresoras(){
		javax.print.PrintService[] imp=java.awt.print.PrinterJob.lookupPrintServices();
		String[] sobj=new String[imp.length];
		for(int i=0;i<imp.length;i++)
			sobj[i]=imp[i].getName();
		
		return sobj;
	}

}
