/*
 * Draws an area chart in which each series becomes a filled polygon that runs from the zero line
 * up through its category values and back down. draw paints the background and title, then scans
 * every category of every series for the value range. It sizes the x axis from the first series
 * and lays out the Cartesian plane. It then fills one polygon per series in series order, so later
 * series paint over earlier ones, and finishes with the legend.
 */
package com.eldatia.jplot;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;

public class adAreaChart extends adCartesianChart implements adConstants
{
	public adAreaChart()
	{
	}

	public adAreaChart(int width, int height)
	{
		super(width, height);
	}

	public adAreaChart(adCanvas canvas)
	{
		this(canvas.width, canvas.height);
		// Shares the given canvas's Graphics, so this chart paints onto the same surface.
		this.g = canvas.g;
	}

	public adAreaChart(Dimension d)
	{
		this(d.width, d.height);
	}

	public void draw()
	{
		if (g == null)
			return;

		drawBackground();
		drawTitle();

		float min_y = Float.MAX_VALUE;
		float max_y = Float.MIN_VALUE;

		int series_count = getSeriesCount();
		if (series_count == 0)
			return;

		for (int i = 0; i < getSeriesCount(); i++)
		{
			adSeries series = getSeries(i);
			for (int j = 0; j < series.getCategoryCount(); j++)
			{
				adCategory category = series.getCategory(j);
				if (category.value < min_y)
					min_y = category.value;
				if (max_y < category.value)
					max_y = category.value;
			}
		}

		setYMin(min_y);
		setYMax(max_y);
		setXMin(0);
		// Only the first series sets the x range; with 4 categories the axis runs from 0 to 3, one
		// unit per category index.
		setXMax(getSeries(0).getCategoryCount() - 1);
		setXDataList(new String[getSeries(0).getCategoryCount()]);
		drawCartesianPlane();

		for (int i = 0; i < getSeriesCount(); i++)
		{
			adSeries series = getSeries(i);
			float pre_value = series.getCategory(0).value;
			Polygon path = new Polygon();
			// The polygon opens and closes on the value-0 line at the first and last index, so the
			// filled area hangs from zero rather than from the axis minimum.
			Point p = getPixelAt(0, 0);
			
			// add the lower left point
			path.addPoint(p.x, p.y);

			for (int j = 0; j < series.getCategoryCount(); j++)
			{
				adCategory category = series.getCategory(j);
				p = getPixelAt(j, category.value);
				path.addPoint(p.x, p.y); 
			}

		        // Closing point straight below the last category, at value 0.
		        p = getPixelAt(series.getCategoryCount() - 1, 0);
		        path.addPoint(p.x, p.y);
			g.setColor(series.color);
			g.fillPolygon(path);
		}

		drawLegend();
	}
}
