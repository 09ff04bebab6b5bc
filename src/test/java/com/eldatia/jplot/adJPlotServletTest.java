/*
 * Drives the servlet end to end without a container: answer() passes a query string through a
 * mocked request and captures the bytes written to the response, and draw() decodes those bytes as
 * an image. The tests then count pixels of known colours to check bars, slices, curves and lines
 * of text. url() starts one local HTTP server on first use, which serves files from the temp
 * folder, so datasources and background images can be fetched over http and compared with the same
 * files given as file URIs.
 */
package com.eldatia.jplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/**
 * Each job of the servlet, run through service() with the request a browser would send.
 */
public class adJPlotServletTest {

    /** The bytes service() answers for a query string. */
    static byte[] answer(String query) throws Exception {
        // Each pair is split at its first '=' and the value is kept raw, with no URL decoding; a
        // pair without '=' would make substring throw, so every query here uses name=value pairs.
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        HttpServletRequest request = mock(HttpServletRequest.class);
        // Any parameter name is looked up in the map, so a name the query lacks yields null, as a
        // real request would.
        when(request.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpServletResponse response = mock(HttpServletResponse.class);
        // Only write(int) is overridden; OutputStream's bulk writes fall back to it, so every byte
        // the servlet writes reaches the buffer.
        when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
            public void write(int b) {
                out.write(b);
            }
            public boolean isReady() {
                return true;
            }
            public void setWriteListener(WriteListener listener) {
            }
        });

        // as the container does: init() first, then service()
        adJPlotServlet servlet = new adJPlotServlet();
        servlet.init();
        servlet.service(request, response);
        // An empty array means the servlet wrote nothing at all.
        return out.toByteArray();
    }

    /**
     * Shared by every test in the run and never stopped; url() creates it on first use.
     */
    static HttpServer server;

    /** The http URL of a file in the temp folder, served as a datasource or image is. */
    static String url(File file) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back when each URL is built.
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                // The request path is resolved against the temp folder, where File.createTempFile
                // puts the test files.
                File f = new File(System.getProperty("java.io.tmpdir"),
                                  exchange.getRequestURI().getPath());
                byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                // A missing file gets 404 with length -1, meaning no body; a found file gets 200
                // and its bytes.
                exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        return "http://localhost:" + server.getAddress().getPort() + "/" + file.getName();
    }

    static BufferedImage draw(String query) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(answer(query)));
    }

    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                n += (img.getRGB(x, y) == c.getRGB()) ? 1 : 0;
            }
        }
        return n;
    }

    /** The height of colour c in each column, left to right, for the columns that hold it. */
    static int[] columnHeights(BufferedImage img, Color c) {
        // Columns without the colour are skipped, so index 0 is the leftmost column that holds it,
        // and the array is cut down to the count found.
        int[] heights = new int[img.getWidth()];
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            int h = 0;
            for (int y = 0; y < img.getHeight(); y++) {
                h += (img.getRGB(x, y) == c.getRGB()) ? 1 : 0;
            }
            if (h > 0) {
                heights[n++] = h;
            }
        }
        return java.util.Arrays.copyOf(heights, n);
    }

    @Test
    public void barChartPutsEachGroupSideBySideWithHeightsByValue() throws Exception {
        // Two groups of two categories: group 2024 in blue has Q1=10 and Q2=20, and group 2025 in
        // red has Q1=20 and Q2=10.
        BufferedImage img = draw("chart_type=barchart&title=Sales&width=400&height=300"
                + "&axis_title=Quarter&group0=2024&names0=Q1,Q2&values0=10,20&group_color0=blue"
                + "&group1=2025&names1=Q1,Q2&values1=20,10&group_color1=red");

        assertEquals(400, img.getWidth());
        int[] blue = columnHeights(img, Color.blue);
        int[] red = columnHeights(img, Color.red);
        // Q1: blue 10 then red 20; Q2: blue 20 then red 10
        int blue_q1 = blue[1], blue_q2 = blue[blue.length - 2];
        // Reading one column in from the first and last columns of each colour keeps the bars'
        // edge columns out of the heights compared.
        int red_q1 = red[1], red_q2 = red[red.length - 2];
        // Blue Q2 must be twice blue Q1, red Q1 twice red Q2, and the two bars of value 10 equal,
        // each within a pixel or two of rounding.
        assertEquals(2 * blue_q1, blue_q2, 2);
        assertEquals(2 * red_q2, red_q1, 2);
        assertEquals(blue_q1, red_q2, 1);

        int first_blue = firstColumn(img, Color.blue), first_red = firstColumn(img, Color.red);
        // Within a quarter the blue bar comes first, and the red one follows less than 60 pixels
        // to its right.
        assertTrue(first_blue < first_red);
        assertTrue(first_red - first_blue < 60);
    }

    static int firstColumn(BufferedImage img, Color c) {
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (img.getRGB(x, y) == c.getRGB()) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void horizontalStackedBarsRunFromTheZeroLineAndOnFromThePreviousValue() throws Exception {
        // Stacked horizontal bars with a single category: blue holds 10 and red holds 20.
        BufferedImage img = draw("chart_type=barchart&width=400&height=300&orientation=h"
                + "&stack=t&group0=a&names0=Q1&values0=10&group_color0=blue"
                + "&group1=b&names1=Q1&values1=20&group_color1=red");

        // The middle row of the image is taken to cross the one stacked bar.
        int y = img.getHeight() / 2;
        int blue_start = -1, blue_end = -1, red_start = -1, red_end = -1;
        for (int x = 0; x < img.getWidth(); x++) {
            int rgb = img.getRGB(x, y);
            if (rgb == Color.blue.getRGB()) {
                blue_start = (blue_start < 0) ? x : blue_start;
                blue_end = x;
            } else if (rgb == Color.red.getRGB()) {
                red_start = (red_start < 0) ? x : red_start;
                red_end = x;
            }
        }
        // Blue must start right of the image's left edge and end before red begins.
        assertTrue(blue_start > 0 && blue_end < red_start);
        // Equal widths within 3 pixels mean red runs from blue's end at 10 up to 20, the same 10
        // units that blue covers.
        assertEquals(blue_end - blue_start, red_end - red_start, 3);
    }

    @Test
    public void pieSlicesHaveAreasInTheRatioOfTheirValues() throws Exception {
        // Values 1 and 3 make slices of one quarter and three quarters, so the red to blue pixel
        // ratio should be 1 to 3, with red exploded.
        BufferedImage img = draw("chart_type=piechart&width=400&height=400"
                + "&names0=A,B&values0=1,3&colors0=red,blue&explodes0=t,f");

        double ratio = (double) count(img, Color.red) / count(img, Color.blue);
        assertEquals(1.0 / 3, ratio, 0.03);
    }

    @Test
    public void aPieInAChartWiderThanItIsTallStandsInTheMiddle() throws Exception {
        BufferedImage img = draw("chart_type=piechart&width=400&height=200&names0=A&values0=1"
                + "&colors0=red");

        // right is found by adding the count of red columns to left, which holds because a
        // one-slice pie's columns run without a gap.
        int left = firstColumn(img, Color.red);
        int right = left + columnHeights(img, Color.red).length - 1;
        // The 400 by 200 chart should centre the pie at x = 200.
        assertEquals(200, (left + right) / 2, 2);
    }

    /** A temp PNG file, green all over, for a background image. */
    static File greenImage() throws Exception {
        // Removed when the JVM exits; url() serves it by its temp file name.
        File bg = File.createTempFile("background", ".png");
        bg.deleteOnExit();
        BufferedImage green = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = green.getGraphics();
        g.setColor(Color.green);
        g.fillRect(0, 0, 50, 50);
        ImageIO.write(green, "png", bg);
        return bg;
    }

    @Test
    public void xyChartDrawsItsCurvesOverTheBackgroundImage() throws Exception {
        File bg = greenImage();

        // The background comes over http from the local server, and the curve runs through (0,0),
        // (5,5) and (10,10).
        BufferedImage img = draw("chart_type=xychart&width=300&height=300&image=" + url(bg)
                + "&curve0=up&color0=red&linestyle0=dash&pointstyle0=circle&connect0=t"
                + "&x0=0,5,10&y0=0,5,10");

        // Pixel (1,1) must be the image's green, so the background image covers the top left
        // corner.
        assertEquals(Color.green.getRGB(), img.getRGB(1, 1));
        // the point (10,10) is the plot's top right corner
        assertTrue(count(img.getSubimage(250, 0, 50, 60), Color.red) > 10);
    }

    /**
     * The timeout stops the test if fetching the missing file hangs.
     */
    @Test(timeout = 30000)
    public void anXyChartLeavesOutABackgroundImageThatIsNotServedOverHttpOrFailsToLoad()
            throws Exception {
        File bg = greenImage();

        String chart = "chart_type=xychart&curve0=up&color0=red&x0=0,1&y0=0,1&image=";
        // A file: URI is not http, so the corner must stay white.
        assertEquals(Color.white.getRGB(), draw(chart + bg.toURI()).getRGB(1, 1));
        // An http URL that answers 404 must still give a drawn chart, at the 300 width it has with
        // no width parameter.
        assertEquals(300, draw(chart + url(new File(bg.getPath() + ".missing"))).getWidth());
    }

    @Test
    public void aDatasourceThatIsNotServedOverHttpIsNotRead() throws Exception {
        // adParseXMLTest.write puts the document in a temp file.
        File doc = adParseXMLTest.write("<jplot width=\"100\" height=\"100\"><barchart>"
                + "<category name=\"a\">1</category></barchart></jplot>");

        // Given as a file URI the servlet answers no bytes; served over http the same document
        // draws at its width of 100.
        assertEquals(0, answer("datasource=" + doc.toURI()).length);
        assertEquals(100, draw("datasource=" + url(doc)).getWidth());
    }

    @Test
    public void contentTypeJpegAnswersAJpegAndAnythingElseAPng() throws Exception {
        String chart = "chart_type=piechart&names0=A&values0=1";
        // The reader ImageIO picks for the bytes names their real format, whatever the request
        // asked for.
        ImageReader jpeg = ImageIO.getImageReaders(ImageIO.createImageInputStream(
                new ByteArrayInputStream(answer(chart + "&content_type=image/jpeg")))).next();
        assertEquals("jpeg", jpeg.getFormatName().toLowerCase());

        // image/gif is not image/jpeg, so the answer must be a png.
        ImageReader png = ImageIO.getImageReaders(ImageIO.createImageInputStream(
                new ByteArrayInputStream(answer(chart + "&content_type=image/gif")))).next();
        assertEquals("png", png.getFormatName().toLowerCase());
    }

    @Test
    public void listFontDrawsALineForEachFontFamily() throws Exception {
        BufferedImage img = draw("ListFont=y");
        int families = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames().length;

        // Counts bands of rows that hold any non-white pixel; each band's first row starts one
        // line of text.
        int lines = 0;
        boolean in_line = false;
        for (int y = 0; y < img.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < img.getWidth() && !ink; x++) {
                ink = img.getRGB(x, y) != Color.white.getRGB();
            }
            lines += (ink && !in_line) ? 1 : 0;
            in_line = ink;
        }
        assertEquals(600, img.getWidth());
        // The image must be 600 wide and hold one line more than there are font families.
        assertEquals(families + 1, lines);
    }

    @Test
    public void anUnknownChartTypeAnswersNothingAndAnEmptyXyChartStillDraws() throws Exception {
        // linechart is not a known type, so nothing is written; an xychart with no curves must
        // still draw at width 300.
        assertEquals(0, answer("chart_type=linechart").length);
        assertEquals(300, draw("chart_type=xychart").getWidth());
    }
}
