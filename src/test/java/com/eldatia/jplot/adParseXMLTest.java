/*
 * Covers XML datasources in two ways. drawChart writes a document to a temp file and sends its
 * http URL through the servlet, then the tests count pixels of each chart's colours. parse instead
 * runs adParseXML as a SAX handler over a string and inspects the chart list it builds, reading a
 * private field by reflection where needed. count and columnHeights come from adJPlotServletTest,
 * while rowWidth here measures horizontal bars.
 */
package com.eldatia.jplot;

import static com.eldatia.jplot.adJPlotServletTest.columnHeights;
import static com.eldatia.jplot.adJPlotServletTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The charts of an XML document, drawn through the servlet's datasource, and the parser's rules.
 */
public class adParseXMLTest {

    static File write(String xml) throws Exception {
        File file = File.createTempFile("jplot", ".xml");
        // The file name is random, and url() serves the file by that name from the temp folder.
        file.deleteOnExit();
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        return file;
    }

    /** The image the servlet draws for a document with one chart element. */
    static BufferedImage drawChart(String chart) throws Exception {
        // The root sets a 300 by 300 image, and each chart element gives its own size inside it.
        File doc = write("<jplot width=\"300\" height=\"300\">" + chart + "</jplot>");
        return adJPlotServletTest.draw("datasource=" + adJPlotServletTest.url(doc));
    }

    static Vector parse(String xml) throws Exception {
        adParseXML handler = new adParseXML();
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new InputSource(new StringReader(xml)), handler);
        // The chart list is read only after parse returns, when the handler has seen the whole
        // document.
        return handler.getChartList();
    }

    /**
     * The largest number of c pixels in any one row, which is the length of a horizontal bar.
     */
    static int rowWidth(BufferedImage img, Color c) {
        int width = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            int w = 0;
            for (int x = 0; x < img.getWidth(); x++) {
                w += (img.getRGB(x, y) == c.getRGB()) ? 1 : 0;
            }
            width = Math.max(width, w);
        }
        return width;
    }

    @Test
    public void barChartDrawsHorizontalBarsOfItsGroupsOnItsBackground() throws Exception {
        // Horizontal bars: group a is 10 in blue and group b is 20 in green, on a yellow
        // background.
        BufferedImage img = drawChart("<barchart name=\"Bars\" width=\"300\" height=\"300\""
                + " orientation=\"horizontal\" showlabel=\"t\" bgcolor=\"yellow\">"
                + "<group name=\"a\" color=\"blue\"><category name=\"Q1\">10</category></group>"
                + "<group name=\"b\" color=\"green\"><category name=\"Q1\">20</category></group>"
                + "</barchart>");

        // Pixel (5,5) must show the chart's bgcolor.
        assertEquals(Color.yellow.getRGB(), img.getRGB(5, 5));
        // Green's longest row must be twice blue's, within 3 pixels.
        assertEquals(2 * rowWidth(img, Color.blue), rowWidth(img, Color.green), 3);
    }

    @Test
    public void pieChartSlicesFollowTheirValues() throws Exception {
        BufferedImage img = drawChart("<piechart width=\"300\" height=\"300\" labelformat=\"none\">"
                + "<category name=\"A\" color=\"red\" explode=\"t\">1</category>"
                + "<category name=\"B\" color=\"blue\">3</category></piechart>");

        // Values 1 and 3 must give a red to blue pixel ratio of 1 to 3, within 0.03.
        assertEquals(1.0 / 3, (double) count(img, Color.red) / count(img, Color.blue), 0.03);
    }

    @Test
    public void xyPlotUsesTheAxisRangeItIsGiven() throws Exception {
        // Both axes give min and max, which turns autoscale off, so the point (5, 50) lands at the
        // middle of each range.
        BufferedImage img = drawChart("<xyplot width=\"300\" height=\"300\">"
                + "<axis orientation=\"bottom\" min=\"0\" max=\"10\"/>"
                + "<axis orientation=\"left\" min=\"0\" max=\"100\"/>"
                + "<curve name=\"c\" color=\"red\"><point color=\"red\">5,50</point></curve>"
                + "</xyplot>");

        // with autoscale the one point would stand at the top right; in range 0..10 it is mid-plot
        int middle = count(img.getSubimage(120, 100, 80, 80), Color.red);
        // Every red pixel must lie in the 80 by 80 window about the plot's middle, and there must
        // be some.
        assertEquals(count(img, Color.red), middle);
        assertTrue(middle > 0);
    }

    @Test
    public void hiLoChartDrawsEachRangeFromLowToHigh() throws Exception {
        // Mon spans 0 to 20 in blue and Tue 0 to 10 in red; the text value of each category is 0.
        BufferedImage img = drawChart("<hilochart width=\"300\" height=\"300\">"
                + "<category name=\"Mon\" color=\"blue\" high=\"20\" low=\"0\">0</category>"
                + "<category name=\"Tue\" color=\"red\" high=\"10\" low=\"0\">0</category>"
                + "</hilochart>");

        // Blue's bar must be twice as tall as red's, within 2 pixels.
        assertEquals(2 * columnHeights(img, Color.red)[0], columnHeights(img, Color.blue)[0], 2);
    }

    @Test
    public void areaChartFillsEachGroupUpToItsValues() throws Exception {
        // Both groups are flat across two categories, orange at 3 and magenta at 1, so the visible
        // orange band from 1 to 3 is twice magenta's band from 0 to 1.
        BufferedImage img = drawChart("<areachart width=\"300\" height=\"300\">"
                + "<group color=\"orange\"><category>3</category><category>3</category></group>"
                + "<group color=\"magenta\"><category>1</category><category>1</category></group>"
                + "</areachart>");

        // magenta paints over the lower third of orange
        assertEquals(2.0, (double) count(img, Color.orange) / count(img, Color.magenta), 0.1);
    }

    @Test
    public void severalChartsStandAtTheirPositionsAndALegendShowsWhereAsked() throws Exception {
        // A 600 by 300 root holding a pie at 0,0 and a bar chart at 300,0; only the bar chart has
        // a legend element.
        File doc = write("<jplot width=\"600\" height=\"300\">"
                + "<piechart width=\"300\" height=\"300\" position=\"0,0\" labelformat=\"none\">"
                + "<category color=\"red\">1</category></piechart>"
                + "<barchart width=\"300\" height=\"300\" position=\"300,0\">"
                + "<category name=\"a\" color=\"green\">1</category><legend/></barchart>"
                + "</jplot>");
        BufferedImage img = adJPlotServletTest.draw("datasource=" + adJPlotServletTest.url(doc));

        assertEquals(600, img.getWidth());
        // Every red pixel must lie in the left half and every green one in the right half.
        assertEquals(count(img, Color.red), count(img.getSubimage(0, 0, 300, 300), Color.red));
        assertEquals(count(img, Color.green),
                     count(img.getSubimage(300, 0, 300, 300), Color.green));
        assertTrue(count(img, Color.red) > 0);
        // the legend's box sits at the chart's left inset on its bottom inset line
        assertEquals(Color.green.getRGB(), img.getRGB(300 + 10, 300 - 10));
    }

    @Test
    public void mainPrintsNothingForAGoodDocumentAndTheExceptionForABadOne() throws Exception {
        File good = write("<jplot width=\"100\" height=\"100\"><barchart>"
                + "<category name=\"a\">1</category></barchart></jplot>");
        File bad = write("<jplot width=\"100\" height=\"100\"><barchart>"
                + "<category name=\"a\">ten</category></barchart></jplot>");
        // System.err is swapped for a buffer and restored in finally, so a failing assertion
        // cannot leave later tests printing into the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            adParseXML.main(new String[] { good.getPath() });
            assertEquals("", printed.toString());
            // The good document must print nothing; "ten" as a category value must print a
            // NumberFormatException to the error stream.
            adParseXML.main(new String[] { bad.getPath() });
            assertTrue(printed.toString().contains("NumberFormatException"));
        } finally {
            System.setErr(err);
        }
    }

    @Test
    public void categoriesOutsideAGroupJoinOneSeriesOfTheirOwnChart() throws Exception {
        // A bar chart with one group holding 3 followed by loose categories 4 and 1, a pie with a
        // loose 5, and an XY plot with a loose point.
        Vector charts = parse("<jplot>"
                + "<barchart><group><category>3</category></group>"
                + "<category>4</category><category>1</category></barchart>"
                + "<piechart><category>5</category></piechart>"
                + "<xyplot><point>1,2</point></xyplot></jplot>");

        adChart bars = (adChart) charts.elementAt(0);
        assertEquals(2, bars.getSeriesCount());
        // The group's series comes first, holding 3.
        assertEquals(3, bars.getSeries(0).getCategory(0).value, 0);
        // categories after a group start a new series, added when the chart closes
        assertEquals(2, bars.getSeries(1).getCategoryCount());
        assertEquals(4, bars.getSeries(1).getCategory(0).value, 0);
        // The pie's loose category forms its only series.
        assertEquals(1, ((adChart) charts.elementAt(1)).getSeriesCount());
        assertEquals(5, ((adChart) charts.elementAt(1)).getSeries(0).getCategory(0).value, 0);
        // The XY plot's loose point goes into a curve series.
        assertTrue(((adChart) charts.elementAt(2)).getSeries(0) instanceof adCurve);
    }

    @Test
    public void anAxisTakesItsLabelListAndARangeThatTurnsAutoscaleOff() throws Exception {
        // The bottom axis has a three-entry label list and both min and max; the left axis has
        // only a min.
        adXYChart chart = (adXYChart) parse("<jplot><xyplot width=\"300\" height=\"300\">"
                + "<axis orientation=\"bottom\" labellist=\"WW,WW,WW\" min=\"0\" max=\"2\"/>"
                + "<axis orientation=\"left\" min=\"0\"/>"
                + "<curve><point>1,1</point></curve></xyplot></jplot>").elementAt(0);
        // Setting both ends turns autoscale off; a min alone leaves it on.
        assertFalse(chart.x_autoscale);
        assertTrue(chart.y_autoscale);

        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // The chart draws straight onto its own image, and getPixelAt then uses the plot area that
        // drawing worked out.
        chart.setGraphics(img.getGraphics());
        chart.draw();
        // Range 0..2 with autoscale off puts 0 at the plot's left edge.
        assertEquals(chart.bound.x, chart.getPixelAt(0, 0).x);
        // 12 pixels below the axis row crosses the label text.
        int y = chart.bound.y + chart.bound.height + 12;
        // In half steps from 0 to 2 the whole numbers are the three list positions and must show
        // ink within a pixel either side, while the halves between them must stay blank.
        for (float x = 0; x <= 2; x += 0.5f) {
            boolean label = x == Math.round(x);
            int px = chart.getPixelAt(x, 0).x;
            assertEquals("at " + x, label, img.getRGB(px, y) != Color.white.getRGB()
                    || img.getRGB(px + 1, y) != Color.white.getRGB()
                    || img.getRGB(px - 1, y) != Color.white.getRGB());
        }
    }

    @Test
    public void pieLabelFormatAndPointLabelsAreReadByName() throws Exception {
        String[] formats = { "none", "name", "value", "percent", "name_value", "name_percent" };
        // label_format is private in adPieChart, so it is read by reflection.
        Field label_format = adPieChart.class.getDeclaredField("label_format");
        label_format.setAccessible(true);
        for (int i = 0; i < formats.length; i++) {
            Object pie = parse("<jplot><piechart labelformat=\"" + formats[i] + "\"/></jplot>")
                    .elementAt(0);
            // The names must map to 0 to 5, in the order they are listed.
            assertEquals(formats[i], i, label_format.getInt(pie));
        }

        adSeries curve = ((adChart) parse("<jplot><xyplot><curve>"
                + "<point label_format=\"name\" label_position=\"left\">1,1</point>"
                + "<point label_format=\"xy\" label_position=\"right\">1,1</point>"
                + "<point label_format=\"full\" label_position=\"bottom\">1,1</point>"
                + "<point label_format=\"other\" label_position=\"other\">1,1</point>"
                + "</curve></xyplot></jplot>").elementAt(0)).getSeries(0);
        // Pairs of point_label and point_label_position: name and left give 2,2, xy and right 1,3,
        // full and bottom 3,1, and unknown names give 0,0.
        int[][] expected = { { 2, 2 }, { 1, 3 }, { 3, 1 }, { 0, 0 } };
        for (int i = 0; i < expected.length; i++) {
            adXYCategory point = (adXYCategory) curve.getCategory(i);
            assertEquals(expected[i][0], point.point_label);
            assertEquals(expected[i][1], point.point_label_position);
        }
    }
}
