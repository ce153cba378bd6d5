/*
 * Test helper that fills a folder with a layout file, named by AppContext.LAYOUT_FILE, and solid
 * blue PNGs for the creative tests.
 */
package com.u117a.u856.scene;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Writes a creative folder for a test: its layout.xml and solid PNG images. */
public final class Creative {
    private Creative() {
    }

    /**
     * Writes layout into dir/layout.xml and, for each "name:width:height", a PNG of that size;
     * returns the folder's path.
     */
    public static String write(File dir, String layout, String... images) throws IOException {
        // mkdirs also creates missing parents; its result is ignored, so a folder that already
        // exists is written into as it is.
        dir.mkdirs();
        Files.write(new File(dir, AppContext.LAYOUT_FILE).toPath(), layout.getBytes(StandardCharsets.UTF_8));
        for (String image : images) {
            // Each spec is name:width:height, e.g. "bg.png:40:30" gives a 40x30 file named bg.png.
            // A spec without both numbers throws.
            String[] parts = image.split(":");
            BufferedImage png = new BufferedImage(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < png.getWidth(); x++) {
                for (int y = 0; y < png.getHeight(); y++) {
                    png.setRGB(x, y, Color.BLUE.getRGB());
                }
            }
            ImageIO.write(png, "png", new File(dir, parts[0]));
        }
        // The returned path has no trailing separator, so callers append "/clip.mp4" or "/"
        // themselves.
        return dir.getPath();
    }
}
