/*
 * A category holding a low and a high value beside its main value; adHiLoChart draws it as a range
 * bar with a value marker. The shorter constructors pass black for color and value_c and a null
 * font.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;

public class adHiLoCategory extends adCategory {
    public float high;
    public float low;

    public adHiLoCategory() {
    }
    /**
     * The argument order is low, then high, with value as the last float.
     */
    public adHiLoCategory(String name, float low, float high, float value) {
        this(name, low, high, value, Color.black, null, Color.black);
    }
    public adHiLoCategory(String name, float low, float high, float value,
                          Color color) {
        this(name, low, high, value, color, null, Color.black);
    }
    public adHiLoCategory(String name, float low, float high, float value,
                          Color color, Font font) {
        this(name, low, high, value, color, font, Color.black);
    }
    public adHiLoCategory(String name, float low, float high, float value,
                          Color color, Font font, Color value_c) {
        super(name, value, color, font, value_c);

        this.high = high;
        this.low = low;
    }
}
