// Stand-in for Minecraft's Sprite (net.minecraft.client.texture.Sprite), written from CobbleThemes' calls.
package net.minecraft;

/** A sprite: its place (UV bounds) in an atlas texture, and its contents' size. */
public class class_1058 {
    private final class_2960 atlasId;
    private final class_7764 contents;
    private final float minU;
    private final float maxU;
    private final float minV;
    private final float maxV;

    public class_1058(class_2960 atlasId, class_7764 contents, float minU, float maxU, float minV, float maxV) {
        this.atlasId = atlasId;
        this.contents = contents;
        this.minU = minU;
        this.maxU = maxU;
        this.minV = minV;
        this.maxV = maxV;
    }

    /** getAtlasId. */
    public class_2960 method_45852() {
        return atlasId;
    }

    /** getContents. */
    public class_7764 method_45851() {
        return contents;
    }

    /** getMinU. */
    public float method_4594() {
        return minU;
    }

    /** getMaxU. */
    public float method_4577() {
        return maxU;
    }

    /** getMinV. */
    public float method_4593() {
        return minV;
    }

    /** getMaxV. */
    public float method_4575() {
        return maxV;
    }
}
