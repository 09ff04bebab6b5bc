/*
 * Checks that labels and legends draw at the same place whatever graphics they are handed and
 * however often they draw. Each test draws one object onto fresh 200 by 100 images and compares
 * where a colour first shows up. That point is found by taking the first column with the colour
 * from adJPlotServletTest.firstColumn and then scanning down that column.
 */
package com.eldatia.jplot;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A label and a legend draw at the place they are given, however often and wherever they draw.
 */
public class adLabelTest {

    static BufferedImage image() {
        return new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    }

    /** Where img first holds colour c, scanning column by column. */
    static Point first(BufferedImage img, Color c) {
        // If c is absent, firstColumn gives -1 and getRGB throws, so each test draws c before
        // calling this.
        int x = adJPlotServletTest.firstColumn(img, c);
        for (int y = 0; y < img.getHeight(); y++) {
            if (img.getRGB(x, y) == c.getRGB()) {
                return new Point(x, y);
            }
        }
        return null;
    }

    @Test
    public void aLabelDrawnAgainOrOnAMovedGraphicsStandsAtTheSamePlaceOnIt() {
        adLabel label = new adLabel("Label", adLabel.M_CENTER);
        // White text on a new TYPE_INT_RGB image, which starts all black, so the first white pixel
        // marks the label.
        label.setColor(Color.white);
        label.setPosition(100, 50);
        BufferedImage once = image(), twice = image(), moved = image();

        label.setGraphics(once.getGraphics());
        label.draw();
        label.setGraphics(twice.getGraphics());
        label.draw();
        Graphics2D g = moved.createGraphics();
        // With the graphics translated by -50 the label must land 50 pixels further left, because
        // its position is taken in the graphics' own coordinates each time it draws.
        g.translate(-50, 0);
        label.setGraphics(g);
        label.draw();

        Point p = first(once, Color.white);
        assertEquals(p, first(twice, Color.white));
        assertEquals(new Point(p.x - 50, p.y), first(moved, Color.white));
    }

    @Test
    public void aLegendDrawnAgainStartsAtItsPositionAgain() {
        adPoint symbol = new adPoint(10, 10);
        symbol.setColor(Color.red);
        adLegend legend = new adLegend(200, 100);
        legend.addLegend("A", symbol);
        legend.setPosition(20, 50);
        BufferedImage once = image(), twice = image();

        // The legend and its symbol each get the new graphics; the second draw must start again
        // from (20, 50), so the first red pixel matches.
        legend.setGraphics(once.getGraphics());
        symbol.setGraphics(once.getGraphics());
        legend.draw();
        legend.setGraphics(twice.getGraphics());
        symbol.setGraphics(twice.getGraphics());
        legend.draw();

        assertEquals(first(once, Color.red), first(twice, Color.red));
    }
}
