package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;

// this class stores one named value of a series
public class adCategory {
    /**
     * Public fields, read and written directly; nothing here checks them.
     */
    public String name = null;
    public float value = 0;
    public Color color = Color.black;
    public Font font = null;
    public Color label_color = Color.black;

    /**
     * The shorter constructors chain down with a black colour, no font and a black label colour.
     */
    public adCategory() {
        this(null, 0);
    }

    public adCategory(String name, float value) {
        this(name, value, Color.black);
    }

    public adCategory(String name, float value, Color color) {
        this(name, value, color, null);
    }

    public adCategory(String name, float value, Color color, Font font) {
        this(name, value, color, font, Color.black);
    }

    /**
     * Every argument is stored as given, nulls included.
     */
    public adCategory(String name, float value, Color color, Font font, Color label_color) {
        this.name = name;
        this.value = value;
        this.color = color;
        this.font = font;
        this.label_color = label_color;
    }
}
