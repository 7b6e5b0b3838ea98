// Stand-in for Minecraft's SpriteContents (net.minecraft.client.texture.SpriteContents), written from CobbleThemes' calls.
package net.minecraft;

/** A sprite's own image size, in pixels. */
public class class_7764 {
    private final class_2960 id;
    private final int width;
    private final int height;

    public class_7764(class_2960 id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public class_2960 getId() {
        return id;
    }

    /** getWidth. */
    public int method_45807() {
        return width;
    }

    /** getHeight. */
    public int method_45815() {
        return height;
    }
}
