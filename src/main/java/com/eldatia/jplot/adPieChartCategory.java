/*
 * A pie-chart category that adds an explode flag, which adPieChart.draw reads to push the slice
 * outward. Each shorter constructor passes black color, a null font, black label color and false
 * explode to the fuller one.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;

public class adPieChartCategory extends adCategory
{
  public boolean explode;

  public adPieChartCategory()
  {
    super();
  }
 
  public adPieChartCategory(String name, float value)
  {
    this(name, value, Color.black);
  }

  public adPieChartCategory(String name, float value, Color color)
  {
    this(name, value, color, null);
  }
  
  public adPieChartCategory(String name, float value, Color color, Font font)
  {
    this(name, value, color, font, Color.black);
  }
  
  public adPieChartCategory(String name, float value, Color color, Font font, Color label_color)
  {
    this(name, value, color, font, label_color, false);
  }
  
  public adPieChartCategory(String name, float value, Color color, Font font, Color label_color, boolean explode)
  {
    super(name, value, color, font, label_color);
    this.explode = explode;
  }
}
