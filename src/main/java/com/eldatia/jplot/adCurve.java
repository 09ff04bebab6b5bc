/*
 * A series of x/y points drawn as a curve, adding a line pattern, a line width and whether points
 * are connected. Each point is wrapped in an adXYCategory and stored through the inherited
 * addCategory. All constructors delegate to the three-argument one, which defaults to colour black
 * with a null name and font.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;

public class adCurve extends adSeries {
    private boolean fill_point = true;
    private boolean connect_point = true;

    /**
     * The defaults give a solid line of width 1.
     */
    private int line_pattern = adConstants.SOLID_LINE;
    private float line_width = 1;
    private Color line_color = Color.black;

    public adCurve() {
        this(null, Color.black, null);
    }
    public adCurve(String name) {
        this(name, Color.black, null);
    }
    public adCurve(String name, Color color) {
        this(name, color, null);
    }
    public adCurve(String name, Color color, Font font) {
        super(name, color, font);
    }

    public void addPoint(float x, float y) {
        addCategory(new adXYCategory(x, y));
    }
    /**
     * The coordinates are copied as floats, so later changes to p do not alter the stored point.
     */
    public void addPoint(Point2D.Float p) {
        addCategory(new adXYCategory(p.x, p.y));
    }

    public int getLinePattern() {
        return line_pattern;
    }
    public float getLineWidth() {
        return line_width;
    }

    public boolean isConnectPoint() {
        return connect_point;
    }

    public void setConnectPoint(boolean v) {
        connect_point = v;
    }

    /**
     * Takes one of the line-type codes from adConstants: SOLID_LINE, DASH_LINE or DASH_DOT_LINE.
     */
    public void setLinePattern(int type) {
        line_pattern = type;
    }
    public void setLineWidth(float width) {
        line_width = width;
    }
}
