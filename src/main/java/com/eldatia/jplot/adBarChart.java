/*
 * Draws a bar chart in which values are grouped by category name across all series, one cluster of
 * bars per name. draw collects every value into a table keyed by name, keeping first-seen name
 * order, and tracks the overall min and max. It sets the axis ranges for the chosen orientation
 * and draws the plane, then draws each group's bars side by side, or stacked when stacking is on.
 * Each bar is a 3D rectangle with an optional value label, and the legend is drawn last.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class adBarChart extends adCartesianChart implements adConstants
{
	/**
	 * VERTICAL puts category names on the x axis and values on the y axis; any other value swaps
	 * the axes.
	 */
	private int orientation = VERTICAL;
	/**
	 * When true, a group's bars share one full-width slot and are sorted by value before drawing.
	 */
	private boolean stack_bar_chart = false;
	/**
	 * When true, each bar gets a text label with its value.
	 */
	private boolean show_label = false;

	public adBarChart()
	{
	}

	public adBarChart(int width, int height)
	{
		super(width, height);
	}

	public adBarChart(adCanvas canvas)
	{
		this(canvas.width, canvas.height);
		this.g = canvas.g;
	}

	public adBarChart(Dimension d)
	{
		this(d.width, d.height);
	}

	public void draw()
	{
		if (g == null)
			return;

		drawBackground();
		drawTitle();

		int series_count = getSeriesCount();
		if (series_count == 0)
			return;

		float min = Float.MAX_VALUE;
		float max = Float.MIN_VALUE;

		Color c = null;
		Hashtable table = new Hashtable();
		Vector names = new Vector();
		
		for (int i = 0; i < series_count; i++)
		{
			adSeries series = getSeries(i);
			c = series.color;
			for (int j = 0; j < series.getCategoryCount(); j++)
			{
				adCategory category = series.getCategory(j);

				// With a single series each bar takes its category's own colour instead of the
				// series colour.
				if (series_count == 1)
					c = category.color;

				if (category.value < min)
					min = category.value;
				if (max < category.value)
					max = category.value;
				// Values are grouped by category name across all series, and names records each
				// name once in first-seen order to fix the group order on the axis.
				Vector v = (Vector) table.get(category.name);
				if (v == null)
				{
					v = new Vector();
					v.addElement(new adCategory(null, category.value, c));
					names.addElement(category.name);
					table.put(category.name, v);
				}
				else
				{
					v.addElement(new adCategory(null, category.value, c));
				}
			}
		}

		// Two extra slots leave a blank label at each end: 3 names give an array of 5, entries 1
		// to 3 filled and the axis spanning 0 to 4, so groups sit at 1, 2 and 3.
		String[] names_array = new String[names.size() + 2];
		for (int i = 0; i < names.size(); i++)
			names_array[i + 1] = (String) names.elementAt(i);

		if (orientation == VERTICAL)
		{
			setXDataList(names_array);
			setXMin(0);
			setXMax(names_array.length - 1);
			setYMin(min);
			setYMax(max);
		}
		else
		{
			setYDataList(names_array);
			setYMin(0);
			setYMax(names_array.length - 1);
			setXMin(min);
			setXMax(max);
		}

		drawCartesianPlane();
		
		float pre_value = 0;
		
		// Stacking makes the width divisor 1, so every bar in a group spans the whole slot.
		if (stack_bar_chart)
			series_count = 1;

		for (int i = 0; i < names.size(); i++)
		{
			Vector v = (Vector) table.get(names.elementAt(i));
			pre_value = 0;
			List categoryList = new LinkedList();
			// copy categories to sort in a list
			for (int k = 0; k < v.size(); k++)
			{
				categoryList.add(v.elementAt(k));
			}
			if (stack_bar_chart)
				sort(categoryList, ASCENDING_ORDER);
			for (int j = 0; j < categoryList.size(); j++)
			{
				adCategory category = (adCategory) categoryList.get(j);
				c = category.color;
			    // tmp_j is the bar's slot within its group; stacked or single-series bars all use
			    // slot 0.
			    int tmp_j = (stack_bar_chart || series_count == 1) ? 0 : j;
				int x = i;
				Point p1 = null;
				Point p2 = null;
				adLabel label = new adLabel();
				label.setGraphics(g);
			
				if (orientation == VERTICAL)
				{
					// Group i spans i+0.75 to i+1.25, centred on its label at i+1; with 2 series,
					// bar j=0 covers 0.75 to 1.0 and j=1 covers 1.0 to 1.25 for the first group.
					p1 = getPixelAt(x + 0.75f + (tmp_j * 0.5f) / 
						series_count, category.value);
					p2 = getPixelAt(x + 0.75f + ((tmp_j + 1) * 0.5f) / 
						series_count, pre_value);
					
					// Labels go 5 px past the bar end, below non-positive bars and above positive
					// ones.
					int label_shift;
					if (category.value <= 0)
					{
						label_shift = 5;
						label.setAlign(T_CENTER);
					}
					else
					{
						label_shift = -5;
						label.setAlign(B_CENTER);
					}
					
					label.setPosition((p1.x + p2.x) / 2, p1.y + label_shift);
					label.setNumberFormat("#,###.###");
					label.setText(String.valueOf(category.value));
				}
				else
				{
					// Horizontal mode mirrors the vertical slot maths with value and position
					// swapped, so group slots run up the y axis.
					p1 = getPixelAt(pre_value, x + 0.75f + 
						((tmp_j + 1) * 0.5f) / series_count);
					p2 = getPixelAt(category.value, x + 0.75f + (tmp_j * 0.5f) / 
						series_count);
										
					int label_shift;
					if (category.value <= 0)
					{
						label_shift = -5;
						label.setAlign(M_RIGHT);
					}
					else
					{
						label_shift = 5;
						label.setAlign(M_LEFT);
					}
					
					label.setPosition(p2.x + label_shift, (p1.y + p2.y) / 2);
					label.setNumberFormat("#,###.###");
					label.setText(String.valueOf(category.value));
					
				}
				g.setColor(c);
				
				// p1 and p2 may be in any order; draw3DRect flips negative width or height so the
				// rectangle still lands between them.
				draw3DRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y, depth);

				if (show_label)
					label.draw();

				// When stacking, the next bar in the group starts at this bar's value if it is
				// positive, otherwise at zero.
				if (stack_bar_chart)
				{
					if (category.value > 0)
						pre_value = category.value;
					else		
						pre_value = 0;
				}
				else
				{
					pre_value = 0;
				}
			}
		}
		drawLegend();
	}

	public boolean isShowLabel()
	{
		return show_label;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
	/**
	 * Read by draw, so it takes effect on the next draw call.
	 */
	public void setStackBarChart(boolean stack_bar_chart)
	{
		this.stack_bar_chart = stack_bar_chart;
	}

	public void showLabel(boolean show_label)
	{
		this.show_label = show_label;
	}

	// ASCENDING_ORDER sorts by increasing value, DESCENDING_ORDER by decreasing value; any other
	// order leaves the list as is
	private void sort(List categories, int order)  
	{
		Comparator comparator;
		
		switch (order)
		{
			case ASCENDING_ORDER:
				comparator = new adAscendingOrder();
				break;
	            case DESCENDING_ORDER:
				comparator = new adDescendingOrder();
				break;
	            default:
				return;
		}
		// Collections.sort is stable, so categories with equal values keep their order from the
		// table.
		Collections.sort(categories, comparator);
	}

	/**
	 * Orders adCategory objects by increasing value; equal values compare as 0.
	 */
	private static final class adAscendingOrder implements Comparator 
	{
		public int compare(Object o1, Object o2) 
		{
			float y1 = ((adCategory) o1).value;
			float y2 = ((adCategory) o2).value;
			return (y1 < y2 ? -1 : (y1 > y2 ? 1 : 0));
		}
	}

	/**
	 * Orders adCategory objects by decreasing value; equal values compare as 0.
	 */
	private static final class adDescendingOrder implements Comparator 
	{
		public int compare(Object o1, Object o2) 
		{
			float y1 = ((adCategory) o1).value;
			float y2 = ((adCategory) o2).value;
			return (y1 < y2 ? 1 : (y1 > y2 ? -1 : 0));
		}
	}
}
