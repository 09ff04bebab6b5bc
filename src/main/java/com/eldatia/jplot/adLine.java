/*
 * Draws a straight line between two stored points with a chosen width, color and dash pattern on
 * the canvas's graphics context. Endpoints come from the setters or from the draw overloads, which
 * copy coordinates into pt0 and pt1 before drawing, so a later plain draw repeats the last line.
 * Each draw builds a BasicStroke from the fields and puts the previous stroke back afterwards.
 */
package com.eldatia.jplot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

public class adLine extends adCanvas implements adConstants
{  
/************************************************************************
 *  
 *   Private members
 *  
 *************************************************************************/
  private float line_width = 1.0f;
  private int stroke_cap = BasicStroke.CAP_BUTT;
  /**
   * Bevel joins let the miter limit stay 0; BasicStroke rejects a limit below 1 when the join is
   * JOIN_MITER.
   */
  private int stroke_join = BasicStroke.JOIN_BEVEL;
  private float stroke_miter = 0.0f;
  private float dash_phase = 0.0f;
  private Color color = Color.black;
  /**
   * Indexed by pattern, so the pattern constants must be valid indexes here: a null dash array
   * draws solid, {10, 10} alternates 10-unit dashes and gaps, and the last puts a 2-unit dot
   * between 5-unit dashes with 5-unit gaps.
   */
  private float dash_pattern[][] = {
	null,
	{10.0f, 10.0f},
	{5.0f, 5.0f, 2.0f, 5.0f},	
  };
  private int pattern = SOLID_LINE;
  private Point pt0 = new Point();
  private Point pt1 = new Point();
/************************************************************************
 *  
 *   Public interface
 *  
 *************************************************************************/
public adLine(int width, int height)
{
  super(width, height);
}
public adLine(adCanvas canvas)
{
  this(canvas.width, canvas.height);
  g  = canvas.g;
}
public adLine(Dimension dimension)
{
  this(dimension.width, dimension.height);
}
public void draw()
{
  Graphics2D g2;
  Stroke saved_stroke;
  Stroke stroke;
  
  if( g == null) return;
  
  g2 = (Graphics2D)g;
  saved_stroke = g2.getStroke();
  
  stroke = new BasicStroke(line_width, stroke_cap,
	                   stroke_join, stroke_miter,
		           dash_pattern[pattern], dash_phase);
  
  g2.setStroke(stroke);
  // Only the stroke is restored below; this color stays set on the context.
  g2.setColor(color);
  g2.drawLine(pt0.x, pt0.y, pt1.x, pt1.y);
  g2.setStroke(saved_stroke);
}
public void draw(int x0, int y0, int x1, int y1)
{
  pt0.x = x0;
  pt0.y = y0;
  pt1.x = x1;
  pt1.y = y1;  
  draw();
}
/**
 * Copies the coordinates, so later changes to p0 or p1 do not move the line.
 */
public void draw(Point p0, Point p1)
{
  pt0.x = p0.x;
  pt0.y = p0.y;
  pt1.x = p1.x;
  pt1.y = p1.y;
  draw();
}
public Color getColor()
{
  return color;
}
public float getLineWidth()
{
  return line_width;
}
public void setColor(Color c)
{
  color = c;
}
public void setEndPoint(int x, int y)
{
  pt1.x = x;
  pt1.y = y;
}
public void setLineWidth(float line_width)
{
  this.line_width = line_width;
}
/**
 * Codes other than the two dash ones fall back to SOLID_LINE, so pattern only ever holds one of
 * three codes.
 */
public void setPattern(int pattern)
{
  switch(pattern)
  {
    case DASH_LINE:
    case DASH_DOT_LINE:
      this.pattern = pattern;
      break;
    default:
      this.pattern = SOLID_LINE;
      break;
  }
}
public void setStartPoint(int x, int y)
{
  pt0.x = x;
  pt0.y = y;
}

}
