/*
 * Draws a pie chart from the first series of the chart, giving each category a slice whose angle
 * matches its share of the total value. draw computes integer start offsets and ranges for the
 * slices and builds the optional labels. adjustBoundBaseOnLabel then shrinks and squares the pie
 * bound to leave room for those labels. Exploded slices are shifted outward, and draw paints the
 * 3D sides, then the top faces with optional outlines, then the labels, then the legend. It relies
 * on the inherited g, bound, depth, width and height.
 */
package com.eldatia.jplot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class adPieChart extends adChart implements adConstants
{
    private boolean  frame_slice        = true;
    private Color    frame_slice_color  = Color.black;
    private int      label_format       = PIE_LABEL_NAME_PERCENT;
    private boolean  exploding_chart    = true;
    /**
     * Gap added on each side between the label margin and the pie in adjustBoundBaseOnLabel.
     */
    private int      space              = 10;
    
    public adPieChart()
    {
        super();
    }
    
    public adPieChart(int width, int height)
    {
        super(width, height);
    }
    
    /**
     * Takes its size and graphics context from the canvas; draw does nothing while g is null.
     */
    public adPieChart(adCanvas canvas)
    {
        this(canvas.width, canvas.height);
        g = canvas.g;
    }
    
    public adPieChart (Dimension size)
    {
        this (size.width, size.height);
    }
    
    /**
     * Moves each edge of the recommended bound inward by the widest label plus space horizontally,
     * and by the tallest label plus space vertically. It then squares the bound on its shorter
     * side and centres it in the chart. E.g. x 20, width 560 and a widest label of 50 give x 80
     * and width 440.
     */
    private void adjustBoundBaseOnLabel(adLabel[] label)
    {
        bound = super.calculateRecommendBound();

        if ( label == null || label.length == 0 )
            return ;

        int width_left = 0;
        int width_right = 0;
        int height_top = 0;
        int height_bottom = 0;
        // width_left and height_top end as the largest label width and the largest label height.
        for (int i = 0; i < label.length; i++)
        {
            if (label[i].getWidth() > width_left)
                width_left = label[i].getWidth();    
            if (label[i].getHeight() > height_top)            
                height_top = label[i].getHeight();    
        }
        
        bound.x += width_left + space + width_right;
        bound.width -= 2 * (width_left + space + width_right);
        bound.y += height_top + space + height_bottom;
        bound.height -= 2 * (height_top + space + height_bottom);
        
        if ( bound.width < bound.height )
        {
            bound.height = bound.width ;
            bound.y = ( height - bound.height ) / 2 ;
        }
        else
        {
            // make bound square
            bound.width = bound.height ;
            bound.x = ( width - bound.width ) / 2 ;
        }
    }
    
    public void draw()
    {
        if ( g == null)
            return;
            
        drawBackground();
        drawTitle();

        // Only the first series is drawn; a chart with no series still shows its background and
        // title.
        if ( getSeriesCount() == 0)
            return;        
 
        adSeries  series = getSeries(0);
        
        int cat_count = series.getCategoryCount();
        int[] angle_offset = new int[cat_count];
        int [] angle_range = new int[cat_count];
        Rectangle[] bound_rect = new Rectangle[cat_count];
        adLabel [] label = null;
        float sum = 0.0f;
        int total_angle = 0;
        
        if ( label_format != PIE_LABEL_NONE )
            label = new adLabel[cat_count];
        // With no categories, or a zero total below, drawing ends after the title and no legend is
        // drawn.
        if ( cat_count == 0 )
            return ;
            
        angle_offset[0] = 0;    
        for ( int i = 0 ; i < cat_count ; i ++ )
        {
            adCategory cat = series.getCategory(i);
            sum += (cat.value);
        }
        
        // Stopping here avoids dividing by zero in the angle and percent calculations.
        if ( sum == 0.0f )
            return ;
            
        for ( int i = 0 ; i < cat_count ; i ++ )
        {
            float value = series.getCategory(i).value;
            
            if ( label_format != PIE_LABEL_NONE )
            {
                // create a formatted number string
                String number_label = "";

                // If formatting throws, the label keeps the text built so far.
                try {
                     if (label_format == PIE_LABEL_NAME || label_format == PIE_LABEL_NAME_VALUE ||
                         label_format == PIE_LABEL_NAME_PERCENT )
                         number_label += series.getCategory(i).name;
                    
                     if (label_format == PIE_LABEL_VALUE || label_format == PIE_LABEL_NAME_VALUE )
                     {
                         // The pattern's leading space separates the number from the name. For
                         // name "A" and value 1234.5, PIE_LABEL_NAME_VALUE gives "A 1,234.5".
                         NumberFormat nf = new DecimalFormat(" #,###,###,###.##");
                         number_label += nf.format(value);
                     }
                
                     if (label_format == PIE_LABEL_PERCENT || label_format == PIE_LABEL_NAME_PERCENT )
                     {
                         // The percent pattern multiplies by 100: a share of 0.25 gives " (25%)",
                         // so name "A" with PIE_LABEL_NAME_PERCENT reads "A (25%)".
                         NumberFormat nf = new DecimalFormat(" (###.##%)");
                         number_label += nf.format(value / sum);
                     }
                } catch (Exception e) { }

                // Labels are built here, with g and font, before adjustBoundBaseOnLabel reads
                // their sizes.
                label[i] = new adLabel(number_label);
                label[i].setGraphics(g);
                label[i].setFont(series.getCategory(i).font);
                label[i].setColor(series.getCategory(i).label_color);
            }
            
            // Each slice but the last gets its rounded share, and the last takes what remains of
            // 360, so rounding leaves no gap or overlap. With seven equal values, each of the
            // first six gets round(51.43) = 51, which totals 306, and the last gets 54.
            if ( i == cat_count - 1)
                angle_range[cat_count - 1] = 360 - total_angle;
            else
            {
                angle_range[i] = Math.round(360.0f * value / sum);
                // The next slice starts where this one ends; the first offset is 0.
                angle_offset[i + 1] = angle_range[i] + angle_offset[i];
                total_angle += angle_range[i];
            }
        }   

        // shrink the pie bound to leave room for the labels
        adjustBoundBaseOnLabel(label);    
    
        // setup 3D bound
        for ( int i = 0 ; i < cat_count ; i ++ )
        {
            adCategory cat = series.getCategory(i);
            boolean explode = false;
            
            if ( cat instanceof adPieChartCategory)
                explode = ((adPieChartCategory)cat).explode;
            // pt is the point at the slice's mid-angle on the shared bound.
            Point pt = convertPolarToRect((angle_offset[i] + angle_range[i] /2 ), bound);
            int xoffset = 0;
            int yoffset = 0;
            
            if ( explode )
            {
                // An exploded slice moves by a quarter of the vector from the pie centre to pt.
                xoffset = (pt.x - ( bound.x + bound.width / 2)) / 4;
                yoffset = (pt.y - ( bound.y + bound.height / 2)) / 4;
            }
            
            // Each slice gets its own copy of bound, so moving one slice leaves bound and the
            // other slices unchanged.
            bound_rect[i] = new Rectangle(bound);
            bound_rect[i].translate(xoffset, yoffset);
        }
        
        // show 3D - slices
        for ( int i = 0 ; i < cat_count ; i ++ )
        {
            // The 3D sides of all slices are painted before any top face, so the top faces drawn
            // in the next loop cover them.
            adCategory cat = series.getCategory(i);
            g.setColor(cat.color);
            fillArc3D(bound_rect[i].x, bound_rect[i].y, bound_rect[i].width, bound_rect[i].height, angle_offset[i],
                                angle_range[i], depth);
        }
        
        // show pie chart slices
        for ( int i = 0 ; i < cat_count ; i ++ )
        {
            adCategory cat = series.getCategory(i);
            g.setColor(cat.color);
            g.fillArc(bound_rect[i].x, bound_rect[i].y, bound_rect[i].width, bound_rect[i].height, angle_offset[i],
                                angle_range[i]);
            if ( frame_slice )
            {
                g.setColor(frame_slice_color);
                Point center = new Point( bound_rect[i].x + bound_rect[i].width / 2, bound_rect[i].y + bound_rect[i].height / 2);
                // The outline is the arc plus two radii from the centre to the start and end angle
                // points.
                Point pt_start = convertPolarToRect(angle_offset[i], bound_rect[i]);
                Point pt_end = convertPolarToRect(angle_offset[i] + angle_range[i], bound_rect[i]);
                g.drawArc(bound_rect[i].x, bound_rect[i].y, bound_rect[i].width, bound_rect[i].height, angle_offset[i],
                    angle_range[i]);
                g.drawLine(center.x, center.y, pt_start.x, pt_start.y);
                g.drawLine(center.x, center.y, pt_end.x, pt_end.y);
            }
            
            // show label for pie chart at the middle angle of the slice
            if ( label != null )
            {
                // The label sits at the mid-angle, on the slice rectangle grown by depth on every
                // side. E.g. offset 0 and range 120 give 60, which is under 90 and selects B_LEFT.
                int angle = angle_offset[i] + angle_range[i] / 2;
                
                // enlarge the bound to include the 3D area
                bound_rect[i].grow(depth, depth); 
                                
                // anchor point of the label on the enlarged bound
                Point pt_label = convertPolarToRect(angle, bound_rect[i]);
                            
                // choose label alignment by the quadrant of the angle
                int label_pos;
                if ( angle < 90 )
                    label_pos = B_LEFT;
                else
                if ( angle >= 90 && angle < 180 )
                    label_pos = B_RIGHT;
                else
                if ( angle >= 180 && angle < 270 )
                    label_pos = T_RIGHT;
                else
                    label_pos = T_LEFT;
                
                // setup the label based on the calculated position and alignment
                label[i].setAlign(label_pos);
                label[i].setPosition(pt_label.x, pt_label.y);

                // paint the label
                label[i].draw();                
            }
        }
        // The legend is drawn last, over the slices and labels.
        drawLegend();
    }
    
    public void setFrameSliceColor(Color p_color)
    { 
        frame_slice_color = p_color; 
    }
    
    /**
     * Values outside PIE_LABEL_NONE..PIE_LABEL_NAME_PERCENT switch labels off rather than keeping
     * the previous format.
     */
    public void setLabelFormat(int style)
    {
        switch ( style )
        {
            case PIE_LABEL_NONE:
            case PIE_LABEL_NAME:
            case PIE_LABEL_VALUE:
            case PIE_LABEL_PERCENT:
            case PIE_LABEL_NAME_VALUE:
            case PIE_LABEL_NAME_PERCENT:
                label_format = style;
                break;      
              
            default:
                label_format = PIE_LABEL_NONE;
                break;                              
        }
    }
    
    public void showFrameSlice(boolean p_flag)
    { 
        frame_slice = p_flag; 
    }
}
