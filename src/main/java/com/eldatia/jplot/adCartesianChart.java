package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;

/**
 * Base for charts drawn on a plane with a bottom and a left axis. The charts set the ranges and
 * data lists, call drawCartesianPlane and then place their data with getPixelAt.
 */
public abstract class adCartesianChart extends adChart implements adConstants {
    /* with autoscale the axis range takes in the zero line; off, it is used exactly as set */
    protected boolean x_autoscale = true, y_autoscale = true;

    /**
     * The raw ranges as set. drawCartesianPlane widens them through getRange, and getPixelAt only
     * ever reads the widened copies.
     */
    private float x_min = 0, x_max = 1, y_min = 0, y_max = 1;

    /* the ranges drawCartesianPlane worked out, which getPixelAt maps onto the bound */
    private float[] x_range = null, y_range = null;

    /* entry i is drawn at axis position i; an axis with no list shows numbers */
    private String[] x_data_list = null, y_data_list = null;

    private String[] axis_title = new String[4];
    /**
     * Indexed only by BOTTOM_AXIS and LEFT_AXIS. With two entries, those constants must be 0 or 1
     * or drawing throws.
     */
    private boolean[] major_tick = new boolean[2];
    private boolean horizontal_grid = false;
    private boolean vertical_grid = false;

    /**
     * A numeric axis is labelled at this many even intervals from its min to its max.
     */
    private static final int INTERVALS = 5;

    /* length of a tick mark and the gap between an axis and its labels */
    private static final int TICK = 5;

    public adCartesianChart() {
    }

    public adCartesianChart(int width, int height) {
        super(width, height);
    }

    /**
     * Shrinks the recommended bound to the plot area, leaving room for each axis's labels and
     * title and for the 3D depth, then draws the grid, the bottom and left axes, their ticks,
     * labels and titles. getPixelAt maps onto the plot area from here on.
     */
    public void drawCartesianPlane() {
        // Copied before bound is shrunk below, so the titles are still placed against the outer
        // edges.
        Rectangle area = new Rectangle(calculateRecommendBound());

        // The ranges come first, because the tick values and every getPixelAt call below depend on
        // them.
        x_range = getRange(x_min, x_max, x_autoscale);
        y_range = getRange(y_min, y_max, y_autoscale);

        float[] x_values = getTickValues(x_data_list, x_range);
        float[] y_values = getTickValues(y_data_list, y_range);
        adLabel[] x_labels = getTickLabels(x_data_list, x_values);
        adLabel[] y_labels = getTickLabels(y_data_list, y_values);

        // Label sizes are measured before the bound shrinks, since the margins are built from
        // them.
        int x_label_width = 0;
        int x_label_height = 0;
        int y_label_width = 0;

        for (int i = 0; i < x_labels.length; i++) {
            x_label_width = Math.max(x_label_width, x_labels[i].getWidth());
            x_label_height = Math.max(x_label_height, x_labels[i].getHeight());
        }
        for (int i = 0; i < y_labels.length; i++) {
            y_label_width = Math.max(y_label_width, y_labels[i].getWidth());
        }

        adLabel[] titles = new adLabel[4];

        for (int i = 0; i < titles.length; i++) {
            titles[i] = new adLabel(axis_title[i], T_CENTER);
            titles[i].setGraphics(g);
        }
        // the side titles read upward on the left and downward on the right
        titles[LEFT_AXIS].setRotation(-90);
        titles[RIGHT_AXIS].setRotation(90);

        int left = y_label_width + TICK + titles[LEFT_AXIS].getWidth();
        // The last bottom label is centred on the right end of the axis, so half of the widest one
        // must fit to its right.
        int right = depth + x_label_width / 2 + titles[RIGHT_AXIS].getWidth();
        // Only the top and the right leave room for the 3D depth.
        int top = depth + titles[TOP_AXIS].getHeight();
        int bottom = x_label_height + TICK + titles[BOTTOM_AXIS].getHeight();

        // Example: a bound with x 0 and width 300, with left 40 and right 20, becomes x 40 and
        // width 240.
        bound.x += left;
        bound.width -= left + right;
        bound.y += top;
        bound.height -= top + bottom;

        // y0 is the pixel row of the bottom axis; pixel y grows downward.
        int x0 = bound.x;
        int y0 = bound.y + bound.height;
        Color old_color = g.getColor();

        g.setColor(Color.lightGray);
        for (int i = 0; i < x_values.length && horizontal_grid; i++) {
            // Only the x of the point is used, so any y in range will do.
            int x = getPixelAt(x_values[i], y_range[0]).x;
            g.drawLine(x, bound.y, x, y0);
        }
        for (int i = 0; i < y_values.length && vertical_grid; i++) {
            int y = getPixelAt(x_range[0], y_values[i]).y;
            g.drawLine(x0, y, x0 + bound.width, y);
        }

        g.setColor(Color.black);
        g.drawLine(x0, y0, x0 + bound.width, y0);
        g.drawLine(x0, bound.y, x0, y0);

        for (int i = 0; i < x_values.length; i++) {
            int x = getPixelAt(x_values[i], y_range[0]).x;

            if (major_tick[BOTTOM_AXIS]) {
                g.drawLine(x, y0, x, y0 + TICK);
            }
            // Labels hang one tick length below the axis whether or not the tick is drawn.
            x_labels[i].setPosition(x, y0 + TICK);
            x_labels[i].setAlign(T_CENTER);
            x_labels[i].draw();
        }
        for (int i = 0; i < y_values.length; i++) {
            int y = getPixelAt(x_range[0], y_values[i]).y;

            if (major_tick[LEFT_AXIS]) {
                g.drawLine(x0 - TICK, y, x0, y);
            }
            // Right-aligned so that each label ends where its tick starts.
            y_labels[i].setPosition(x0 - TICK, y);
            y_labels[i].setAlign(M_RIGHT);
            y_labels[i].draw();
        }

        // each title stands at its own edge of the area, centred on the plot
        int center_x = bound.x + bound.width / 2;
        int center_y = bound.y + bound.height / 2;

        // The title's top stands one title height above the area's bottom edge.
        titles[BOTTOM_AXIS].setPosition(center_x, area.y + area.height
                                        - titles[BOTTOM_AXIS].getHeight());
        titles[TOP_AXIS].setPosition(center_x, area.y);
        titles[LEFT_AXIS].setPosition(area.x, center_y);
        titles[RIGHT_AXIS].setPosition(area.x + area.width, center_y);

        for (int i = 0; i < titles.length; i++) {
            titles[i].draw();
        }

        // The caller's colour is put back.
        g.setColor(old_color);
    }

    /**
     * The linear map of the ranges onto the plot area, x to the right and y upward. Valid after
     * drawCartesianPlane; values outside the ranges map outside the area.
     */
    public Point getPixelAt(float x, float y) {
        // y is flipped so the range minimum lands on the bottom edge. Example: bound y 20, height
        // 200, range 0 to 10; y 5 gives 20 + 200 - 100 = 120. getRange keeps both divisors from
        // being zero.
        return new Point(bound.x + Math.round((x - x_range[0]) * bound.width
                                              / (x_range[1] - x_range[0])),
                         bound.y + bound.height
                         - Math.round((y - y_range[0]) * bound.height
                                      / (y_range[1] - y_range[0])));
    }

    /**
     * With autoscale the range is widened to take in 0, since bars and areas are drawn from the
     * zero line. A range of no width is widened by one so that nothing divides by zero.
     */
    private float[] getRange(float min, float max, boolean autoscale) {
        // Example: 5 to 10 becomes 0 to 10, and -3 to -1 becomes -3 to 0.
        if (autoscale) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        // Example: 3 to 3 becomes 3 to 4; with autoscale, 0 to 0 becomes 0 to 1.
        if (min == max) {
            max = min + 1;
        }

        return new float[] { min, max };
    }

    private adLabel[] getTickLabels(String[] data_list, float[] values) {
        adLabel[] labels = new adLabel[values.length];
        // Up to two decimals with thousands grouping: 1234.5 shows as "1,234.5" and 2 shows as
        // "2".
        DecimalFormat format = new DecimalFormat("#,###.##");

        for (int i = 0; i < values.length; i++) {
            // values has one entry per list entry, so data_list[i] stays in bounds.
            if (data_list != null) {
                labels[i] = new adLabel(data_list[i]);
            } else {
                labels[i] = new adLabel(format.format(values[i]));
            }
            labels[i].setGraphics(g);
        }

        return labels;
    }

    /**
     * The axis positions that get a label: 0 to n - 1 for a data list of n entries, else the
     * ends and the even steps of the range.
     */
    private float[] getTickValues(String[] data_list, float[] range) {
        // The range is not used with a list, so the labels fall inside the plot only when it
        // covers 0 to n - 1.
        int count = (data_list != null) ? data_list.length : INTERVALS + 1;
        float[] values = new float[count];

        for (int i = 0; i < count; i++) {
            if (data_list != null) {
                values[i] = i;
            } else {
                // Example: the range 0 to 10 gives 0, 2, 4, 6, 8, 10.
                values[i] = range[0] + i * (range[1] - range[0]) / INTERVALS;
            }
        }

        return values;
    }

    public void setAxisTitle(int axis, String title) {
        // axis indexes a four-entry array, so it must be one of the four axis constants.
        axis_title[axis] = title;
    }

    public void setXAutoscale(boolean v) {
        x_autoscale = v;
    }
    public void setYAutoscale(boolean v) {
        y_autoscale = v;
    }

    public void setXDataList(String[] list) {
        // The array itself is kept, so later changes to it show on the next draw.
        x_data_list = list;
    }
    public void setYDataList(String[] list) {
        y_data_list = list;
    }

    public void setXMin(float min) {
        x_min = min;
    }
    public void setXMax(float max) {
        x_max = max;
    }
    public void setYMin(float min) {
        y_min = min;
    }
    public void setYMax(float max) {
        y_max = max;
    }

    public void setXRange(float min, float max) {
        x_min = min;
        x_max = max;
    }
    public void setYRange(float min, float max) {
        y_min = min;
        y_max = max;
    }

    /**
     * Tick marks at the label positions of BOTTOM_AXIS or LEFT_AXIS.
     */
    public void showMajorTick(int axis, boolean v) {
        major_tick[axis] = v;
    }

    /**
     * Grid lines across the plot at the horizontal axis's label positions.
     */
    public void showHorizontalGrid(boolean v) {
        horizontal_grid = v;
    }

    /**
     * Grid lines across the plot at the vertical axis's label positions.
     */
    public void showVerticalGrid(boolean v) {
        vertical_grid = v;
    }
}
