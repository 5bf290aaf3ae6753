// Stand-in for Minecraft 1.20.1 (Blaze3D): a plain replacement written from the mod's calls, not that program's code.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage m_271751_(byte[] png) throws IOException { // read
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) throw new IOException("not an image");
        return new NativeImage(image);
    }

    public int m_84982_() { // getWidth
        return image.getWidth();
    }

    public int m_85084_() { // getHeight
        return image.getHeight();
    }

    public void close() {}
}
