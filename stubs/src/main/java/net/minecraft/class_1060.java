// Stand-in for Minecraft's TextureManager (net.minecraft.client.texture.TextureManager), written from CobbleThemes' calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The textures by id; asking for an unknown one registers a new, empty texture for it. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** getTexture. */
    public synchronized class_1044 method_4619(class_2960 id) {
        // Minecraft makes a ResourceTexture here instead.
        return textures.computeIfAbsent(id, unused -> new class_1044());
    }

    /** registerTexture. */
    public synchronized void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }
}
