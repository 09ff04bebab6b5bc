/*
 * Holds the size, background, Graphics and insets that concrete charts share, along with drawing
 * helpers they call from draw. Every drawing method returns without painting while no Graphics has
 * been set. After drawing, each one restores the colour the Graphics had on entry. This lets
 * callers set a colour once and have it survive a helper call.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

public abstract class adCanvas
{
	// canvas size
	protected int width;
	protected int height;
	protected Color bg_color = Color.white;
	protected Image bg_image = null;
	protected Graphics g = null;
	protected Insets insets = null;

    	public adCanvas()
    	{
		this(0, 0);
	}

    	public adCanvas(int width, int height)
    	{
		this.width = width;
		this.height = height;
		// Every canvas starts with 10 px insets on all four sides.
		this.insets = new Insets(10, 10, 10, 10);
    	}

	/**
	 * Maps an angle in degrees, counter-clockwise from three o'clock, to a point on the ellipse
	 * inscribed in rect; y is subtracted because screen y grows downward. For rect (0,0,100,50) at
	 * 90 degrees: rx=50, ry=25, x=50+0=50, y=25-25=0, the top middle.
	 */
	public Point convertPolarToRect(int angle, Rectangle rect)
	{
		float arc = (float) Math.toRadians(angle); 
		float rx = rect.width / 2.0f;
		float ry = rect.height / 2.0f;
		return new Point(rect.x + (int) (rx + Math.round(rx * (float) Math.cos(arc))),
				rect.y + (int) ry - Math.round(ry * (float) Math.sin(arc)));
	}

	public abstract void draw();

	public void draw3DRect(int x, int y, int width, int height, int depth)
	{
		if (g == null)
			return;

		Color old_color = g.getColor();

		int dx = depth;
		int dy = depth;
		// A negative width is turned around so x becomes the left edge: x=100, width=-20 gives
		// x=80, width=20; height is handled the same way.
		if (width < 0)
		{
			width = -1 * width;
			x -= width; 
		}
		if (height < 0)
		{
			height = -1 * height;
			y -= height;
		}

		// The top face is shifted depth pixels up and right of the front face, and the side face
		// joins its right edge to the same offset.
		Polygon top = new Polygon();
		top.addPoint(x, y);
		top.addPoint(x + dx, y - dy);
		top.addPoint(x + width + dx, y - dy);
		top.addPoint(x + width, y);

		Polygon side = new Polygon();
		side.addPoint(x + width, y);
		side.addPoint(x + width + dx, y - dy);
		side.addPoint(x + width + dx, y - dy + height);
		side.addPoint(x + width, y + height);
		g.fillRect(x, y, width, height);

		g.setColor(old_color.brighter());
		g.fillPolygon(top);
		
		g.setColor(old_color.darker().darker());
		g.fillPolygon(side);

		// draw outline
		g.setColor(Color.gray);

		g.drawRect(x, y, width, height);		
		g.drawPolygon(top);		
		g.drawPolygon(side);	
		g.setColor(old_color);
	}

    	/**
    	 * Fills the whole width by height area with the background image, or with bg_color when no
    	 * image is set.
    	 */
    	public void drawBackground()
    	{
		if (g == null)
			 return;

		Color c = g.getColor();

		if (bg_image != null)
		{
			// Spins until the toolkit reports the image fully prepared, so drawImage paints the
			// whole image at once, or reports that it failed to load.
			while (!Toolkit.getDefaultToolkit().prepareImage(bg_image, 
				-1, -1, null) && (Toolkit.getDefaultToolkit().checkImage(bg_image,
				-1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {}
			// A null observer is passed, so the image is drawn only as far as it is loaded at this
			// moment.
			g.drawImage(bg_image, 0, 0, width, height, null);
		}
		else 
		{
			g.setColor(bg_color);
			g.fillRect(0, 0, width, height);
		}

		g.setColor(c);
   	}

	/**
	 * Stacks depth copies of the arc in a much darker colour, each shifted 1 px down and right,
	 * then draws the face at x, y on top. A depth of 0 draws nothing at all.
	 */
	public void fillArc3D(int x, int y, int width, int height, int start_angle, 
		int arc_angle, int depth)
	{
		if (g == null || depth == 0)
			return;

		Color old_color = g.getColor();
		g.setColor(old_color.darker().darker());
		for (int i = 0; i < depth; i++)
			g.fillArc(x + i, y + i, width, height, start_angle, arc_angle);

		g.setColor(old_color);
		g.fillArc(x, y, width, height, start_angle, arc_angle);
	}

	public Color getBackgroundColor()
	{
		return bg_color;
	}

	public Image getBackgroundImage()
	{
		return bg_image;
	}

	public Graphics getGraphics()
	{
		return g;
	}

	public int getHeight()
	{
		return height;
	}
	
	public Insets getInsets()
	{
		return insets;	
	}

	public int getWidth()
	{
		return width;
	}

	public void setBackgroundColor(Color c)
	{
		bg_color = c;
	}

	public void setBackgroundImage(Image image)
	{
		bg_image = image;
	}
	
	public void setBackgroundImage(String path)
	{
		// The toolkit loads the image lazily; drawBackground waits for it before drawing.
		bg_image = Toolkit.getDefaultToolkit().createImage(path);
	}

	public void setBackgroundImage(URL url)
	{
		bg_image = Toolkit.getDefaultToolkit().createImage(url);
	}

	public void setGraphics(Graphics g)
	{
		this.g = g;
	}

	public void setInsets(Insets i)
	{
		insets = i;
	}
}
