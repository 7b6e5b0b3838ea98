// Stand-in for Minecraft's ClientWorld (net.minecraft.client.world.ClientWorld), written from CobbleThemes' calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The world as the client sees it: its registries and the biome at each position (one biome unless set). */
public class class_638 {
    private final class_5455 registries;
    private class_6880<class_1959> defaultBiome;
    private final Map<class_2338, class_6880<class_1959>> biomes = new HashMap<>();

    public class_638(class_5455 registries, class_6880<class_1959> defaultBiome) {
        this.registries = registries;
        this.defaultBiome = defaultBiome;
    }

    /** The world's registries. */
    public class_5455 method_30349() {
        return registries;
    }

    /** The biome at [pos]. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biomes.getOrDefault(pos, defaultBiome);
    }

    /** Sets the biome at [pos]. */
    public void setBiome(class_2338 pos, class_6880<class_1959> biome) {
        biomes.put(pos, biome);
    }

    /** Sets the biome of every position not set one by one. */
    public void setDefaultBiome(class_6880<class_1959> biome) {
        this.defaultBiome = biome;
    }
}
