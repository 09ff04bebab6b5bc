/*
 * Abstract base for charts that keeps a list of series, an optional title label and legend
 * settings on top of a drawing canvas. The addCategory calls go to the current series and create
 * one on first use, so data can be added without first making a series. calculateRecommendBound
 * works out the plot area inside the insets and below the title. The sized constructor and
 * setDimension run it, so a title set later reserves its height only after the bound is
 * recomputed. Subclasses call drawTitle and drawLegend, which do nothing while no graphics context
 * is set.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public abstract class adChart extends adCanvas implements adConstants {
    /* chart title */
    private adLabel title = null;
    /**
     * Stays null until the first drawTitle call sets it, and is kept after that, so later changes
     * to width or insets do not move the title.
     */
    private Point title_position = null;

    /* legend */
    private boolean show_legend = false;
    private Point legend_position = null;

    /* all series of the chart */
    private Vector list_of_series = new Vector();

    /**
     * Series that addCategory appends to; each addSeries call replaces it, so the most recently
     * added series stays current.
     */
    private adSeries current_series = null;

    /* charts need this */
    protected int depth = 0;

    /* the bound of chart */
    protected Rectangle bound = null;
    /**
     * Gap in pixels left between the title and the top of the bound in calculateRecommendBound.
     */
    private int space = 3;

    private boolean enable_bg = true;

    /* the position of chart */
    private Point position = new Point(0, 0);

    /**
     * This constructor leaves bound null until setDimension or calculateRecommendBound runs.
     */
    public adChart() {
    }

    public adChart(int width, int height) {
        super(width, height);

        calculateRecommendBound();
    }

    /**
     * The three addCategory overloads create a first series lazily, so a chart filled only through
     * them ends up with a single series.
     */
    public void addCategory(adCategory category) {
        if (current_series == null) {
            addSeries();
        }

        current_series.addCategory(category);
    }

    public void addCategory(String name, float value, Color color) {
        if (current_series == null) {
            addSeries();
        }

        current_series.addCategory(name, value, color);
    }

    public void addCategory(String name, float value,
                            Color color, Font font) {
        if (current_series == null) {
            addSeries();
        }

        current_series.addCategory(name, value, color, font);
    }

    public void addSeries() {
        current_series = new adSeries();
        list_of_series.addElement(current_series);
    }

    /**
     * The given series becomes current, so later addCategory calls append to it as well.
     */
    public void addSeries(adSeries current_series) {
        this.current_series = current_series;
        list_of_series.addElement(this.current_series);
    }

    /**
     * Example: with insets top 10 and bottom 10, height 300 and a title 20 high, start_y = 10 + 3
     * + 20 = 33 and the bound height = 300 - 33 - 10 - 15 = 242, which keeps a further 15 pixels
     * free below the bound.
     */
    public Rectangle calculateRecommendBound() {
        int start_y = insets.top;

        if (title != null) {
            // The label is measured with the chart's current graphics context before its height is
            // added.
            title.setGraphics(g);

            start_y += space + title.getHeight();
        }

        bound = new Rectangle(insets.left, start_y,
                              width - insets.left - insets.right,
                              height - start_y - insets.bottom - 15);

        return bound;
    }

    public void drawBackground() {
        if (enable_bg) {
            super.drawBackground();
        }
    }

    /**
     * With one series, each category gets a 10-pixel box in its own colour. With several series,
     * each series gets one box in the series colour. The legend runs horizontally from the left
     * inset at y = height - insets.bottom.
     */
    protected void drawLegend() {
        if (g == null) {
            return;
        }

        if (! show_legend) {
            return;
        }

        if (list_of_series.size() == 0) {
            return;
        }

        adLegend legend = new adLegend(this);
        legend.setOrientation(HORIZONTAL);
        legend.setPosition(insets.left, height - insets.bottom);

        if (list_of_series.size() == 1) {
            adSeries series = getSeries(0);

            for (int i = 0; i < series.getCategoryCount(); i++) {
                adCategory category = series.getCategory(i);

                adPoint p = new adPoint(this);
                p.setShape(BOX);
                p.setSize(10);
                p.setColor(category.color);

                legend.addLegend(category.name, p);
            }
        } else {
            for (int i = 0; i < getSeriesCount(); i++) {
                adSeries series = getSeries(i);

                adPoint p = new adPoint(this);
                p.setShape(BOX);
                p.setSize(10);
                p.setColor(series.color);

                legend.addLegend(series.name, p);
            }
        }

        legend.draw();
    }

    protected void drawTitle() {
        if (g == null) {
            return;
        }
        if (title == null) {
            return;
        }
        if (title_position == null) {
            title_position = new Point(insets.left +
                                       (width - insets.left - insets.right) / 2,
                                       insets.top);
        }

        title.setPosition(title_position.x, title_position.y);
        title.setGraphics(g);
        // Centre alignment is applied on every draw, so it overrides any alignment set on the
        // label beforehand.
        title.setAlign(T_CENTER);
        title.draw();
    }

    public void enable3D(boolean v) {
        if (v) {
            depth = 30;
        } else {
            depth = 0;
        }
    }

    public void enableBackground(boolean v) {
        enable_bg = v;
    }

    public Point getPosition() {
        return position;
    }

    public adSeries getSeries(int i) {
        return (adSeries) list_of_series.elementAt(i);
    }
    public int getSeriesCount() {
        return list_of_series.size();
    }
    public adLabel getTitle() {
        return title;
    }
    public boolean isShowLegend() {
        return show_legend;
    }

    public void setBound(Rectangle bound) {
        this.bound = bound;
    }

    /**
     * Recomputes bound, which replaces any rectangle given earlier through setBound.
     */
    public void setDimension(int dx, int dy) {
        width = dx;
        height = dy;

        calculateRecommendBound();
    }
    public void setPosition(int start_x, int start_y) {
        position.x = start_x;
        position.y = start_y;
    }

    public void setTitle(adLabel title) {
        this.title = title;
    }
    /**
     * Only wraps the text in a new label; call calculateRecommendBound or setDimension afterwards
     * to reserve the title height in the bound.
     */
    public void setTitle(String title) {
        this.title = new adLabel(title);
    }

    /**
     * Specifies whether show the chart legend
     */
    public void showLegend(boolean wanted) {
        show_legend = wanted;
    }
}
