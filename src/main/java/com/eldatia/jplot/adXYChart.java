package com.eldatia.jplot;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

// The XY chart is a Cartesian chart with the added ability to specify 
// the (x, y) coordinate of data points on the plane
public class adXYChart extends adCartesianChart implements adConstants {
    // 
    // attributes
    // 
    private Point2D.Float axis_min = new Point2D.Float();
    private Point2D.Float axis_max = new Point2D.Float();

    // flags
    private boolean auto_scale = true;

    private String xy_label_format = "###,###.##";

    // 
    // constructor
    // 
    public adXYChart() {
        super();
    }

    public adXYChart(int width, int height) {
        super(width, height);
    }

    public adXYChart(adCanvas c) {
        this(c.width, c.height);
        g = c.g;
    }

    public adXYChart(Dimension d) {
        this(d.width, d.height);
    }

    // 
    // public methods
    // 

    // render the XY plot
    public void draw() {
        //
        // prepare chart
        // 
        if (g == null) {
            return;
        }

        // fill in the background
        drawBackground();

        // draw all known objects
        drawTitle();

        // find min & max limits
        Point2D.Float min = new Point2D.Float(Float.MAX_VALUE, Float.MAX_VALUE);
        // Starting min at the largest float and max at its negation lets the first point overwrite
        // both; with no data they stay inverted.
        Point2D.Float max = new Point2D.Float(-Float.MAX_VALUE, -Float.MAX_VALUE);

        for (int i = 0; i < getSeriesCount(); i++) {
            adCurve s = (adCurve) getSeries(i);
            // foreach value in each series
            for (int j = 0; j < s.getCategoryCount(); j++) {
                adXYCategory c = (adXYCategory) s.getCategory(j);

                if (c.x < min.x) {
                    min.x = c.x;
                }
                if (c.y < min.y) {
                    min.y = c.y;
                }

                if (max.x < c.x) {
                    max.x = c.x;
                }
                if (max.y < c.y) {
                    max.y = c.y;
                }
            }
        }

        // update maxs and mins 
        axis_min = min;
        axis_max = max;

        // if it's supposed to autoscale, do so
        if (x_autoscale) {
            setXMin(axis_min.x);
            setXMax(axis_max.x);
        }
        if (y_autoscale) {
            setYMin(axis_min.y);
            setYMax(axis_max.y);
        }

        // show major ticks
        showMajorTick(BOTTOM_AXIS, true);
        showMajorTick(LEFT_AXIS, true);

        // create cartesian plane
        drawCartesianPlane();

        // trace the given values onto the chart
        for (int i = 0; i < getSeriesCount(); i++) {
            adCurve s = (adCurve) getSeries(i);

            // connect the categories in the series
            if (s.getCategoryCount() != 0) {
                adXYCategory c = (adXYCategory) s.getCategory(0);
                Point last_point = getPixelAt(c.x, c.y);

                // set up initial point
                adPoint p = new adPoint(this);
                p.setShape(c.getPointShape());
                p.setColor(c.color);
                p.setSize(c.getPointSize());

                // draw lines through the rest of the series
                for (int j = 1; j < s.getCategoryCount() && s.isConnectPoint(); j++) {
                    adXYCategory c1 = (adXYCategory) s.getCategory(j);
                    Point current_point = getPixelAt(c1.x, c1.y);

                    // draw line
                    adLine l = new adLine(this);
                    l.setLineWidth(s.getLineWidth());
                    l.setPattern(s.getLinePattern());
                    l.setColor(s.color);
                    l.draw(last_point.x, last_point.y, current_point.x,
                            current_point.y);

                    // The segment end becomes the next start, so consecutive categories are joined
                    // in insertion order, not sorted by x.
                    last_point.x = current_point.x;
                    last_point.y = current_point.y;
                }
            }
        }

        // draw value markers on the chart. This is done last as to
        // not be overlapped by a line
        for (int i = 0; i < getSeriesCount(); i++) {
            adSeries s = getSeries(i);

            // foreach value in each series
            for (int j = 0; j < s.getCategoryCount(); j++) {
                adXYCategory c = (adXYCategory) s.getCategory(j);
                Point current_point = getPixelAt(c.x, c.y);

                // plot point
                adPoint p = new adPoint(this);
                p.setPosition(current_point.x, current_point.y);
                p.setShape(c.getPointShape());
                p.setColor(c.color);
                p.setSize(c.getPointSize());
                p.draw();

                // draw point label next to the point, if specified
                if (c.getPointLabelFormat() != POINT_LABEL_NONE) {
                    String lbl = null;
                    String coordinates = null;

                    try {
                        // If formatting throws, coordinates stays null and labels built from it
                        // contain no values.
                        NumberFormat decimal_format = new DecimalFormat(
                                xy_label_format);
                        coordinates = (new StringBuffer("(")).append(
                                decimal_format.format(c.x)).append(", ")
                                .append(decimal_format.format(c.y)).append(")")
                                .toString();
                    } catch (Exception e) {
                    }

                    // if only showing values
                    if (c.getPointLabelFormat() == POINT_LABEL_XY) {
                        lbl = coordinates;
                    } // if only showing label
                    else if (c.getPointLabelFormat() == POINT_LABEL_NAME) {
                        lbl = c.name;
                    } // if showing name and values
                    else if (c.getPointLabelFormat() == POINT_LABEL_FULL) {
                        // String.valueOf turns a null name into the text "null" instead of
                        // failing.
                        lbl = (new StringBuffer(String.valueOf(c.name))).append(
                                coordinates).toString();
                    }

                    adLabel l = new adLabel(lbl);
                    l.setGraphics(g);

                    if (c.getPointLabelPosition() == POINT_LABEL_POSITION_TOP) {
                        // The 3 pixel gap plus the marker size keeps the label clear of the
                        // marker; a size 5 point puts it 8 pixels away.
                        l.setPosition(current_point.x, current_point.y
                                - p.getSize() - 3);
                        l.setAlign(B_CENTER);
                    } else if (c.getPointLabelPosition() == POINT_LABEL_POSITION_BOTTOM) {
                        l.setPosition(current_point.x, current_point.y
                                + p.getSize() + 3);
                        l.setAlign(T_CENTER);
                    } else if (c.getPointLabelPosition() == POINT_LABEL_POSITION_LEFT) {
                        l.setPosition(current_point.x - p.getSize() - 3,
                                current_point.y);
                        l.setAlign(M_RIGHT);
                    } else if (c.getPointLabelPosition() == POINT_LABEL_POSITION_RIGHT) {
                        l.setPosition(current_point.x + p.getSize() + 3,
                                current_point.y);
                        l.setAlign(M_LEFT);
                    }

                    // Any other position leaves the label at its default position and
                    // alignment.
                    l.draw();
                }
            }
        }

        drawLegend();
    }

}
