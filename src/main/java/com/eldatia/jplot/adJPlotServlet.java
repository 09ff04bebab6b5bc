/*
 * Serves chart images over HTTP. service passes every request to createChart, which takes one of
 * two paths. If a datasource URL is given, it parses an XML descriptor into a list of positioned
 * charts and paints them onto one canvas. Otherwise it builds one bar, pie or XY chart from
 * numbered request parameters. Each chart gets a Graphics from an image of its own size before
 * draw is called, and encodeImage writes the result as JPEG or PNG. getColor and convertToVector
 * turn parameter text into colors and token lists for all three builders, and init sets the AWT
 * system properties used for drawing.
 */
package com.eldatia.jplot;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.jimi.core.Jimi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
* Main servlet for JPlot.
*/
public class adJPlotServlet extends HttpServlet {

	/**
	 * Splits on commas only. StringTokenizer skips empty tokens, so "a,,b" gives two elements [a,
	 * b], and a null or empty string gives an empty Vector. Spaces around tokens are kept.
	 */
	private Vector convertToVector(String str) {
		Vector v = new Vector();
		if (str == null)
			return v;
		StringTokenizer st = new StringTokenizer(str,",");

		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
		}

		return v;
	}

	/**
	 * Builds a bar chart from request parameters, falling back to 300x300 when width or height is
	 * missing or not an integer.
	 */
	private adChart createBarChart(HttpServletRequest request) 
	{

		String title, width_str, height_str, orientation, stack, legend, axis_title, enable3D;
		int width, height;

		width = 300;
		height = 300;

		title = request.getParameter("title");
		width_str = request.getParameter("width");
		height_str = request.getParameter("height");
		orientation = request.getParameter("orientation");
		stack = request.getParameter("stack");
		axis_title = request.getParameter("axis_title");
		legend = request.getParameter("legend");
		enable3D = request.getParameter("enable3D");
		// A parse failure is swallowed, so width=abc keeps 300; zero or negative numbers pass
		// through unchanged.
		try {
			if (width_str != null)
				width = Integer.parseInt(width_str);
		} catch (Exception e) { }

		try {
			if (height_str != null)
				height = Integer.parseInt(height_str);
		} catch (Exception e) { }


		/* ---------- Create the Chart ------------- */
		adBarChart barChart = new adBarChart(width, height);
		barChart.setTitle(title);
		// Only the exact value "h" gives horizontal bars, and then the axis title goes on the left
		// axis; any other value, or none, gives vertical bars titled on the bottom axis.
		if (orientation != null && orientation.equals("h")) {
			// horizontal bars
			barChart.setOrientation(adConstants.HORIZONTAL);
			barChart.setAxisTitle(adConstants.LEFT_AXIS, axis_title);
		}
		else {
			// vertical bars
			barChart.setOrientation(adConstants.VERTICAL);
			barChart.setAxisTitle(adConstants.BOTTOM_AXIS, axis_title);
		}

		// Only exactly "t" or "f" calls the setter; any other value leaves the chart's own
		// default. The same rule holds for legend and enable3D below.
		if (stack != null && stack.equals("t")) {
			barChart.setStackBarChart(true);
		}
		else if (stack != null && stack.equals("f")) {
			barChart.setStackBarChart(false);
		}

		if (legend != null && legend.equals("t")) {
			barChart.showLegend(true);
		}
		else if (legend != null && legend.equals("f")) {
			barChart.showLegend(false);
		}

		if (enable3D != null && enable3D.equals("t")) {
			barChart.enable3D(true);
		}
		else if (enable3D != null && enable3D.equals("f")) {
			barChart.enable3D(false);
		}

		// Series are read as group0/names0/values0..., then group1/names1..., and so on. finished
		// never changes, so the loop ends only at the break on the first index with no names
		// parameter. With names0 and names2 but no names1, only series 0 is added.
		int i = 0;
		boolean finished = false;
		while (! finished)
		{	
			String group		= request.getParameter("group" + i);
			String names_str	= request.getParameter("names" + i);
			String values_str	= request.getParameter("values" + i);
			String colors_str	= request.getParameter("colors" + i);
			String group_color	= request.getParameter("group_color" + i);
			i++;

			if (names_str == null)
				break;

			Vector names = convertToVector(names_str);
			Vector values = convertToVector(values_str);
			Vector colors = convertToVector(colors_str);

			// getColor returns null for a missing or unknown group_color, and that null is passed
			// to adSeries as is.
			adSeries series = new adSeries(group, getColor(group_color));

			// The names list sets the number of categories. Missing values default to 0 and
			// missing colors to blue, and surplus values or colors are ignored. Example:
			// names0=A,B,C and values0=5,7 give A=5, B=7, C=0. A non-numeric value throws
			// NumberFormatException out of this method.
			for (int n = 0; n < names.size(); n++)
			{
				String name  = (String) names.elementAt(n);
				float  value = 0;
				Color  color = Color.blue;
				if (values.size() > n)
					value = (Float.valueOf((String)values.elementAt(n))).floatValue();
				// A color entry that getColor does not recognise gives null here, not the blue
				// default.
				if (colors.size() > n)
					color = getColor((String)colors.elementAt(n));
				series.addCategory(name, value, color);
			}
			barChart.addSeries(series);
		}

		return barChart;
	}

	public void createChart(HttpServletRequest request,
	HttpServletResponse response) throws IOException, ServletException {

		/*
		Charts are built either from an XML descriptor read from the
		"datasource" URL, or from plain request parameters describing
		a single bar, pie or xy chart.
		*/

		Image img = null; // desired chart

		String ds = request.getParameter("datasource");
		// Checked before the datasource, so ListFont=y returns the font listing whatever other
		// parameters are present.
		if (request.getParameter("ListFont") != null && request.getParameter("ListFont").equals("y")) {
			// list all available fonts
			listAllAvailableFonts(response);
			return;
		}

		adParseXML handler;

		// An empty datasource counts as absent and falls through to the parameter-based charts.
		if ( ds!=null && !ds.equals("") ) { 
	
			// Any exception while fetching, parsing or drawing ends the request with a 500 error
			// and no image.
			try {
				// Use the default (non-validating) parser
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Keep the parser from resolving external entities
				try {
					// Failures to set these features are ignored, so parsers that lack them still
					// run.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception fe) { }
				SAXParser saxParser = factory.newSAXParser();

				// Parse the input
				handler = new adParseXML();
				// webURL throws MalformedURLException for any scheme other than http or https,
				// which the catch below turns into a 500 error.
				saxParser.parse( webURL(ds).toString(), handler );
	
			
				Vector charts = handler.getChartList();

				// The canvas size comes from the descriptor. A new TYPE_INT_RGB image starts
				// black, so areas no chart covers stay black.
				int w = handler.getGraphWidth();
				int h = handler.getGraphHeight();
				img = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();

				for ( int i = 0; i < charts.size(); i++ ) {
					adChart c = (adChart) charts.elementAt(i);
					Point p = c.getPosition();
					if ( c != null) {
						int width = c.getWidth();
						int height = c.getHeight();
						// Each chart draws on its own image of its own size, which is then copied
						// to its position; any part reaching past the canvas edge is clipped.
						Image chartImage= new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
						c.setGraphics(chartImage.getGraphics());
						long startTime = System.currentTimeMillis();
						c.draw();
						long drawTime = System.currentTimeMillis() - startTime;
						System.out.println("Draw chart took " + drawTime + " ms.");

						g.drawImage(chartImage,p.x,p.y,null);
						System.out.println(p.x + ", " + p.y);
					}
				}

		} catch (Exception ex) {
				System.out.println("Exception: "+ex);
				ex.printStackTrace();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}
		} 
		else
		{
			//Figure out what kind of chart it is
			String chart_type;
			chart_type = request.getParameter("chart_type");
			adChart graph = null;
			// A missing or unknown chart_type returns without writing anything, so the client gets
			// an empty response with the default status.
			if (chart_type == null)
				return;
			if (chart_type.equals("barchart")) {
				graph = createBarChart(request);
			}
			else if (chart_type.equals("piechart")) {
				graph = createPieChart(request);	
			}
			else if (chart_type.equals("xychart")) {
				graph = createXYChart(request);	
			}
			else {
				return;
			}

			// The chart was sized from the width and height parameters by its create method.
			img = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Here the chart draws straight onto the output image, with no copy step.
			graph.setGraphics(img.getGraphics());
			long startTime = System.currentTimeMillis();
			graph.draw();
			long drawTime = System.currentTimeMillis() - startTime;
			System.out.println("Draw chart took " + drawTime + " ms.");
		}

		OutputStream sout = response.getOutputStream();

		// Only the exact string image/jpeg selects JPEG. Anything else, including no parameter,
		// gives PNG.
		String ct = request.getParameter("content_type");
		if (ct!=null && ct.equals("image/jpeg") ) {
			ct = "image/jpeg";
		} else {
			ct = "image/png";
		}
		response.setContentType(ct);

		encodeImage(ct, img, sout);
	}

	/**
	 * Builds a pie chart from only the index-0 parameters: names0, values0, colors0 and explodes0.
	 * Size, legend and enable3D follow the same defaults and "t"/"f" rule as the bar chart.
	 */
	private adChart createPieChart(HttpServletRequest request) {
		String title, width_str, height_str, legend, enable3D;
		int width, height;

		width = 300;
		height = 300;

		title = request.getParameter("title");
		width_str = request.getParameter("width");
		height_str = request.getParameter("height");
		legend = request.getParameter("legend");
		enable3D = request.getParameter("enable3D");

		try {
			if (width_str != null)
				width = Integer.parseInt(width_str);
		} catch (Exception e) { }

		try {
			if (height_str != null)
				height = Integer.parseInt(height_str);
		} catch (Exception e) { }


		/* ---------- Create the Chart ------------- */
		adChart pieChart = new adPieChart(width, height);
		pieChart.setTitle(title);
		if (legend != null && legend.equals("t")) {
			pieChart.showLegend(true);
		}
		else if (legend != null && legend.equals("f")) {
			pieChart.showLegend(false);
		}

		if (enable3D != null && enable3D.equals("t")) {
			pieChart.enable3D(true);
		}
		else if (enable3D != null && enable3D.equals("f")) {
			pieChart.enable3D(false);
		}
	
		String names0 = request.getParameter("names" + 0);
		String values0 = request.getParameter("values" + 0);
		String colors0 = request.getParameter("colors" + 0);
		String explodes0 = request.getParameter("explodes" + 0);

		Vector names = convertToVector(names0);
		Vector values = convertToVector(values0);
		Vector colors = convertToVector(colors0);
		Vector explodes = convertToVector(explodes0);

		// As with bars, names set the slice count, and missing values and colors default to 0 and
		// blue.
		for (int n = 0; n < names.size(); n++)
		{
			String name  = (String) names.elementAt(n);
			float  value = 0;
			Color  color = Color.blue;
			boolean explode = false;
			if (values.size() > n)
				value = (Float.valueOf((String)values.elementAt(n))).floatValue();
			if (colors.size() > n)
				color = getColor((String)colors.elementAt(n));
			// An explode entry of "t" sets true; "f", any other text or no entry leaves it false.
			if (explodes.size() > n) {
				String ex = (String) explodes.elementAt(n);
				if (ex != null && ex.equals("t"))
					explode = true;
				else
				if (ex != null && ex.equals("f"))
					explode = false;
			}

			adPieChartCategory pieChartCategory = new adPieChartCategory(name, value, color);
			pieChartCategory.explode = explode;
			pieChart.addCategory(pieChartCategory);
		}

		return pieChart;
	}

	/**
	 * Builds an XY chart with curves read from numbered parameters, using the same size and legend
	 * rules as the other builders.
	 */
	private adChart createXYChart(HttpServletRequest request) {
		String title, width_str, height_str, legend;
		String imageurl;
		int width, height;

		width = 300;
		height = 300;

		title = request.getParameter("title");
		width_str	= request.getParameter("width");
		height_str	= request.getParameter("height");
		legend = request.getParameter("legend");
		imageurl = request.getParameter("image");

		try {
			if (width_str != null)
				width = Integer.parseInt(width_str);
		} catch (Exception e) { }

		try {
			if (height_str != null)
				height = Integer.parseInt(height_str);
		} catch (Exception e) { }


		/* ---------- Create the Chart ------------- */
		adXYChart xyGraph = new adXYChart(width, height);
		xyGraph.setTitle(title);
		if (legend != null && legend.equals("t")) {
			xyGraph.showLegend(true);
		}
		else if (legend != null && legend.equals("f")) {
			xyGraph.showLegend(false);
		}

		// A bad URL, a non-http scheme or a failure in setBackgroundImage is ignored, and the
		// chart is drawn without a background.
		try {
			if (imageurl != null && ! imageurl.equals("")) {
				URL imageURL = webURL(imageurl);
				xyGraph.setBackgroundImage(imageURL);
			}
		} catch (Exception e) { }

		int idx  = 0;
		boolean finished = false;
		// Stops at the first index whose curve parameter is missing or empty; finished is never
		// set.
		while (! finished)
		{	
			String curve		= request.getParameter("curve" + idx);
			String color		= request.getParameter("color" + idx);
			String linestyle	= request.getParameter("linestyle" + idx);
			String pointstyle	= request.getParameter("pointstyle" + idx);
			String connect	= request.getParameter("connect" + idx);
			String x			= request.getParameter("x" + idx);
			String y			= request.getParameter("y" + idx);
			idx++;

			if (curve == null || curve.equals(""))
				break;

			Vector xValues = convertToVector(x);
			Vector yValues = convertToVector(y);

			adCurve xyCurve = new adCurve(curve, getColor(color));
			// "dash_dot" and "dash" choose dashed patterns; any other value, or none, gives a
			// solid line.
			if (linestyle != null && linestyle.equals("dash_dot"))
				xyCurve.setLinePattern(adConstants.DASH_DOT_LINE);
			else
			if (linestyle != null && linestyle.equals("dash"))
				xyCurve.setLinePattern(adConstants.DASH_LINE);
			else
				xyCurve.setLinePattern(adConstants.SOLID_LINE);

			// Points are connected only for exactly "t".
			if (connect != null && connect.equals("t"))
				xyCurve.setConnectPoint(true);
			else
				xyCurve.setConnectPoint(false);
				
			// One point shape is chosen per curve and applied to every point in it; unknown or
			// missing styles give a box.
			int pointShape;
			if (pointstyle != null && pointstyle.equals("diamond"))
				pointShape = adConstants.DIAMOND;
			else if (pointstyle != null && pointstyle.equals("circle"))
				pointShape = adConstants.CIRCLE;
			else if (pointstyle != null && pointstyle.equals("triangle"))
				pointShape = adConstants.TRIANGLE;
			else
				pointShape = adConstants.BOX;

			// The x list sets the number of points, and a missing y defaults to 0. Example:
			// x0=1,2,3 and y0=4,5 give (1,4), (2,5), (3,0). A non-numeric x or y throws out of
			// this method.
			for (int n = 0; n < xValues.size(); n++)
			{
				float  xtmp = (Float.valueOf((String)xValues.elementAt(n))).floatValue();
				float  ytmp = 0.0f;
				if (yValues.size() > n)
					ytmp = (Float.valueOf((String)yValues.elementAt(n))).floatValue();

				// Each point gets the curve's color again through getColor, so an unknown color
				// gives null here as well.
				adXYCategory xyCategory = new adXYCategory(null, xtmp, ytmp, getColor(color));
				xyCategory.setPointShape(pointShape);
				xyCurve.addCategory(xyCategory); 
			}
			xyGraph.addSeries(xyCurve);
		}

		return xyGraph;
	}

	/**
	 * Writes img to os in the given format; content types other than these two write nothing.
	 */
	private void encodeImage(String ct, Image img, OutputStream os) {
		try {
			if (ct.equals("image/jpeg") ) {
				long startTime = System.currentTimeMillis();
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
				// The cast needs a BufferedImage; every caller in this class passes one.
				JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam((BufferedImage) img);
				// Maximum quality, with baseline encoding forced by the second argument.
				param.setQuality(1.0f,true);
				encoder.encode((BufferedImage)img, param);
				long drawTime = System.currentTimeMillis() - startTime;
				System.out.println("SUN JPEG encoder took " + drawTime + " ms.");
			}
			else if (ct.equals("image/png") ) {
				long startTime = System.currentTimeMillis();
				Jimi.putImage("image/png", img, os);
				long drawTime = System.currentTimeMillis() - startTime;
				System.out.println("JIMI PNG encoder took " + drawTime + " ms.");
			}
		} catch (Exception ex) {
			System.out.println("Exception while encoding: "+ex);
		} 
	}

	// Only http and https URLs are fetched, so a request can't read the server's own files.
	private URL webURL(String spec) throws MalformedURLException {
		URL url = new URL(spec);
		if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https"))
			throw new MalformedURLException("not an http or https URL: " + spec);
		return url;
	}

	/**
	 * Maps 13 color names (case-insensitive, so "DarkGray" works) to AWT constants. Any other text
	 * is tried with Color.decode, which reads decimal, 0x or # hex, and leading-zero octal;
	 * "#FF0000" gives red. Anything else, and null, gives null.
	 */
	private Color getColor(String colorstr) {
		if (colorstr == null)
			return null;

		if (colorstr.equalsIgnoreCase("black"))
			return Color.black;
		if (colorstr.equalsIgnoreCase("blue"))
			return Color.blue;
		if (colorstr.equalsIgnoreCase("cyan"))
			return Color.cyan;
		if (colorstr.equalsIgnoreCase("darkgray"))
			return Color.darkGray;
		if (colorstr.equalsIgnoreCase("gray"))
			return Color.gray;
		if (colorstr.equalsIgnoreCase("green"))
			return Color.green;
		if (colorstr.equalsIgnoreCase("lightgray"))
			return Color.lightGray;
		if (colorstr.equalsIgnoreCase("magenta"))
			return Color.magenta;
		if (colorstr.equalsIgnoreCase("orange"))
			return Color.orange;
		if (colorstr.equalsIgnoreCase("pink"))
			return Color.pink;
		if (colorstr.equalsIgnoreCase("red"))
			return Color.red;
		if (colorstr.equalsIgnoreCase("white"))
			return Color.white;
		if (colorstr.equalsIgnoreCase("yellow"))
			return Color.yellow;

		try 
		{
			return Color.decode(colorstr);
		} 
		catch (Exception e) { }

		return null;
	}

	/**
	 * These properties are read when AWT first creates its graphics environment and toolkit. init
	 * must therefore run before any chart or font listing is drawn, or these settings are not
	 * used.
	 */
	public void init() throws ServletException {
		// Render through Eteks' PJA graphics environment and toolkit.
		System.setProperty("java.awt.graphicsenv","com.eteks.java2d.PJAGraphicsEnvironment");
		System.setProperty("awt.toolkit","com.eteks.awt.PJAToolkit");
		// Use the TrueType fonts from this directory instead of platform fonts.
		System.setProperty("java2d.font.usePlatformFont","false");
		System.setProperty("java.awt.fonts","/usr/openwin/lib/X11/fonts/TrueType/");
		// Prepend the PJA jar to the boot class path.
		String bcp = System.getProperty("sun.boot.class.path");
		System.setProperty("sun.boot.class.path","/web/jplot-dev/lib/pja.jar:" +  bcp);

	}

	// List all the available fonts on this server.
	// Add the query string &ListFont=y to the servlet query to list all available fonts.
	public void listAllAvailableFonts(HttpServletResponse response) throws IOException,
	ServletException {
		// Uses a fixed 600x1200 canvas.
		int width  = 600;
		int height = 1200;
		Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontname[] = ge.getAvailableFontFamilyNames();

		String title = "There are " + fontname.length + " font families on this server.";
		// Fills the canvas white first, because a new TYPE_INT_RGB image is black.
		g.setColor(Color.white);
		g.fillRect(0,0,width,height);
		g.setColor(Color.black);
		g.drawString(title, 10, 10);

		int i = 0;
		Font font;
		// Stops at the end of the font list or once the baseline reaches the canvas height, so
		// fonts past that point are not shown. Each step adds the height of the font just drawn
		// plus 10; a font 15 pixels high moves the baseline from 40 to 65.
		for (int baseline = 40; i<fontname.length && baseline < height; baseline += g.getFontMetrics(font).getHeight()+10, i++) {
			String str = "Font name: " + fontname[i] + " | Size: " + 12 + " | Style: " + "Plain";
			font = new Font(fontname[i], Font.PLAIN, 12);
			g.setFont(font);
			g.drawString(str, 10, baseline);
		}

		OutputStream sout = response.getOutputStream();
		response.setContentType("image/png");
		encodeImage("image/png", img, sout);
	}


	/**
	 * Overriding service sends every HTTP method (GET, POST and others) straight to createChart.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException 
	{
		this.createChart(request, response);
	}
}
