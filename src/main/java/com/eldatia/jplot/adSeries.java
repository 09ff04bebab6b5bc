/*
 * Holds a named, ordered list of adCategory entries, along with a colour and font for the whole
 * series. The addCategory overloads wrap their arguments in a new adCategory and append it, and
 * the entries are read back by index in insertion order.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

// this class stores a category series of data
public class adSeries {
    // 
    // attributes
    // 

    // series optional attributes
    public String name = null;
    /**
     * Keeps insertion order and accepts duplicates, and it holds only adCategory elements because
     * addCategory(adCategory) is the only code that appends to it.
     */
    private Vector categories = new Vector();

    public Color color = Color.black;
    public java.awt.Font font = null;

    // 
    // constructors
    // 
    public adSeries() {
        this(null, Color.black, null);
    }

    public adSeries(String n) {
        this(n, Color.black, null);
    }

    public adSeries(String n, Color c) {
        this(n, c, null);
    }

    public adSeries(String n, Color c, Font f) {
        name = n;
        color = c;
        font = f;
    }

    // 
    // public methods
    // 
    public void addCategory(adCategory category) {
        categories.addElement(category);
    }

    public void addCategory(String c, float v) {
        addCategory(new adCategory(c, v));
    }

    public void addCategory(String c, float v, Color bc) {
        addCategory(new adCategory(c, v, bc));
    }

    public void addCategory(String c, float v, Color bc, Font f) {
        addCategory(new adCategory(c, v, bc, f));
    }

    public void addCategory(String c, float v, Color bc, Font f, Color lc) {
        addCategory(new adCategory(c, v, bc, f, lc));
    }

    // 
    // getters
    // 
    public adCategory getCategory(int i) {
        // Casts the stored element. An index outside 0 to getCategoryCount()-1 makes
        // Vector.elementAt throw ArrayIndexOutOfBoundsException.
        return (adCategory) categories.elementAt(i);
    }

    public int getCategoryCount() {
        return categories.size();
    }
}
