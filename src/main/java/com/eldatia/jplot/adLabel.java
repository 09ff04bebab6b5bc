/*
 * Draws one text string on a graphics context, optionally reformatted as a number, rotated by a
 * whole number of degrees and placed by one of nine alignment codes. draw asks getBaseline to move
 * a copy of the anchor point to where the text's baseline starts, then translates and rotates a
 * copy of the context's transform so that drawing at the origin lands there, and restores
 * transform, font and color afterwards. getWidth and getHeight give the size of the rotated text's
 * bounding box from the same font metrics. A context must be set with setGraphics first; until
 * then draw does nothing and both sizes are 0.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;

public class adLabel 
{
  /**
   * Alignment codes tell getBaseline which point of the text the position names: with B_ it is on
   * the baseline, with M_ half a line height above it, with T_ a full line height above it, and
   * _LEFT, _CENTER and _RIGHT put it at the start, middle or end of the text. Any other value is
   * handled like M_CENTER.
   */
  public static final int B_LEFT = 1;
  public static final int B_CENTER = 2;
  public static final int B_RIGHT = 3;
  public static final int M_LEFT = 4;
  public static final int M_CENTER = 5;
  public static final int M_RIGHT = 6;
  public static final int T_LEFT = 7;
  public static final int T_CENTER = 8;
  public static final int T_RIGHT = 9;
/************************************************************************
 *  
 *   Private members
 *  
 *************************************************************************/
  private Font font = null;
  private int align = M_CENTER;
  /**
   * Degrees, converted with Math.toRadians; in the default y-down device space positive angles
   * turn the text clockwise.
   */
  private int rotate_angle = 0;
  /**
   * DecimalFormat pattern; when set, text is parsed as a double and replaced by its formatted form
   * before measuring or drawing.
   */
  private String number_format = null;
  /**
   * Used for both font metrics and drawing; draw casts it to Graphics2D.
   */
  private Graphics g = null;
  private String text = null;
  private Color color = Color.black;
  /**
   * Anchor point named by align, in the coordinates of the context's current transform.
   */
  private Point position = new Point();
/************************************************************************
 *  
 *   Public interface
 *  
 *************************************************************************/
public adLabel()
{
}
public adLabel(String s)
{
  text = s;
}
public adLabel(String s, int align)
{
  text = s;
  this.align = align;
}
public void draw()
{
  Graphics2D g2;
  Point base;
  AffineTransform saved_trans;
  AffineTransform trans;
  Font saved_font;
  Color saved_color;
  
  // Without a context or text there is nothing to measure or draw, so the call returns quietly.
  if( g == null || text == null) return;
  
  g2 = (Graphics2D)g;
  /*
   * Compute the position of the baseline 
   */

  base = new Point(position);
  // Shifts base in place by the alignment offset, leaving the stored position unchanged.
  getBaseline(base);

  /* 
   * Save the transform
   * Save the current font
   * Save the color
   */  
  saved_trans = g2.getTransform();
  // Font, color and transform are all changed below, so they are saved to hand the caller's
  // context back as it was.
  saved_font = g2.getFont();
  saved_color = g2.getColor();

  /*
   * Setup the affine transform 
   */
  trans = new AffineTransform(saved_trans);
  // Translate then rotate, so the text turns about the computed baseline start. Both add to the
  // existing transform, and the old one is restored below.
  trans.translate(base.x, base.y);
  trans.rotate(Math.toRadians(rotate_angle));

  /* 
   * Setup the graphics context
   */
  g2.setTransform(trans);

  /*
   * Format the string item
   */
  if( number_format != null)
  {
    // text already holds the string formatted by getBaseline; if that string no longer parses as a
    // double, the exception is ignored and it is drawn as it stands.
    try { 
	DecimalFormat nf = new DecimalFormat(number_format);
      	double d = Double.valueOf(text).doubleValue();
      	text = nf.format(d);
    } catch(Exception exc) { }
  }
  
  g2.setColor(color);
  g2.setFont(font);

  /*
   * Draw the string
   */
  
  g2.drawString(text, 0, 0);

  /*
   * Restore graphics context
   */
   
  g2.setFont(saved_font);
  g2.setColor(saved_color);
  g2.setTransform(saved_trans);
}
public int getAlign()
{
  return align;
}
/**
 * Moves the given point from the anchor named by align to the start of the baseline, shifting
 * along the text direction (cos, sin of the angle) for width and along its perpendicular for
 * height. Example, M_CENTER at 0 degrees with w = 40 and h = 12: x = 100 becomes 80 and y = 50
 * becomes 56. Each compound assignment truncates its double result to int, and w/2 and h/2 are
 * integer divisions.
 */
private void getBaseline(Point position)
{
  float angle;
  
  if( g == null)
  { 
    return;
  }
  
  FontMetrics fm = getFontMetrics();  
  int w = 0;
  int h = 0;

  if(text != null)
  {
    // text is overwritten with the formatted value, so the width measured here matches the string
    // draw prints.
    if(number_format != null)
    {
      try { 
	  DecimalFormat nf = new DecimalFormat(number_format);
      	  double d = Double.valueOf(text).doubleValue();
      	  text = nf.format(d);
      } catch(Exception exc) { }
    }
    w = fm.stringWidth(text);
    h = fm.getHeight();
  }
    
  angle = (float)Math.toRadians(rotate_angle);

  switch (align)
  {
    case B_LEFT:
         break;
    case B_CENTER:
         position.x -= ((w/2) * Math.cos(angle));
         position.y -= ((w/2) * Math.sin(angle));
         break;
    case B_RIGHT:
         position.x -= (w * Math.cos(angle));
         position.y -= (w * Math.sin(angle));
         break;
    case M_LEFT:
         position.x -= ((h/2) * Math.cos((Math.PI/2)-angle));
         position.y += ((h/2) * Math.sin((Math.PI/2)-angle));
         break;
    case M_CENTER:
         position.x -= ((w/2) * Math.cos(angle) + 
	 		(h/2)  * Math.cos((Math.PI/2)-angle));
         position.y -= ((w/2) * Math.sin(angle) -
	 		(h/2) * Math.sin((Math.PI/2)-angle));
         break;
    case M_RIGHT:
         position.x -= (w * Math.cos(angle) + 
	 		(h/2)  * Math.cos((Math.PI/2)-angle));
         position.y -= (w * Math.sin(angle) -
	 		(h/2) * Math.sin((Math.PI/2)-angle));
         break;
    case T_LEFT:
         position.x -= (h * Math.cos((Math.PI/2)-angle));
         position.y += (h * Math.sin((Math.PI/2)-angle));
         break;
    case T_CENTER:
         position.x -= ((w/2) * Math.cos(angle) + 
	 		h  * Math.cos((Math.PI/2)-angle));
         position.y -= ((w/2) * Math.sin(angle) -
	 		h * Math.sin((Math.PI/2)-angle));
         break;
    case T_RIGHT:
         position.x -= (w * Math.cos(angle) + 
	 		h  * Math.cos((Math.PI/2)-angle));
         position.y -= (w * Math.sin(angle) -
	 		h * Math.sin((Math.PI/2)-angle));
         break;
    default:
         position.x -= ((w/2) * Math.cos(angle) + 
	 		(h/2)  * Math.cos((Math.PI/2)-angle));
         position.y -= ((w/2) * Math.sin(angle) -
	 		(h/2) * Math.sin((Math.PI/2)-angle));
         break;
  }
}
public Color getColor()
{
  return color;
}
public Font getFont()
{
  return font;
}
/**
 * Uses the label's font, or the context's current font when none is set; null without a context,
 * which every caller rules out by checking g first.
 */
private FontMetrics getFontMetrics()
{
  if (g == null) 
  { 
    return null;
  }
  else if(font == null) 
  {
    return(g.getFontMetrics());
  }
  else 
  {
    return(g.getFontMetrics(font));
  }
}
public Graphics getGraphics()
{
  return g;
}
/**
 * Height of the rotated text's box, w·|sin θ| + h·|cos θ| with cos written as sin(π/2 − θ): the
 * line height at 0 degrees, the text width at 90, so w = 40, h = 12 at 90 gives 40. The cast
 * truncates the sum.
 */
public int getHeight()
{
  FontMetrics fm;
  
  if(g == null || text == null) 
  {
    return 0;
  }
  
  if( number_format != null)
  {
    try { 
	DecimalFormat nf = new DecimalFormat(number_format);
      	double d = Double.valueOf(text).doubleValue();
      	text = nf.format(d);
      }
      catch(Exception exc) { }
  }
  
  fm = getFontMetrics();
  
  float w = fm.stringWidth(text);
  float h = fm.getHeight();
  
  float theta = (float)Math.toRadians(rotate_angle);
  
  return( (int)(float)(w*Math.abs(Math.sin(theta)) +
      h*Math.abs(Math.sin((Math.PI/2)-theta))) );
}
public String getNumberFormat()
{
  return number_format;
}
/**
 * Returns the stored object itself, so changing it moves the label.
 */
public Point getPosition()
{
  return position;
}
public int getRotation()
{
  return rotate_angle;
}
public String getText()
{
  return text;
}
/**
 * Width of the rotated text's box, w·|cos θ| + h·|sin θ|; w = 40, h = 12 at 90 degrees gives 12.
 */
public int getWidth()
{
  FontMetrics fm;
  
  if( g == null || text == null) 
  {
    return 0;
  }
  
  if( number_format != null)
  {
    try { 
	DecimalFormat nf = new DecimalFormat(number_format);
      	double d = Double.valueOf(text).doubleValue();
      	text = nf.format(d);
    } catch(Exception exc) { }
  }

  fm = getFontMetrics();

  float w = fm.stringWidth(text);
  float h = fm.getHeight();
  
  float theta = (float)Math.toRadians(rotate_angle);
  
  return( (int)(float)(w*Math.abs(Math.cos(theta)) + 
             h*Math.abs(Math.cos((Math.PI/2)-theta))) );
}
public void setAlign(int align)
{
  this.align = align;
}
public void setColor(Color c)
{
  this.color = c;
}
public void setFont(Font font)
{
  this.font = font;
}
public void setGraphics(Graphics g)
{
  this.g = g;
}
public void setNumberFormat(String format)
{
  number_format = format;
}
public void setPosition(int x, int y)
{
  // A new Point, so one passed earlier to setPosition(Point) is no longer shared.
  position = new Point(x, y);
}
public void setPosition(Point p)
{
  // Keeps the caller's Point object; draw shifts a copy of it to the baseline.
  position = p;
}
public void setRotation(int angle)
{
  rotate_angle = angle;
}
public void setText(String s)
{
  text = s;
}

}
