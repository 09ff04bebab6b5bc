/*
 * Shared int codes for axis sides, tick kinds, text alignment, pie and point label modes,
 * direction, sort order, point shapes and line patterns. Classes implement this interface to use
 * the names unqualified, as adChart and adHiLoChart do. Each group restarts its numbering at 0 or
 * 1, so codes from different groups overlap and only mean something within their own group.
 */
package com.eldatia.jplot;

public interface adConstants {
    /* the axis type */
    public static final int BOTTOM_AXIS = 0;
    public static final int LEFT_AXIS = 1;
    public static final int TOP_AXIS = 2;
    public static final int RIGHT_AXIS = 3;

    /* the tick type */
    public static final int MINOR_TICK = 0;
    public static final int MAJOR_TICK = 1;

    /* the alignment */
    public static final int B_LEFT = 1;
    public static final int B_CENTER = 2;
    public static final int B_RIGHT = 3;
    public static final int M_LEFT = 4;
    public static final int M_CENTER = 5;
    public static final int M_RIGHT = 6;
    public static final int T_LEFT = 7;
    public static final int T_CENTER = 8;
    public static final int T_RIGHT = 9;

    /* the type of how to show labels in a pie */
    public static final int PIE_LABEL_NONE = 0;
    public static final int PIE_LABEL_NAME = 1;
    public static final int PIE_LABEL_VALUE = 2;
    public static final int PIE_LABEL_PERCENT = 3;
    public static final int PIE_LABEL_NAME_VALUE = 4;
    public static final int PIE_LABEL_NAME_PERCENT = 5;

    /* the type of how to show labels in a point */
    public static final int POINT_LABEL_NONE = 0;
    public static final int POINT_LABEL_XY = 1;
    public static final int POINT_LABEL_NAME = 2;
    public static final int POINT_LABEL_FULL = 3;
    /**
     * These position codes reuse 0 to 3 and form a group separate from the label-mode codes above,
     * even though both share the POINT_LABEL prefix.
     */
    public static final int POINT_LABEL_POSITION_TOP = 0;
    public static final int POINT_LABEL_POSITION_BOTTOM = 1;
    public static final int POINT_LABEL_POSITION_LEFT = 2;
    public static final int POINT_LABEL_POSITION_RIGHT = 3;

    /* the direction type */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /* sort type */
    public static final int ASCENDING_ORDER = 0;
    public static final int DESCENDING_ORDER = 1;
    public static final int NO_ORDER = 2;

    /* shape type */
    public static final int POINT = 0;
    public static final int CIRCLE = 1;
    public static final int DIAMOND = 2;
    public static final int TRIANGLE = 3;
    public static final int BOX = 4;

    /* line type */
    public static final int SOLID_LINE = 0;
    public static final int DASH_LINE = 1;
    public static final int DASH_DOT_LINE = 2;
}
