// Stand-in for Minecraft's ClientWorld (net.minecraft.client.world.ClientWorld), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** The world as the client sees it: its registries and the biome at each position (one biome unless set). */
public class class_638 {
    private final class_5455 registries;
    private final class_6880<class_1959> defaultBiome;
    private final Map<class_2338, class_6880<class_1959>> biomes = new HashMap<>();

    public class_638(class_5455 registries, class_6880<class_1959> defaultBiome) {
        this.registries = registries;
        this.defaultBiome = defaultBiome;
    }

    /**
     * A world whose biome registry holds the biomes and biome tags of the data under [roots]
     * (`data/<namespace>/worldgen/biome/*.json`, `data/<namespace>/tags/worldgen/biome/*.json`), all in [biome].
     */
    public static class_638 load(Collection<Path> roots, class_2960 biome) throws IOException {
        SimpleRegistry<class_1959> registry = new SimpleRegistry<>(class_7924.field_41236);
        Map<class_2960, List<class_2960>> tags = new LinkedHashMap<>();
        for (Path root : roots) {
            for (Path namespace : list(root.resolve("data"))) {
                String ns = namespace.getFileName().toString().replace("/", "");
                for (Path file : list(namespace.resolve("worldgen/biome"))) registry.register(idOf(ns, file), new class_1959());
                for (Path file : list(namespace.resolve("tags/worldgen/biome"))) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        List<class_2960> members = tags.computeIfAbsent(idOf(ns, file), id -> new ArrayList<>());
                        for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                            members.add(class_2960.method_12829(value.getAsString()));
                        }
                    }
                }
            }
        }
        tags.forEach(registry::setTag);
        return new class_638(class_5455.of(registry), registry.getEntry(biome));
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.sorted().toList();
        }
    }

    private static class_2960 idOf(String namespace, Path file) {
        return class_2960.method_60655(namespace, file.getFileName().toString().replace("/", "").replaceAll("\\.json$", ""));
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
}
