/*
 * Adds an explicit (x, y) coordinate and marker settings to a category entry for XY charts. Each
 * constructor that takes arguments chains to the eight-argument one, which passes 0 as the
 * inherited value and defaults the colours to black, the font to null, and the label format and
 * position to 0. Marker size and shape can be changed only through the setters.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;

// this class defines a XY category entry for a XY series
public class adXYCategory extends adCategory implements adConstants {
    // 
    // attributes
    // 

    // category defaults
    public float x = 0;
    public float y = 0;

    /**
     * adXYChart uses this as the marker's half-width and also offsets point labels by it plus 3
     * pixels.
     */
    private int point_size = 5;
    private int point_shape = BOX;

    public int point_label = 0;
    public int point_label_position = 0;

    // 
    // constructors
    // 
    public adXYCategory() {
        // Leaves x and y at 0, and the inherited fields keep whatever the superclass's no-argument
        // constructor gives them.
        super();
    }

    public adXYCategory(float x, float y) {
        this(null, x, y, Color.black, null, Color.black);
    }

    public adXYCategory(String c, float x, float y) {
        this(c, x, y, Color.black, null, Color.black);
    }

    public adXYCategory(String c, float x, float y, Color bc) {
        this(c, x, y, bc, null, Color.black);
    }

    public adXYCategory(String c, float x, float y, Color bc, Font f) {
        this(c, x, y, bc, f, Color.black);
    }

    public adXYCategory(String c, float x, float y, Color bc, Font f, Color lc) {
        this(c, x, y, bc, f, lc, 0, 0);
    }

    public adXYCategory(String c, float x, float y, Color bc, Font f, Color lc,
            int plf, int plp) {
        super(c, 0, bc, f, lc);
        this.x = x;
        this.y = y;

        point_label = plf;
        point_label_position = plp;
    }

    // 
    // getters
    // 
    public int getPointLabelFormat() {
        return point_label;
    }

    public int getPointLabelPosition() {
        return point_label_position;
    }

    public int getPointShape() {
        return point_shape;
    }

    public int getPointSize() {
        return point_size;
    }

    // 
    // setters
    // 
    public void setPointShape(int s) {
        point_shape = s;
    }

    public void setPointSize(int s) {
        point_size = s;
    }

}
