/*
 * Builds chart objects from a jplot XML document through SAX callbacks. startElement creates a new
 * chart for each chart element and applies its common and type-specific attributes. It records the
 * chart type in current_element and creates the current series or category for group, curve, point
 * and category elements, while characters collects element text in contents. endElement parses
 * that text into the current category, adds the category to the current series, adds the series to
 * the chart, and appends the finished chart to the list that getChartList returns. Because chart,
 * current_series and current_category are shared between these calls, series and categories must
 * appear inside a chart element.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.CharArrayWriter;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class adParseXML extends HandlerBase implements adConstants
{
    /**
     * Chart-type codes stored in current_element by each chart start tag; the field is not cleared
     * at the chart's end tag, and startElement uses it to choose which category class a category
     * element creates.
     */
    private static final int BARCHART_ELEMENT       = 1;
    private static final int PIECHART_ELEMENT       = 2;
    private static final int XYCHART_ELEMENT        = 3;
    private static final int AREACHART_ELEMENT      = 4;
    private static final int HILOCHART_ELEMENT      = 5;   
    
    // jplot element attributes
    private String name = null;
    /**
     * Size from the jplot element; it stays -1 when that element or its width or height attribute
     * is absent, and getGraphWidth and getGraphHeight then return -1.
     */
    private int    width = -1;
    private int    height = -1;
    
    // element current being processed
    private int    current_element;

    //text content for each xml element
    private CharArrayWriter contents = new CharArrayWriter();

    /**
     * Chart being built; it is replaced at each chart start tag, and the axis, series and legend
     * handlers write into whichever chart is current.
     */
    private adChart         chart = null;
    /**
     * Finished charts, appended in the order their end tags appear.
     */
    private Vector          charts = new Vector();
    /**
     * Series that collects categories until its group or curve end tag, or an implicit series
     * created by the first loose category or point.
     */
    private adSeries        current_series = null;
    /**
     * Category created by a start tag and completed from the element text by the matching end tag.
     */
    private adCategory      current_category = null;

    /**
     * A parser may deliver one element's text over several calls, so the pieces are appended
     * rather than replacing each other.
     */
    public void characters(char buf[], int offset, int len) throws SAXException
    {
        contents.write(buf, offset, len);
    }

    public void endElement(String name) throws SAXException
    {
        float value;
        if (  name.equals("barchart") ||
              name.equals("areachart") ||
              name.equals("piechart") ||
              name.equals("xyplot") ||
              name.equals("hilochart")
           )
        {
            // Categories or points given outside any group or curve collect in an implicit series,
            // which is attached here when the chart closes, so the next chart starts its own.
            if ( current_series != null)
                chart.addSeries(current_series);
            current_series = null;
            charts.addElement(chart); 
        }
        else if ( name.equals("group") || name.equals("curve"))
        {
            // The series was created by the group or curve start tag; clearing it makes any later
            // loose category start a new implicit series.
            chart.addSeries(current_series);
            current_series = null; 
        }
        else if ( name.equals("category"))
        {
            // The text is trimmed and then parsed; empty or non-numeric text makes Float.valueOf
            // throw NumberFormatException, which ends the parse.
            value = (Float.valueOf(contents.toString().trim())).floatValue();
            current_category.value = value;
            contents.reset();

            // in case, series not defined, create a dummy series
            if ( current_series == null)
                current_series = new adSeries();  

            // Cleared after adding, so the next category start tag builds a fresh object.
            current_series.addCategory(current_category);
            current_category = null;
        }
        else if ( name.equals("point"))
        {
            float x = 0.0f;
            float y = 0.0f;
            // The text is split on commas and only the first two tokens are read; with fewer than
            // two, nextToken throws NoSuchElementException.
            String str = contents.toString().trim();
            StringTokenizer st = new StringTokenizer(str,",");

            // x and y cannot be null E.g.: <point> 12.0,23.0 </point>
            x = (Float.valueOf(st.nextToken())).floatValue();
            y = (Float.valueOf(st.nextToken())).floatValue();
            ((adXYCategory)current_category).x = x;
            ((adXYCategory)current_category).y = y;
            contents.reset();

            // in case, series not defined, create a dummy curve, as the XY chart draws curves
            if ( current_series == null)
                current_series = new adCurve();

            current_series.addCategory(current_category);
            current_category = null;
        }
        else if ( name.equals("legend") )
        {
            // Only the legend end tag is used; its attributes are not read.
            chart.showLegend(true);
        }
        
        // contents is cleared at every end tag, including unhandled ones, so at an end tag it
        // holds only the text since the last tag, e.g. "12.5" for <category>12.5</category>.
        contents.reset();
    }
    
    /**
     * Maps exactly "t" to true and "f" to false. Any other value, including "true", and a missing
     * attribute give null, which callers treat as keeping the default.
     */
    private Boolean getBool(String str)
    {
        Boolean ret = null;
        if ( str != null)
        {
            if ( str.equals("t"))
                ret = new Boolean(true);
            else if ( str.equals("f"))
                ret = new Boolean(false);
        }
        return ret;
    }
    
    public Vector getChartList()
    { return charts; }
    
    /**
     * Color names match case-insensitively; any other string goes to Color.decode, which reads
     * forms such as "#FF0000" or "0xFF0000" as an RGB integer. Null input, or text that decode
     * cannot parse, gives null, which callers treat as no color.
     */
    private Color getColor(String str)
    {
        if ( str == null)
           return null;
        if ( str.equalsIgnoreCase("black"))            
            return Color.black;
        if ( str.equalsIgnoreCase("blue"))
            return Color.blue;
        if ( str.equalsIgnoreCase("cyan"))
            return Color.cyan;
        if ( str.equalsIgnoreCase("darkgray"))
            return Color.darkGray;
        if ( str.equalsIgnoreCase("gray"))
            return Color.gray;
        if ( str.equalsIgnoreCase("green"))
            return Color.green;
        if ( str.equalsIgnoreCase("lightgray"))
            return Color.lightGray;
        if ( str.equalsIgnoreCase("magenta"))
            return Color.magenta;
        if ( str.equalsIgnoreCase("orange"))            
            return Color.orange;
        if ( str.equalsIgnoreCase("pink"))
            return Color.pink;
        if ( str.equalsIgnoreCase("red"))
            return Color.red;
        if ( str.equalsIgnoreCase("white"))
            return Color.white;
        if ( str.equalsIgnoreCase("yellow"))
            return Color.yellow; 
            
        try {
           return Color.decode(str);
        } 
        catch (Exception e)
        {
           return null;
        } 
    }
    
    public int getGraphHeight() 
    { return height; }
    
    public int getGraphWidth()
    { return width; }
    
    /**
     * Reads "x,y" as two integers. A parse error or a missing token stops reading and keeps the
     * values set so far, so "15" gives (15,0) and "a,5" gives (0,0); null gives (0,0).
     */
    private Point  getPoint(String str)
    {
        Point pt = new Point(0,0);
        if (str != null)
        {
            try {
                 StringTokenizer st = new StringTokenizer(str,",");
                 pt.x = Integer.parseInt(st.nextToken());
                 pt.y = Integer.parseInt(st.nextToken());
            } catch (Exception e)
            {}
        }    
        return pt;
    }
    public static void main(String argv[])
    {
        try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser saxParser = factory.newSAXParser();
                // The handler instance receives the parser callbacks. Any error, including a
                // missing argv[0], is caught and printed.
                adParseXML doc = new adParseXML();
                saxParser.parse(new File(argv[0]), doc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name and color may be null when their attributes are absent; the value is filled in later by
     * endElement from the element text.
     */
    private void parseAreaChartCategory(AttributeList atts)
    {
        current_category = new adCategory();
        
        // get category element attributes
        String name = atts.getValue("name");
        Color  color = getColor(atts.getValue("color"));
            
        current_category.name  = name;
        current_category.color = color;
    }

    /**
     * Takes the same attributes as an area chart category: name and color, with the value read
     * from the text at the end tag.
     */
    private void parseBarChartCategory(AttributeList atts)
    {
        current_category = new adCategory();

        // get category element attributes
        String name           = atts.getValue("name");
        Color  color          = getColor(atts.getValue("color"));

        current_category.name  = name;
        current_category.color = color;
    }

    /**
     * Starts a new curve as the current series. lineweight must be an integer when present and
     * defaults to 1; a linetype other than solid, dash or dash_dot leaves the curve's own pattern
     * unchanged.
     */
    private void parseCurveAttributes(AttributeList atts)
    {
        current_series = new adCurve();
        adCurve ac = (adCurve) current_series;

        // get curve element attributes
        String name           = atts.getValue("name");
        Color  color          = getColor(atts.getValue("color"));
        String line_style     = atts.getValue("style");
        String line_type      = atts.getValue("linetype");
        String line_weight    = atts.getValue("lineweight");
          
        int     line_size = 1;
        if (line_weight != null)
            line_size = Integer.parseInt(line_weight);
            
        // setup line attributes 
        ac.name  = name;
        ac.color = color;
            
        ac.setLineWidth(line_size);

        if ( line_type != null)
        {
            if ( line_type.equals("solid"))
                ac.setLinePattern(SOLID_LINE);
            else if ( line_type.equals("dash"))
                ac.setLinePattern(DASH_LINE);
            else if ( line_type.equals("dash_dot"))
                ac.setLinePattern(DASH_DOT_LINE);  
        }
    }

    /**
     * high and low default to 0 when absent, and a non-numeric value makes Float.parseFloat throw.
     * The category value itself comes from the element text at the end tag.
     */
    private void parseHiLoChartCategory(AttributeList atts)
    {
        current_category = new adHiLoCategory();
        
        // get category element attributes
        String name       = atts.getValue("name");
        Color  color      = getColor(atts.getValue("color"));
        float  high       = 0.0f;
        float  low        = 0.0f;
             
        String high_str       = atts.getValue("high");
        if (high_str != null)
            high = Float.parseFloat(high_str);
            
        String low_str        = atts.getValue("low");
        if (low_str != null)
            low = Float.parseFloat(low_str);
            
        current_category.name  = name;
        current_category.color = color;
             
        ((adHiLoCategory)current_category).high = high;
        ((adHiLoCategory)current_category).low  = low;
    }
  
    /**
     * explode is set only when the attribute is "t" or "f"; otherwise the category keeps the false
     * it has after construction.
     */
    private void parsePieChartCategory(AttributeList atts)
    {
        current_category = new adPieChartCategory();

        // get category element attributes
        String name    = atts.getValue("name");
        Color  color   = getColor(atts.getValue("color"));
        Boolean explode = getBool(atts.getValue("explode"));

        current_category.name  = name;
        current_category.color = color;

        if (explode != null)
            ((adPieChartCategory)current_category).explode = explode;
    }
    
    /**
     * Creates the XY category and sets its label format and position from attributes; its x and y
     * are read from the text at the point end tag.
     */
    private void parsePointAttributes(AttributeList atts)
    {
        current_category = new adXYCategory();

        // get category element attributes
        String name        = atts.getValue("name");
        Color  color       = getColor(atts.getValue("color"));
        String label_style    = atts.getValue("label_format"); 
        String label_pos      = atts.getValue("label_position");
        
        // setup curve data element attributes
        current_category.name  = name;
        current_category.color = color;

        int pt_label;
        int pt_label_pos = POINT_LABEL_POSITION_TOP;

        pt_label = POINT_LABEL_NONE;
        // An unknown or missing label_format gives POINT_LABEL_NONE (no label).
        if ( label_style != null && label_style.equals("name"))
            pt_label = POINT_LABEL_NAME;
        else if ( label_style != null && label_style.equals("xy"))
            pt_label = POINT_LABEL_XY;
        else if ( label_style != null && label_style.equals("full"))
            pt_label = POINT_LABEL_FULL;
            
        if ( label_pos != null && label_pos.equals("left"))
            pt_label_pos = POINT_LABEL_POSITION_LEFT;
        // The values are mutually exclusive, so at most one of these checks matches. An unknown
        // position stays POINT_LABEL_POSITION_TOP.
        if ( label_pos != null && label_pos.equals("right"))
            pt_label_pos = POINT_LABEL_POSITION_RIGHT;
        if ( label_pos != null && label_pos.equals("bottom"))
            pt_label_pos = POINT_LABEL_POSITION_BOTTOM;
        if ( label_pos != null && label_pos.equals("top"))
            pt_label_pos = POINT_LABEL_POSITION_TOP;

        ((adXYCategory)current_category).point_label          = pt_label;
        ((adXYCategory)current_category).point_label_position = pt_label_pos;
    }

    /**
     * The chart must exist before setChartAttributes runs, because that method writes to the chart
     * field.
     */
    private void setAreaChartAttributes(AttributeList atts)
    {
        chart = new adAreaChart();
        setChartAttributes(atts);

        current_element = AREACHART_ELEMENT;
    }

    /**
     * Orientation is read first. For a chart that is not an adCartesianChart, such as a pie chart,
     * the method returns after that and the axis has no effect.
     */
    private void setAxisAttributes(AttributeList atts)
    {
        // get axis element attributes
        String axis_title  = atts.getValue("name");
        String orientation = atts.getValue("orientation");
        String axis_labels = atts.getValue("labellist");
        Boolean show_grid  = getBool(atts.getValue("grid"));
        String axis_min    = atts.getValue("min");
        String axis_max    = atts.getValue("max");

        int axis_orient = BOTTOM_AXIS;

        // A missing or unknown orientation falls back to BOTTOM_AXIS.
        if ( orientation != null && orientation.equals("bottom"))
            axis_orient = BOTTOM_AXIS;

        if ( orientation != null && orientation.equals("left"))
            axis_orient = LEFT_AXIS;

        if ( orientation != null && orientation.equals("right"))
            axis_orient = RIGHT_AXIS;

        if ( orientation != null && orientation.equals("top"))
            axis_orient = TOP_AXIS;
        
        if (! (chart instanceof adCartesianChart))
            return;
             
        adCartesianChart ac = (adCartesianChart) chart;
        
        ac.setAxisTitle(axis_orient, axis_title);

        // labellist "Q1,Q2,Q3" becomes {"Q1","Q2","Q3"}; StringTokenizer skips empty fields, so
        // "a,,b" gives two labels. Bottom and top axes set the X list, and left and right axes set
        // the Y list.
        if ( axis_labels != null)
        {
           StringTokenizer st = new StringTokenizer(axis_labels, ",");
           Vector          vec = new Vector();

           while (st.hasMoreTokens())
           {
              vec.addElement(st.nextToken());
           }

           int vec_size = vec.size();
           String[] caption = new String[vec_size];
            
           for (int i = 0; i < vec_size; i++)
               caption[i] = (String) vec.elementAt(i);
            
           if (axis_orient == BOTTOM_AXIS || axis_orient == TOP_AXIS)
                ac.setXDataList(caption);
           else
                ac.setYDataList(caption);
        }

        // The grid flag of a bottom or top axis goes to showHorizontalGrid, and that of a left or
        // right axis to showVerticalGrid.
        if ( show_grid != null)
        {
           if (axis_orient == BOTTOM_AXIS || axis_orient == TOP_AXIS)
             ac.showHorizontalGrid(show_grid.booleanValue());
           else
             ac.showVerticalGrid(show_grid.booleanValue());
        }
        
        // The range is applied only when both min and max are given, and fixing it turns autoscale
        // off for that axis; a single bound on its own is ignored.
        if ( axis_min != null && axis_max != null)
        {
            float min = Float.parseFloat(axis_min);
            float max = Float.parseFloat(axis_max);

            if (axis_orient == BOTTOM_AXIS || axis_orient == TOP_AXIS)
            {
                ac.setXRange(min, max);
                ac.setXAutoscale(false);
            }
            else
            {
                ac.setYRange(min, max);
                ac.setYAutoscale(false);
            }
        }
        
    }

    /**
     * Applies the common chart attributes first, then stack, showlabel and orientation; each is
     * applied only when present and recognised, and otherwise the adBarChart defaults stay.
     */
    private void setBarChartAttributes(AttributeList  atts)
    {
        chart = new adBarChart();
        setChartAttributes(atts);

        Boolean stack_flag    = getBool(atts.getValue("stack"));
        Boolean show_label    = getBool(atts.getValue("showlabel"));
        String orientation    = atts.getValue("orientation");

        if ( stack_flag != null)
            ((adBarChart)chart).setStackBarChart(stack_flag.booleanValue());
        
        if ( show_label != null)
            ((adBarChart)chart).showLabel(show_label.booleanValue());
        
        if ( orientation != null)
        {
            if ( orientation.equals("horizontal"))
                ((adBarChart)chart).setOrientation(HORIZONTAL);
            else if ( orientation.equals("vertical"))
                 ((adBarChart)chart).setOrientation(VERTICAL);
        }
        current_element = BARCHART_ELEMENT;
    }
    
    /**
     * Defaults are 600 by 600, font size 10, plain style, white background and position (0,0).
     * bold_italic ORs the BOLD and ITALIC bit flags. A font is built only when font_name is given;
     * otherwise setFont receives null. A non-integer width, height or font_size makes
     * Integer.parseInt throw.
     */
    private void setChartAttributes(AttributeList atts)
    {
        Boolean enable3D = null;
        String title = null;
        String font_name = null;
        String font_color = null;
        String position = null;
        String bgcolor = null;
        int w = 600;
        int h = 600;
        int font_size = 10;
        int font_style = Font.PLAIN;
        
        Color color = null;
        Font font = null;
        Point pt = null;
         
        // get chart element attributes    
        title = atts.getValue("name");
        
        String width_str = atts.getValue("width");
        if (width_str != null)
            w = Integer.parseInt(width_str);
        
        String height_str = atts.getValue("height");
        if (height_str != null)
            h = Integer.parseInt(height_str);
        
        font_name = atts.getValue("font_name");
        
        String fontsize_str = atts.getValue("font_size");
        if (fontsize_str != null)
            font_size = Integer.parseInt(fontsize_str);
        
        String fontstyle_str = atts.getValue("font_style");
        if (fontstyle_str != null)
        {
            if (fontstyle_str.equals("plain"))
                font_style = Font.PLAIN;
            else if (fontstyle_str.equals("italic"))
                font_style = Font.ITALIC;
            else if (fontstyle_str.equals("bold"))
                font_style = Font.BOLD;
            else if (fontstyle_str.equals("bold_italic"))
                font_style = Font.BOLD | Font.ITALIC;
        }
        
        bgcolor = atts.getValue("bgcolor");
        color = getColor(bgcolor);
        
        font_color = atts.getValue("font_color");
        Color font_graph_color = getColor(font_color);
        
        position = atts.getValue("position");
        pt = getPoint(position);

        enable3D = getBool(atts.getValue("enable3D"));
        
        if (color == null)
            color = Color.white;
      
        if (font_name != null)
            font = new Font(font_name, font_style, font_size);
        
        // The title label is made from the name attribute even when that attribute is absent.
        adLabel canvas_label = new adLabel(title);
       
        if (font_graph_color != null)
            canvas_label.setColor(font_graph_color);  
        canvas_label.setFont(font);
        
        chart.setTitle(canvas_label);
        chart.setBackgroundColor(color);
        // pt comes from a position such as "20,30", read by getPoint.
        chart.setPosition(pt.x, pt.y);        
        chart.setDimension(w,h);
        if (enable3D != null)
          chart.enable3D(enable3D.booleanValue());
    }
    
    private void setHiLoChartAttributes(AttributeList atts)
    {
        chart = new adHiLoChart();
        setChartAttributes(atts);

        current_element = HILOCHART_ELEMENT;
    }
    
    /**
     * Name and size of the whole jplot document, kept separate from each chart's own width and
     * height.
     */
    private void setMainChartAttributes(AttributeList atts)
    {
        // get plot element attributes    
        name = atts.getValue("name");
        
        String width_str = atts.getValue("width");
        if (width_str != null)
            width = Integer.parseInt(width_str);
        
        String height_str = atts.getValue("height");
        if (height_str != null)
            height = Integer.parseInt(height_str);
    }

    private void setPieChartAttributes(AttributeList atts)
    {
        chart = new adPieChart();
        setChartAttributes(atts);

        String label_format  = atts.getValue("labelformat");

        if ( label_format != null)
        {
            // An unrecognised labelformat leaves the adPieChart default of PIE_LABEL_NAME_PERCENT.
            if ( label_format.equals("name"))
                ((adPieChart)chart).setLabelFormat(PIE_LABEL_NAME);

            if ( label_format.equals("name_percent"))
                ((adPieChart)chart).setLabelFormat(PIE_LABEL_NAME_PERCENT);

            if ( label_format.equals("name_value"))
                ((adPieChart)chart).setLabelFormat(PIE_LABEL_NAME_VALUE);

            if ( label_format.equals("percent"))
                ((adPieChart)chart).setLabelFormat(PIE_LABEL_PERCENT);

            if ( label_format.equals("value"))
                ((adPieChart)chart).setLabelFormat(PIE_LABEL_VALUE);

            if ( label_format.equals("none"))
                ((adPieChart)chart).setLabelFormat(PIE_LABEL_NONE);
        }
        current_element = PIECHART_ELEMENT;
    }
    
    private void setXYChartAttributes(AttributeList atts)
    {
        chart = new adXYChart();
        setChartAttributes(atts); 
	    current_element = XYCHART_ELEMENT;
    }

    /**
     * Resetting here keeps text that appears before a child element out of that child's content.
     */
    public void startElement(String name, AttributeList atts) throws SAXException
    {
        contents.reset();

        if (name.equals("jplot"))
        {
            setMainChartAttributes(atts);
        }
        else if (name.equals("barchart"))
        {
            setBarChartAttributes(atts);
        }
        else if (name.equals("piechart"))
        {
            setPieChartAttributes(atts);
        }
        else if (name.equals("xyplot"))
        {
            setXYChartAttributes(atts);
        }
        else if (name.equals("hilochart"))
        {
            setHiLoChartAttributes(atts);
        }
        else if (name.equals("areachart"))
        {
            setAreaChartAttributes(atts);
        }
        else if (name.equals("axis"))
        {
            setAxisAttributes(atts);
        }
        else if (name.equals("curve"))
        {
            parseCurveAttributes(atts);
        }
        else if (name.equals("point"))
        {
            parsePointAttributes(atts);
        }
        else if (name.equals("group"))
        {
            // Unlike curve, a group builds a plain adSeries that carries only a name and a color.
            current_series = new adSeries();
           
            // get group element attributes
            String group_name = atts.getValue("name");
            Color  color      = getColor(atts.getValue("color"));
            
            // setup curve data element attributes
            current_series.name  = group_name;
            current_series.color = color;
        }
        else if (name.equals("category"))
        {
            // Picks the category class from the type of the last chart start tag; the data of XY
            // charts comes from point elements, handled above.
            switch (current_element)
            {
                case BARCHART_ELEMENT:
                  parseBarChartCategory(atts);
                  break;
        
                case PIECHART_ELEMENT:
                  parsePieChartCategory(atts); 
                  break;
    
                case AREACHART_ELEMENT:
                  parseAreaChartCategory(atts);
                  break;
                    
                case HILOCHART_ELEMENT:
                  parseHiLoChartCategory(atts);
                  break;
                
            }
        }
    }
}
