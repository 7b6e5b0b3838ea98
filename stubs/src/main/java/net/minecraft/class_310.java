// Stand-in for Minecraft's MinecraftClient (net.minecraft.client.MinecraftClient), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client: the game folder, the packs and the resources read from them, the sound manager and music
 * tracker, the window's size, the screen shown, the world and player (null until the host makes them),
 * and the tasks run on its thread. The host makes one, reloads the resources, then ticks it 20 times a second.
 */
public class class_310 implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static volatile class_310 instance;

    /** The world; null when none is loaded. */
    public class_638 field_1687;
    /** The player; null when none is in a world. */
    public class_746 field_1724;
    /** The texture manager. */
    public final class_1060 field_1764 = new class_1060();

    private final Path gameDir;
    private final Path packsDir;
    private final PackResourceManager resourceManager = new PackResourceManager(class_3264.field_14188);
    private final class_3283 packManager;
    private final class_1144 soundManager;
    private final class_1142 musicTracker;
    private final class_1041 window = new class_1041(854, 480, 2.0);
    private final class_8658 guiAtlasManager = new class_8658(class_2960.method_60655("minecraft", "textures/atlas/gui.png"));
    private final Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_437 currentScreen;

    /** A client over the loader's game folder. */
    public class_310() {
        this(FabricLoader.getInstance().getGameDir());
    }

    /** A client over [gameDir]: packs from `resourcepacks/`, the enabled ones from `options.txt`. */
    public class_310(Path gameDir) {
        this.gameDir = gameDir;
        this.packsDir = gameDir.resolve("resourcepacks");
        this.thread = Thread.currentThread();
        this.packManager = new class_3283(packsDir, builtinPacks());
        this.packManager.setEnabledProfiles(readEnabledPacks(gameDir.resolve("options.txt")));
        this.soundManager = new class_1144(resourceManager);
        this.musicTracker = new class_1142(soundManager, class_2960.method_60655("minecraft", "music.game"));
        instance = this;
    }

    /** The client. */
    public static class_310 method_1551() {
        return instance;
    }

    /** The game's own pack (the host's assets) and one pack per mod, always on. */
    private static List<class_3288> builtinPacks() {
        List<class_3288> packs = new ArrayList<>();
        List<Path> modRoots = new ArrayList<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) modRoots.addAll(mod.getRootPaths());
        Path own = ownRoot();
        if (own != null && !modRoots.contains(own)) {
            packs.add(new class_3288("vanilla", "Default", () -> new PathResourcePack("vanilla", own), true));
        }
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            String id = mod.getMetadata().getId();
            Path root = mod.getRootPaths().get(0);
            packs.add(new class_3288(id, mod.getMetadata().getName(), () -> new PathResourcePack(id, root), true));
        }
        return packs;
    }

    /** The folder (or jar root) the host's classes come from, where its own assets lie. */
    private static Path ownRoot() {
        try {
            CodeSource source = class_310.class.getProtectionDomain().getCodeSource();
            if (source == null) return null;
            Path path = Path.of(source.getLocation().toURI());
            if (Files.isDirectory(path)) return path;
            return java.nio.file.FileSystems.newFileSystem(path, (ClassLoader) null).getPath("/");
        } catch (Exception e) {
            return null;
        }
    }

    /** The `resourcePacks:[...]` line of options.txt (the game's format); none when absent. */
    private static List<String> readEnabledPacks(Path options) {
        List<String> ids = new ArrayList<>();
        if (!Files.isRegularFile(options)) return ids;
        try {
            for (String line : Files.readAllLines(options, StandardCharsets.UTF_8)) {
                if (!line.startsWith("resourcePacks:")) continue;
                JsonArray array = JsonParser.parseString(line.substring("resourcePacks:".length())).getAsJsonArray();
                for (JsonElement element : array) ids.add(element.getAsString());
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read the packs of {}: {}", options, e.toString());
        }
        return ids;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** The resource manager. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** The sound manager. */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** The pack folder, `<game folder>/resourcepacks`. */
    public Path method_1479() {
        return packsDir;
    }

    /** The pack manager. */
    public class_3283 method_1520() {
        return packManager;
    }

    /** The window. */
    public class_1041 method_22683() {
        return window;
    }

    /** The GUI sprite atlas. */
    public class_8658 method_52699() {
        return guiAtlasManager;
    }

    public class_1142 getMusicTracker() {
        return musicTracker;
    }

    /** The screen shown; null when none. */
    public class_437 getScreen() {
        return currentScreen;
    }

    /** Shows [screen] (null: none): the one shown is told it is removed, the new one is sized and built. */
    public void method_1507(class_437 screen) {
        class_437 previous = currentScreen;
        currentScreen = screen;
        if (previous != null && previous != screen) previous.method_25432();
        if (screen != null && currentScreen == screen) {
            screen.method_25423(this, window.method_4486(), window.getScaledHeight());
        }
    }

    /** Runs [task] on the client's thread: now when called there, else at the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Runs the tasks queued from other threads. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** One tick (1/20 s): queued tasks, the music tracker, the sound system. */
    public void tick() {
        runTasks();
        musicTracker.method_18669();
        soundManager.tick();
    }

    /** F3+T: enables the packs options.txt lists again (the stand-in has no pack screen), then reloads the resources. */
    public CompletableFuture<Void> reloadEnabledPacks() {
        packManager.setEnabledProfiles(readEnabledPacks(gameDir.resolve("options.txt")));
        return reloadResources();
    }

    /**
     * Reads the resources again: scans the pack folder, opens the enabled packs (game, mods, then the
     * enabled packs in order), reads the languages and sound events, and runs the reload listeners.
     */
    public CompletableFuture<Void> reloadResources() {
        packManager.method_14445();
        resourceManager.setPacks(packManager.createResourcePacks());
        class_2477.setInstance(class_2477.load(resourceManager));
        soundManager.reload(resourceManager);
        ResourceManagerHelper.get(class_3264.field_14188).reload(resourceManager);
        return CompletableFuture.completedFuture(null);
    }
}
