/*
 * Checks the plane's range rules and label placement on a 300 by 300 image. Each test builds a
 * fresh chart through plane(), sets ranges or a data list, and calls drawCartesianPlane. It then
 * compares getPixelAt against the bound that call shrank, or reads pixels back from the image the
 * chart drew on, so the drawing must come before any reading.
 */
package com.eldatia.jplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The rules of the plane that the bar, area, hi-lo and XY charts draw on.
 */
public class adCartesianChartTest {
    /**
     * One image serves both as the chart's drawing surface and as the source of the pixel checks;
     * JUnit makes a new test instance, and so a new image, for each test.
     */
    private BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);

    private adCartesianChart plane() {
        // The abstract chart gets an empty draw, so only drawCartesianPlane paints; graphics are
        // set before drawing because the tick labels are handed g when they are made.
        adCartesianChart chart = new adCartesianChart(300, 300) {
            public void draw() {
            }
        };
        chart.setGraphics(img.getGraphics());
        chart.drawBackground();
        return chart;
    }

    /**
     * The pixel row of the x axis, which is where getPixelAt puts y_range[0].
     */
    private int bottom(adCartesianChart c) {
        return c.bound.y + c.bound.height;
    }

    @Test
    public void autoscaleTakesInZeroAndAnExplicitRangeIsUsedAsSet() {
        // With autoscale on, x 2..4 widens to 0..4 and y 5..10 to 0..10, so (0, 0) is the plot's
        // bottom left corner and (4, 10) its top right.
        adCartesianChart chart = plane();
        chart.setXRange(2, 4);
        chart.setYRange(5, 10);
        chart.drawCartesianPlane();
        assertEquals(chart.bound.x, chart.getPixelAt(0, 0).x);
        assertEquals(bottom(chart), chart.getPixelAt(0, 0).y);
        assertEquals(chart.bound.y, chart.getPixelAt(0, 10).y);
        assertEquals(chart.bound.x + chart.bound.width, chart.getPixelAt(4, 0).x);

        chart = plane();
        chart.setXRange(2, 4);
        chart.setYRange(5, 10);
        chart.setXAutoscale(false);
        chart.setYAutoscale(false);
        chart.drawCartesianPlane();
        // With autoscale off the set range is the whole axis: (2, 5) is the bottom left corner and
        // (4, 10) the top.
        assertEquals(chart.bound.x, chart.getPixelAt(2, 5).x);
        assertEquals(bottom(chart), chart.getPixelAt(2, 5).y);
        assertEquals(chart.bound.y, chart.getPixelAt(4, 10).y);
        // a value outside the range maps outside the area
        assertTrue(chart.getPixelAt(0, 0).y > bottom(chart));
        assertTrue(chart.getPixelAt(0, 0).x < chart.bound.x);
    }

    @Test
    public void aRangeOfNoWidthIsWidened() {
        adCartesianChart chart = plane();
        chart.setYAutoscale(false);
        // getRange turns 3..3 into 3..4, so 3 maps to the bottom and 4 exactly to bound.y, still
        // inside the area.
        chart.setYRange(3, 3);
        chart.drawCartesianPlane();
        assertEquals(bottom(chart), chart.getPixelAt(0, 3).y);
        assertTrue(chart.getPixelAt(0, 4).y >= chart.bound.y);
    }

    @Test
    public void aDataListPutsEntryIAtPositionIAndNullEntriesDrawNothing() {
        adCartesianChart chart = plane();
        // Five entries give tick values 0 to 4, and 0..4 with autoscale stays 0..4, so entry i
        // lands on pixel column getPixelAt(i, 0); only the odd entries hold text.
        chart.setXDataList(new String[] { null, "WW", null, "WW", null });
        chart.setXRange(0, 4);
        chart.drawCartesianPlane();

        int y = bottom(chart);
        for (int i = 0; i < 5; i++) {
            int x = chart.getPixelAt(i, 0).x;
            boolean ink = false;
            // Labels start TICK pixels below the axis, and no tick marks are on by default, so
            // rows 2 to 24 below the axis take in the label text only.
            for (int dy = 2; dy < 25; dy++) {
                ink |= img.getRGB(x, y + dy) != Color.white.getRGB();
            }
            // A null entry must leave its column blank and a "WW" entry must put ink in it.
            assertEquals("position " + i, i % 2 == 1, ink);
        }
    }
}
