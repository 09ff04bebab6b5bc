/*
 * Stand-in for the old com.sun.image.codec.jpeg codec, which no registry serves and JDK 17 no
 * longer ships. Holds the quality that JPEGImageEncoder hands to javax.imageio.
 */
package com.sun.image.codec.jpeg;

/**
 * The baseline flag is ignored here, unlike the Sun codec, where it limited quantization tables to
 * baseline values.
 */
public class JPEGEncodeParam {
    float quality = 0.75f;

    public void setQuality(float quality, boolean force_baseline) {
        this.quality = quality;
    }
}
