// Stand-in for Minecraft's NativeImage (net.minecraft.client.texture.NativeImage), written from CobbleThemes' calls.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/** An RGBA image in memory, one int a pixel in ABGR order (alpha in the top byte). */
public class class_1011 {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** getColor(x, y), ABGR. */
    public int method_4315(int x, int y) {
        check(x, y);
        return pixels[x + y * width];
    }

    /** setColor(x, y, abgr). */
    public void method_4305(int x, int y, int color) {
        check(x, y);
        pixels[x + y * width] = color;
    }

    /**
     * loadFromTextureImage: reads the bound texture's [level] into this image, when that texture
     * holds an image in memory; alpha forced opaque when [removeAlpha].
     */
    public void method_4327(int level, boolean removeAlpha) {
        class_1044 bound = class_1044.byGlId(RenderSystem.getBoundTexture());
        if (bound instanceof class_1043 backed && backed.getImage() != null && level == 0) {
            class_1011 source = backed.getImage();
            for (int y = 0; y < Math.min(height, source.height); y++)
                for (int x = 0; x < Math.min(width, source.width); x++)
                    pixels[x + y * width] = source.pixels[x + y * source.width];
        }
        if (removeAlpha) {
            for (int i = 0; i < pixels.length; i++) pixels[i] |= 0xFF000000;
        }
    }

    private void check(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }
}
