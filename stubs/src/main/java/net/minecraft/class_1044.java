// Stand-in for Minecraft's AbstractTexture (net.minecraft.client.texture.AbstractTexture), written from CobbleThemes' calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A texture with a GL-like id handed out in order; nothing reaches OpenGL. */
public class class_1044 {
    private static int nextId = 1;
    private static final Map<Integer, class_1044> BY_ID = new ConcurrentHashMap<>();

    private final int glId;

    public class_1044() {
        synchronized (class_1044.class) {
            glId = nextId++;
        }
        BY_ID.put(glId, this);
    }

    /** getGlId. */
    public int method_4624() {
        return glId;
    }

    /** The texture of [glId], or null. */
    public static class_1044 byGlId(int glId) {
        return BY_ID.get(glId);
    }
}
