/*
 * Replaces the determinate painting of a Swing progress bar with a horizontal gradient fill inside
 * the bar's insets. When the bar shows a string, the basic UI then draws the text over the fill.
 * getAmountFull turns the model value into the filled width in pixels.
 */
package gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Pinta la barra de progreso con un degradado y mantiene el texto de la barra.
 */
public class GradientPalletProgressBarUI extends BasicProgressBarUI {

	private static final Color INICIO = new Color(153, 204, 255);
	private static final Color FIN = new Color(0, 102, 204);

	@Override
	protected void paintDeterminate(Graphics g, JComponent c) {
		Insets b = progressBar.getInsets();
		int ancho = progressBar.getWidth() - b.left - b.right;
		int alto = progressBar.getHeight() - b.top - b.bottom;
		// With no inner space left after the insets, nothing is painted, not even the text.
		if (ancho <= 0 || alto <= 0)
			return;
		int relleno = getAmountFull(b, ancho, alto);
		Graphics2D g2 = (Graphics2D) g;
		// The gradient spans the full inner width rather than the filled part, so a bar at a
		// quarter shows only the lighter quarter of the colour range.
		g2.setPaint(new GradientPaint(b.left, 0, INICIO, b.left + ancho, 0, FIN));
		g2.fillRect(b.left, b.top, relleno, alto);
		if (progressBar.isStringPainted())
			paintString(g, b.left, b.top, ancho, alto, relleno, b);
	}
}
