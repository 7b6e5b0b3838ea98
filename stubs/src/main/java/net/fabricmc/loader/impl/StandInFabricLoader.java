// Stand-in for Fabric Loader's FabricLoaderImpl, host part: finds the mods by their fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * The stand-in loader's state. Mods are found on first use: every `fabric.mod.json` the class loader sees
 * (a folder or a jar on the class path) is one mod, whose root is the folder or jar holding it.
 */
public final class StandInFabricLoader implements FabricLoader {
    public static final String GAME_DIR_PROPERTY = "cobblethemes.gameDir";
    public static final StandInFabricLoader INSTANCE = new StandInFabricLoader();

    private Map<String, Mod> mods;

    private StandInFabricLoader() {
    }

    @Override
    public Path getGameDir() {
        // The game folder comes from a system property or else the working directory, where Fabric
        // Loader takes it from the game's launch.
        String dir = System.getProperty(GAME_DIR_PROPERTY);
        return (dir == null || dir.isBlank() ? Paths.get("") : Paths.get(dir)).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not make the config folder " + dir, e);
        }
        return dir;
    }

    @Override
    public synchronized Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(new ArrayList<>(mods().values()));
    }

    @Override
    public synchronized Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        return mods().containsKey(id);
    }

    /** The fabric.mod.json of each mod, in the order found. */
    public synchronized Collection<Mod> getMods() {
        return Collections.unmodifiableCollection(new ArrayList<>(mods().values()));
    }

    /** Adds a mod whose files lie under [root] (a folder holding its fabric.mod.json). */
    public synchronized Mod addMod(Path root) throws IOException {
        Mod mod = read(root);
        mods().put(mod.getId(), mod);
        return mod;
    }

    private Map<String, Mod> mods() {
        if (mods != null) return mods;
        mods = new LinkedHashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = StandInFabricLoader.class.getClassLoader();
            // Only fabric.mod.json files that this class loader can see become mods. Unlike Fabric
            // Loader, the stub does not scan a mods folder, does not open jars nested through a
            // mod's jars list, and does not add built-in mods such as minecraft or java, so
            // isModLoaded gives false for them.
            for (Enumeration<URL> found = loader.getResources("fabric.mod.json"); found.hasMoreElements(); ) {
                Path root = rootOf(found.nextElement());
                if (root == null) continue;
                Mod mod = read(root);
                mods.putIfAbsent(mod.getId(), mod);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not look for mods", e);
        }
        return mods;
    }

    /** The folder or jar root holding a fabric.mod.json found at [url]. */
    private static Path rootOf(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("file".equals(uri.getScheme())) return Paths.get(uri).getParent();
            if ("jar".equals(uri.getScheme())) {
                String spec = uri.getRawSchemeSpecificPart();
                URI jar = new URI(spec.substring(0, spec.lastIndexOf("!/")));
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(Paths.get(jar), (ClassLoader) null);
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(URI.create("jar:" + jar));
                }
                return fs.getPath("/");
            }
        } catch (URISyntaxException e) {
            throw new IOException("Bad mod location " + url, e);
        }
        return null;
    }

    private static Mod read(Path root) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(Files.newInputStream(root.resolve("fabric.mod.json")), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        return new Mod(json, root);
    }

    /** A mod found: its fabric.mod.json and its root. */
    public static final class Mod implements ModContainer, ModMetadata {
        private final JsonObject json;
        private final Path root;

        Mod(JsonObject json, Path root) {
            this.json = json;
            this.root = root;
        }

        /** The mod's fabric.mod.json (entrypoints, mixins, ...). */
        public JsonObject getJson() {
            return json;
        }

        @Override
        public String getId() {
            return json.get("id").getAsString();
        }

        @Override
        public String getName() {
            return json.has("name") ? json.get("name").getAsString() : getId();
        }

        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public List<Path> getRootPaths() {
            return List.of(root);
        }

        @Override
        public Optional<Path> findPath(String file) {
            Path path = root.resolve(file);
            return Files.exists(path) ? Optional.of(path) : Optional.empty();
        }

        @Override
        public String toString() {
            return "Mod[" + getId() + " @ " + root + "]";
        }
    }
}
