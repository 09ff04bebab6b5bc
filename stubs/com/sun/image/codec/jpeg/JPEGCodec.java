/*
 * Stand-in for the old com.sun.image.codec.jpeg codec, which no registry serves and JDK 17 no
 * longer ships. Only the members adJPlotServlet calls; the encoding is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
