/*
 * Printable that draws a whole text file as one tall block, with lines separated by the font size
 * plus 2. The constructor counts lines and the longest line to size the block. setSize must run
 * after that count and after every font or format change. Optional forced scaling shrinks wide
 * content so it fits the imageable width, and getWidth and getHeight report the shrunken size.
 */
package utilidad.ficheros;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;


public class PrintFilePage implements Printable 
{
	private File f;
	private float width;
	private float height;
	private PageFormat pf;
	private Font fuente;
	private boolean forzarEscala;
	/**
	 * Counts are read once at construction, so a file changed afterwards is drawn with stale
	 * sizes.
	 */
	private long numLineas = 0;
	private long numColumnas = 0;
	
	public PrintFilePage(File f) throws IOException
	{this(f,new PageFormat(),new Font("Courier",Font.PLAIN,8),false);}

	public PrintFilePage(File f, PageFormat pf) throws IOException
	{this(f,pf,new Font("Courier",Font.PLAIN,8),false);}

	public PrintFilePage(File f, PageFormat pf, Font fuente) throws IOException
	{this(f,pf,fuente,false);} 
	
	/**
	 * The count must come before setSize, which computes from it.
	 */
	public PrintFilePage(File f, PageFormat pf, Font fuente, boolean forzarEscala) throws IOException
	{
		this.f = f;
		this.pf = pf;
		this.fuente = fuente;
	
		forceToOneColumnPage(forzarEscala);
		countLinesAndCharacter();
		setSize();
	};

	/**
	 * Reads with the platform default charset. Line length is measured in chars.
	 */
	private void countLinesAndCharacter() throws IOException
   	{
		BufferedReader in = null;
		String s=null;

	 	try {
			in = new BufferedReader(new FileReader(f));

			while((s = in.readLine()) != null)
			{
				this.numLineas++;
				if(s.length() > this.numColumnas)
					this.numColumnas = s.length();
			}
		} 
	 	catch(IOException e)
	 	{throw new IOException(e.getMessage());}
	 	finally{if(in != null) in.close();}
   	}	

	/**
	 * Estimates half the font size per character, with a floor at the imageable area. For example,
	 * 200 columns at size 8 gives 800, wider than a 450 imageable width.
	 */
	private void setSize() 
	{
		int letterSize = fuente.getSize();
		this.width = (float)Math.max((numColumnas * letterSize)/2,pf.getImageableWidth());
		this.height = (float)Math.max(numLineas * (letterSize + 2),pf.getImageableHeight());
	}

	public void setPageFormat(PageFormat pf) 
	{
		this.pf = pf;
		setSize();
	}

	public PageFormat getPageFormat() {return this.pf;}

	public void forceToOneColumnPage(boolean force) {forzarEscala = force;}

	/**
	 * With width 800 and imageable width 450, the scale is 0.5625, so forced scaling reports 450.
	 */
	public float getWidth()
	{
		if(forzarEscala)
		{
			double scaleX = pf.getImageableWidth() / this.width;
			if(scaleX < 1) return (float)(this.width * scaleX);
		}
		return this.width;
	}

	/**
	 * Uses the width ratio for both axes, so a 1000-unit height reports 562.5 under that scale.
	 */
	public float getHeight()
	{
		if(forzarEscala)
		{
			double scaleX = pf.getImageableWidth() / this.width;
			if(scaleX < 1) return (float)(this.height * scaleX);
		}
		return this.height;
	}

	public void setFont(Font fuente) 
	{
		this.fuente = fuente;
		setSize();
	}

	public Font getFont() {return this.fuente;}

	public int print(Graphics graphics, PageFormat pageFormat,int pageIndex) throws PrinterException 
	{
		Graphics2D g2 = (Graphics2D) graphics;
		BufferedReader in=null;
   		g2.setFont(this.fuente);

		double scaleX = pf.getImageableWidth() / this.width;
		if(forzarEscala) 
		{
			// Drawing divides by 1.2 times the width, so it shrinks more than getWidth reports. A
			// ratio of 1 or more leaves scale at 1.
			scaleX = pf.getImageableWidth() / (this.width * 1.2);
			if(scaleX < 1) g2.scale(scaleX,scaleX);
				else scaleX = 1;
      }
		
		try 
		{
			in = new BufferedReader(new FileReader(f));
			String s=null;
			int lineSize = this.fuente.getSize() + 2;
			int numPixel = lineSize;

			while((s = in.readLine()) != null) 
			{
	     		// The origin is divided by the scale so that, after g2.scale, the text starts at
	     		// the imageable corner.
	     		g2.drawString(s,(float)(pageFormat.getImageableX()/scaleX),(float)(pageFormat.getImageableY()/scaleX)+numPixel);
	     		numPixel+=lineSize;
			}
		}

		catch(IOException e) {throw new PrinterIOException(e);}

		finally{try{if(in != null) in.close();}catch(IOException ie) {}}
		// Every call draws the whole file and reports the page as existing, whatever pageIndex is.
		return Printable.PAGE_EXISTS;
   	}
}
