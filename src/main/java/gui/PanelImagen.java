/*
 * Panel that draws fondo.png from the configured FicheroImagen folder, stretched to its current
 * size, and marks itself non-opaque before the normal paint so the superclass background fill does
 * not cover the image.
 */
package gui;

import gestores.configuracion.Gestor_Configuracion;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class PanelImagen extends JPanel 
{

	public PanelImagen() 
	{
		setSize(740,490);
	}
	public void paintComponent(Graphics g) 
	{
		Dimension tamanio = getSize();
		ImageIcon imagenFondo = new ImageIcon(Gestor_Configuracion.getParametrosConfiguracion().getProperty("FicheroImagen") + System.getProperty("file.separator")+ "fondo.png");
		g.drawImage(imagenFondo.getImage(), 0,0, tamanio.width, tamanio.height, null);
		setOpaque(false);
		super.paintComponent(g);
	}

}
