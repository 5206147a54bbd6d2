/*
 * Sends plain text files to the printer after a print dialog. The single-file method wraps a
 * FilePagination in a PrinterJob with the stored orientation. The array method builds a Book with
 * a PrintFilePage per file, scaled to one column, and split through Vista.
 */
package utilidad.ficheros;

import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.print.PrintException;


public class FilePlainPrinter
{
	/**
	 * Compared with the portrait and landscape constants, and applies only to the single-file
	 * method.
	 */
	private static int orientationPrinter = 0;
	public static int portrait = 0;
	public static int landscape = 1;

	public static int getOrientationPrinter()
	{
		return orientationPrinter;
	}

	public static void setOrientationPrinter(int orientationPrinter)
	{
		FilePlainPrinter.orientationPrinter = orientationPrinter;
	}

	/**
	 * A PrinterException from printing is swallowed, and cancelling the dialog prints nothing.
	 */
	public static void imprimir(File f) throws FileNotFoundException, PrintException
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = new PageFormat();
		Paper papel = new Paper();
		papel.setSize(595, 841);
		papel.setImageableArea(36, 36, 506, 705);
		pf.setPaper(papel);
		pf.setOrientation(PageFormat.PORTRAIT);
		// Landscape reuses the same paper with a slightly smaller imageable area.
		if (orientationPrinter == landscape)
		{
			papel.setImageableArea(37, 37, 506, 700);
			pf.setPaper(papel);
			pf.setOrientation(PageFormat.LANDSCAPE);
		}
		// The orientation is reset to portrait on every call, so landscape must be set again
		// before each print.
		orientationPrinter = 0;
		
		job.setPrintable(new FilePagination(f), pf);
		job.setJobName("xmlRespuestaPrinter");
		if (job.printDialog())
		{
			try
			{
				job.print();
			}
			catch (PrinterException e)
			{
			}
		}
	}

	/**
	 * Uses wider margins (72) than the single-file method, and the orientation setting has no
	 * effect here.
	 */
	public static void imprimir(File[] f) throws PrinterException, IOException
	{
    	Book libro = new Book();
    	PageFormat pf = new PageFormat();

    	Paper papel = new Paper();
    	papel.setImageableArea(72,72,450,697);
    	papel.setSize(595, 841);

		pf.setPaper(papel);
    	pf.setOrientation(PageFormat.PORTRAIT);

    	for(int i=0; i < f.length; i++) {
        	PrintFilePage page = new PrintFilePage(f[i],pf);
			page.setFont(new Font("Courier New",Font.PLAIN,8));
			page.forceToOneColumnPage(true);

			// Vista receives the possibly scaled page size and supplies the page count and a
			// Printable for each page, appended to the book in file order.
			Vista vista = new Vista(page.getWidth(), page.getHeight(), page, pf);

			for(int j=0; j< vista.getNumberOfPages(); j++)
				libro.append(vista.getPrintable(j),pf);
		}

		PrinterJob pj = PrinterJob.getPrinterJob();

		pj.setPageable(libro);
		if (pj.printDialog())
			pj.print();

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException ie) 
		{
		}
	}
}
