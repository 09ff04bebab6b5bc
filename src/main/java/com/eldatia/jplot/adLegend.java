/*
 * Draws a legend as a row or a column of entries, each a symbol followed by its text, starting at
 * a settable point on the canvas's graphics context. addLegend appends to two parallel vectors
 * that draw walks by the same index, drawing each symbol at the current point and an adLabel to
 * its right, then stepping the point along the chosen orientation. The point is put back after the
 * loop, so each draw starts at the same place.
 */
package com.eldatia.jplot;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

public class adLegend extends adCanvas implements adConstants
{
/************************************************************************
 *  
 *   Private members
 *  
 *************************************************************************/
  private Vector names = new Vector();
  /**
   * Kept the same length as names by addLegend, since draw reads both at each index.
   */
  private Vector symbols = new Vector();
  private int orientation = VERTICAL;
  /**
   * Start of the next entry. draw advances this point past each entry and resets it at the end.
   */
  private Point position = new Point();
/************************************************************************
 *  
 *   Public interface
 *  
 *************************************************************************/
public adLegend(int width, int height)
{
  super(width, height);
}
public adLegend(adCanvas canvas)
{
  this(canvas.width, canvas.height);
  g  = canvas.g;
}
public adLegend(Dimension dimension)
{
  this(dimension.width, dimension.height);
}
public void addLegend(String text, adPoint symbol)
{
  names.addElement(text);
  symbols.addElement(symbol);
}
public void draw()
{
  int index;

  final int space_x = 3;
  final int space_y = 5;

  if( g == null) return;
  
  int nitems = names.size();
  
  if(nitems == 0) return;
  
  String name;
  adPoint symbol;
  adLabel label = new adLabel();
  label.setGraphics(g);
  Point start = new Point(position);
  
  for(index = 0; index < nitems; ++index)
  {
    name = (String)names.elementAt(index);
    symbol = (adPoint)symbols.elementAt(index);
    
    label.setText(name);
    
    int dx = symbol.getSize() + space_x;

    symbol.setPosition(position.x, position.y);
    symbol.draw();
		 
    label.setPosition(position.x + dx, position.y);
    // M_LEFT puts the label's vertical middle on the symbol's y, dx pixels to its right.
    label.setAlign(adLabel.M_LEFT);
    label.draw();

    // HORIZONTAL lays the entries out side by side, anything else stacks them
    if(orientation == HORIZONTAL)
    {
      // Example: symbol size 6 and label width 30 give a step of 9 + 30 + 5 + 6 = 50.
      position.x += dx + label.getWidth() + space_y + symbol.getSize();
    }
    else
    {
      // Rows step by the larger of symbol size and label height, plus 5; a label 14 high beside a
      // size-6 symbol steps 19.
      int dy = (symbol.getSize() < label.getHeight()) 
	  		? label.getHeight() : symbol.getSize();    
      position.y += dy + space_y;
    }
  } 
  position = start;
}
public void setOrientation(int orientation)
{
  this.orientation = orientation;
}
public void setPosition(int x, int y)
{
  position = new Point(x, y);
}

}
