/*
 * Stand-in for the old com.sun.image.codec.jpeg codec, which no registry serves and JDK 17 no
 * longer ships. Writes a baseline JPEG through javax.imageio at the quality of the given param.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
    private OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    /**
     * The image is ignored in this stub, unlike the Sun codec, which chose defaults from its
     * colour type.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
        return new JPEGEncodeParam();
    }

    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam write_param = writer.getDefaultWriteParam();
        write_param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        write_param.setCompressionQuality(param.quality);

        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(image, null, null), write_param);
        writer.dispose();
        stream.flush();
    }
}
