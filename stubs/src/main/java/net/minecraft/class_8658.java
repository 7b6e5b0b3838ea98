// Stand-in for Minecraft's GuiAtlasManager (net.minecraft.client.texture.GuiAtlasManager), written from CobbleThemes' calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * The GUI sprite atlas: sprites by id, as the host registers them; an unknown id gets the
 * atlas's 16x16 missing sprite.
 */
public class class_8658 {
    private final class_2960 atlasId;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();
    private final class_1058 missing;

    public class_8658(class_2960 atlasId) {
        this.atlasId = atlasId;
        this.missing = new class_1058(atlasId, new class_7764(null, 16, 16), 0f, 1f, 0f, 1f);
    }

    /** Adds a sprite of [width]x[height] pixels at the given UV bounds of the atlas. */
    public synchronized void register(class_2960 id, int width, int height, float minU, float maxU, float minV, float maxV) {
        sprites.put(id, new class_1058(atlasId, new class_7764(id, width, height), minU, maxU, minV, maxV));
    }

    /** getSprite. */
    public synchronized class_1058 method_18667(class_2960 id) {
        return sprites.getOrDefault(id, missing);
    }
}
