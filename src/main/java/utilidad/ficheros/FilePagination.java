/*
 * Prints a text file page by page as a Printable. The constructor only counts lines. The first
 * print call reads all lines as ISO-8859-1, measures how many fit on a page and fixes the page
 * breaks. Every later call reuses them, so the page format in effect on that first call decides
 * the layout. Each page ends with a centred page number.
 */
package utilidad.ficheros;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class FilePagination implements Printable
{
		int LineasFichero = 0;
		/**
		 * Holds the index of the first line of every page after the first one. Its length plus one
		 * is the page count.
		 */
		int[] roturaPagina;
		String[] textoLineaRespuesta;
		File FicheroRespuesta;
		int lineasPorPagina;

		/**
		 * Read errors are only printed, so the line count stays at however many lines were read
		 * before the failure.
		 */
		public FilePagination(File f)
		{
			FicheroRespuesta = f;
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(FicheroRespuesta), "ISO-8859-1"));
				while (reader.readLine() != null)
					LineasFichero++;
				reader.close();

			}

			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Reads the file only once, into an array sized by the earlier count. The file must still
		 * have that many lines.
		 */
		private void initTextoLineas()
		{
			int contArray = 0;
			if (textoLineaRespuesta == null)
			{
				int numLines = LineasFichero;
				textoLineaRespuesta = new String[numLines];
				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							new FileInputStream(FicheroRespuesta), "ISO-8859-1"));
					String Linea = reader.readLine();
					while (Linea != null)
					{
						textoLineaRespuesta[contArray] = Linea;
						Linea = reader.readLine();
						contArray++;
					}
					reader.close();

				}

				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		public int print(Graphics g, PageFormat pf, int pageIndex)
				throws PrinterException
		{
			Font font = new Font("Courier New", Font.PLAIN, 8);
			FontMetrics metrics = g.getFontMetrics(font);
			g.setFont(font);
			int lineHeight = metrics.getHeight();
			Paper papel = new Paper();
			// Sizes are in 1/72-inch units. The paper is 595 by 841 with 36-unit margins.
			papel.setSize(595, 841);
			papel.setImageableArea(36, 36, 506, 705);
			pf.setPaper(papel);
			double lineWidth = papel.getWidth();
			if (roturaPagina == null)
			{
				initTextoLineas();
				// Two lines are kept free for the footer. With a 705-unit imageable height and
				// 10-unit lines, 70.5 − 2 truncates to 68 lines.
				int linesPerPage = (int) (pf.getImageableHeight() / lineHeight - 2);
				lineasPorPagina = linesPerPage;
				// With 150 lines and 68 per page, 149 / 68 = 2 breaks at 68 and 136, giving three
				// pages. An empty file gives (−1) / 68 = 0 breaks, so one page with only the
				// footer.
				int numBreaks = (textoLineaRespuesta.length - 1) / linesPerPage;
				roturaPagina = new int[numBreaks];

				for (int b = 0; b < numBreaks; b++)
					roturaPagina[b] = (b + 1) * linesPerPage;
			}

			// With n breaks, valid page indexes are 0..n, and the last page runs to the end of the
			// array.
			if (pageIndex > roturaPagina.length)
				return NO_SUCH_PAGE;

			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());

			int y = 0;
			int start = (pageIndex == 0) ? 0 : roturaPagina[pageIndex - 1];
			int end = (pageIndex == roturaPagina.length) ? textoLineaRespuesta.length
					: roturaPagina[pageIndex];
			int line = start;
			for (; line < end; line++)
			{
				y += lineHeight;
				g.drawString(textoLineaRespuesta[line], 0, y);
			}
				
			// A short last page advances y by the missing lines, so the page number sits at the
			// same height as on full pages.
			if(end-start<lineasPorPagina)
				y+=2*lineHeight + (lineasPorPagina-(end-start))*lineHeight;
			else
				y+=2*lineHeight;
			// Paper width 595 / 2 × 0.85 puts the text at x = 252.
			g.drawString("p\u00e1g. " + (pageIndex+1),
					(int) (lineWidth / 2 * 0.85), y);
			return Printable.PAGE_EXISTS;
		}
	}
