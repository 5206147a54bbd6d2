/*
 * Splits one large printable into a grid of page-sized tiles. The constructor counts columns and
 * rows from the page's imageable size. getPrintable(i) returns a wrapper that shifts the source
 * and clips it so that only tile i prints. Pages are numbered row by row, left to right.
 */
package utilidad.ficheros;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Divide un Printable de ancho w y alto h en las páginas del formato indicado.
 */
public class Vista {

	private final Printable printable;
	private final PageFormat pf;
	private final int columnas;
	private final int filas;

	public Vista(float w, float h, Printable printable, PageFormat pf) {
		this.printable = printable;
		this.pf = pf;
		// ceil turns a partial strip into a whole page, and max keeps at least one page for zero
		// sizes. For example, a width of 1000 over an imageable width of 468 gives 2.14, so 3
		// columns.
		this.columnas = Math.max(1, (int) Math.ceil(w / pf.getImageableWidth()));
		this.filas = Math.max(1, (int) Math.ceil(h / pf.getImageableHeight()));
	}

	public int getNumberOfPages() {
		return columnas * filas;
	}

	public Printable getPrintable(int pagina) {
		// With 3 columns, page 4 has column 4 % 3 = 1 and row 4 / 3 = 1, so the source shifts left
		// by one page width and up by one page height.
		final double dx = (pagina % columnas) * pf.getImageableWidth();
		final double dy = (pagina / columnas) * pf.getImageableHeight();
		return new Printable() {
			public int print(Graphics g, PageFormat formato, int indice) throws PrinterException {
				// A copy of the graphics is used so the clip and translation do not leak to the
				// caller, and it is disposed even if the source throws.
				Graphics2D g2 = (Graphics2D) g.create();
				g2.clipRect((int) formato.getImageableX(), (int) formato.getImageableY(),
						(int) Math.ceil(formato.getImageableWidth()), (int) Math.ceil(formato.getImageableHeight()));
				g2.translate(-dx, -dy);
				try {
					// The source is always asked for its page 0, because the offset alone selects
					// the tile.
					printable.print(g2, formato, 0);
				} finally {
					g2.dispose();
				}
				return PAGE_EXISTS;
			}
		};
	}
}
