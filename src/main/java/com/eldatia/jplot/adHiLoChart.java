/*
 * Draws a high-low chart from the first series only: one vertical bar per category from its low to
 * its high, plus a small square at its value. draw paints the background and title, scans the
 * categories to set the axes and x labels, draws the plane, then the bars, then the legend. Each
 * category in that series must be an adHiLoCategory, or the cast throws.
 */
package com.eldatia.jplot;

import java.awt.Dimension;
import java.awt.Point;

public class adHiLoChart extends adCartesianChart implements adConstants {
    public adHiLoChart() {
    }
    public adHiLoChart(int dx, int dy) {
        super(dx, dy);
    }
    /**
     * Copies the size and graphics context of an existing canvas, so the chart draws on the same
     * surface.
     */
    public adHiLoChart(adCanvas canvas) {
        this(canvas.width, canvas.height);

        g = canvas.g;
    }
    public adHiLoChart(Dimension dim) {
        this(dim.width, dim.height);
    }

    public void draw() {
        if (g == null) {
            return;
        }

        drawBackground();
        drawTitle();

        float min_y = Float.MAX_VALUE;
        float max_y = -Float.MAX_VALUE;

        // With no series, only the background and title are drawn.
        if (getSeriesCount() == 0) {
            return;
        }

        adSeries series = getSeries(0);

        // Two extra slots stay null at index 0 and at the end, so the categories sit at x = 1..n
        // with an empty margin on each side. For example, 3 categories give length 5, names at
        // 1..3 and XMax 4.
        String[] x_list = new String[series.getCategoryCount() + 2];

        for (int i = 0; i < series.getCategoryCount(); i++) {
            adHiLoCategory category =
                    (adHiLoCategory) series.getCategory(i);

            if (category.low < min_y) {
                min_y = category.low;
            }
            if (max_y < category.high) {
                max_y = category.high;
            }

            x_list[i + 1] = category.name;
        }

        // The y axis spans 0 to the largest high.
        setYMin(0);
        setYMax(max_y);
        setXMin(0);
        setXMax(x_list.length - 1);
        setXDataList(x_list);

        drawCartesianPlane();

        for (int i = 0; i < series.getCategoryCount(); i++) {
            adHiLoCategory category =
                    (adHiLoCategory) series.getCategory(i);

            Point high_point = getPixelAt(i + 1, category.high);
            Point low_point = getPixelAt(i + 1, category.low);
            Point value_point = getPixelAt(i + 1, category.value);

            g.setColor(category.color);
            // The bar is 6 pixels wide, centred on the category's x pixel, and runs from the high
            // point to the low point. Its height is positive as long as higher values map to
            // smaller pixel y.
            g.fillRect(high_point.x - 3, high_point.y, 6, low_point.y - high_point.y);
            // The 10x10 value square has its top-left corner at the value pixel, so it sits to the
            // right of and below that point rather than centred on it.
            g.fillRect(value_point.x, value_point.y, 10, 10);
        }

        drawLegend();
    }
}
