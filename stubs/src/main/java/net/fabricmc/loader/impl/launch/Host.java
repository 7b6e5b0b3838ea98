// Stand-in for Fabric Loader's game start: makes the client, runs the mods' entrypoints, starts the server.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.impl.StandInFabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_310;

/** The running game: one client and its integrated server, started once per JVM. */
public final class Host {
    private static class_310 client;
    private static class_2170 server;
    private static final Map<String, ModMenuApi> modMenus = new LinkedHashMap<>();

    private Host() { }

    /** Starts the game over [gameDir]: client, `main` then `client` entrypoints, resources, server; `modmenu` ones kept for the menu. */
    public static synchronized class_310 start(Path gameDir) {
        if (client != null) return client;
        System.setProperty(StandInFabricLoader.GAME_DIR_PROPERTY, gameDir.toAbsolutePath().toString());
        client = new class_310(gameDir.toAbsolutePath());
        for (Object entrypoint : entrypoints("main")) ((net.fabricmc.api.ModInitializer) entrypoint).onInitialize();
        for (Object entrypoint : entrypoints("client")) ((net.fabricmc.api.ClientModInitializer) entrypoint).onInitializeClient();
        for (StandInFabricLoader.Mod mod : StandInFabricLoader.INSTANCE.getMods())
            for (Object api : entrypoints(mod, "modmenu")) modMenus.put(mod.getName(), (ModMenuApi) api);
        client.reloadResources();
        server = new class_2170(class_2170.class_5364.INTEGRATED, new net.minecraft.class_7157() { });
        return client;
    }

    public static class_310 client() { return client; }

    public static class_2170 server() { return server; }

    /** Mod name -> its Mod Menu entrypoint, as the mods list shows them. */
    public static Map<String, ModMenuApi> modMenus() { return modMenus; }

    /** The instances of every mod's entrypoints of [kind]: a class is made, a Kotlin object is taken as it is. */
    public static List<Object> entrypoints(String kind) {
        List<Object> found = new ArrayList<>();
        for (StandInFabricLoader.Mod mod : StandInFabricLoader.INSTANCE.getMods()) found.addAll(entrypoints(mod, kind));
        return found;
    }

    private static List<Object> entrypoints(StandInFabricLoader.Mod mod, String kind) {
        List<Object> found = new ArrayList<>();
        JsonObject all = mod.getJson().getAsJsonObject("entrypoints");
        if (all != null && all.has(kind)) {
            for (JsonElement entry : all.getAsJsonArray(kind)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Class<?> type = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                    try {
                        found.add(type.getField("INSTANCE").get(null));
                    } catch (NoSuchFieldException e) {
                        found.add(type.getDeclaredConstructor().newInstance());
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not make the " + kind + " entrypoint " + name, e);
                }
            }
        }
        return found;
    }
}
