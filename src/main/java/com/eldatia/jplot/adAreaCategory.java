/*
 * Holds a data point with explicit x and y coordinates on top of the base category's name, colour,
 * font and line colour. The shorter constructors all chain to the six-argument one, which defaults
 * both colours to black and the font to null.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;

public class adAreaCategory extends adCategory implements adConstants 
{
	public float x = 0;
	public float y = 0;

	public adAreaCategory(float x, float y) 
	{
		this(null, x, y, Color.black, null, Color.black);
	}

	public adAreaCategory(String name, float x, float y) 
	{
		this(name, x, y, Color.black, null, Color.black);
	}
  
	public adAreaCategory(String name, float x, float y, Color color) 
	{
		this(name, x, y, color, null, Color.black);
	}
  
	public adAreaCategory(String name, float x, float y, Color color, Font font) 
	{
		this(name, x, y, color, font, Color.black);
	}
  
	public adAreaCategory(String name, float x, float y, Color color, Font font, 
		Color line_color) 
	{
		// The inherited single value is fixed at 0, so the point's position is carried only by x
		// and y.
		super(name, 0, color, font, line_color);
		this.x = x;
		this.y = y;
	}
}
