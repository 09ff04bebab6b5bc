/*
 * Draws one chart marker at a pixel position on the graphics context it inherits from adCanvas.
 * Callers set shape, size, fill and colour with the setters, call setPosition, then call draw. For
 * a circle, draw paints an arc, and for any other shape it builds a Polygon with getShape, filling
 * or outlining either one according to the fill flag.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;

public class adPoint extends adCanvas implements adConstants {

    // attributes
    private int shape = BOX;
    private boolean fill_enabled = true;

    /**
     * Half-width in pixels: the radius of a circle, or the distance from the centre to the edges
     * or vertices of a polygon, so size 3 spans 6 pixels.
     */
    private int size = 3;
    /**
     * Stays null until setPosition is called, and both draw and getShape dereference it, so
     * setPosition must come before draw.
     */
    private Point position = null;

    private Color color = Color.black;

    // constructor
    public adPoint(int width, int height) {
        super(width, height);
    }

    public adPoint(adCanvas c) {
        this(c.width, c.height);
        // Shares the source canvas's graphics reference, so the point paints onto the same
        // surface.
        g = c.g;
    }

    public adPoint(Dimension d) {
        this(d.width, d.height);
    }

    // 
    // public methods
    // 

    public void draw() {
        if (g == null) {
            return;
        }

        g.setColor(color);

        // CIRCLE is the only shape drawn as an arc; every other value goes through getShape.
        if (shape == CIRCLE) {
            if (fill_enabled) {
                // The arc's bounding box is a 2*size square centred on position: size 3 at (10,10)
                // gives the box (7,7,6,6).
                g.fillArc(position.x - size, position.y - size, size + size,
                        size + size, 0, 360);
            } else {
                g.drawArc(position.x - size, position.y - size, size + size,
                        size + size, 0, 360);
            }
        } // polygon
        else {
            Polygon pgon = getShape();

            if (fill_enabled) {
                g.fillPolygon(pgon);
            } else {
                g.drawPolygon(pgon);
            }
        }
    }

    // return the shape
    private Polygon getShape() {
        Polygon p = new Polygon();

        // Unknown shape codes, including POINT and negatives, fall to the default one-pixel square.
        switch (shape) {
        case BOX:
            // Corners run clockwise on screen from the top-left: size 3 at (10,10) gives (7,7),
            // (13,7), (13,13), (7,13).
            p.addPoint(position.x - size, position.y - size);
            p.addPoint(position.x + size, position.y - size);
            p.addPoint(position.x + size, position.y + size);
            p.addPoint(position.x - size, position.y + size);
            break;

        case DIAMOND:
            p.addPoint(position.x, position.y - size);
            p.addPoint(position.x + size, position.y);
            p.addPoint(position.x, position.y + size);
            p.addPoint(position.x - size, position.y);
            break;

        case TRIANGLE:
            // The apex sits size pixels above the centre, and the base lies size pixels below it
            // and is 2*size wide.
            p.addPoint(position.x, position.y - size);
            p.addPoint(position.x + size, position.y + size);
            p.addPoint(position.x - size, position.y + size);
            break;

        default: // point
            // This case ignores size and always yields a square one pixel wide whose top-left
            // corner is at position.
            p.addPoint(position.x, position.y);
            p.addPoint(position.x + 1, position.y);
            p.addPoint(position.x + 1, position.y + 1);
            p.addPoint(position.x, position.y + 1);
        }

        return p;
    }

    // 
    // getters
    // 
    public int getSize() {
        return size;
    }

    public boolean isFill() {
        return fill_enabled;
    }

    // 
    // setters
    // 
    public void setColor(Color c) {
        color = c;
    }

    public void setFill(boolean b) {
        fill_enabled = b;
    }

    public void setPosition(int x, int y) {
        position = new Point(x, y);
    }

    public void setShape(int s) {
        shape = s;
    }

    public void setSize(int s) {
        size = s;
    }
}
