/*
 * Stand-in for Sun's Jimi image library, which no registry serves. Only putImage, which
 * adJPlotServlet calls; it encodes through the javax.imageio writer for the given MIME type.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class Jimi {
    public static void putImage(String type, Image image, OutputStream out) throws IOException {
        Iterator writers = ImageIO.getImageWritersByMIMEType(type);
        if (!writers.hasNext()) {
            throw new IOException("no encoder for " + type);
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        // This cast fails for an Image that is not a RenderedImage, unlike Jimi, which accepts any
        // AWT Image.
        writer.write((RenderedImage) image);
        writer.dispose();
        stream.flush();
    }
}
