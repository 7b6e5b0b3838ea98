// Stand-in for Fabric Loader's launcher: applies the mods' mixins with the real Mixin before any target class loads.
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Runs as a Java agent before main and passes classes under the prefixes below through Mixin as
 * the JVM loads them; Fabric Loader instead applies mixins inside its own class loader.
 */
public final class HostAgent {
    private static final String[] TRANSFORMED = {"net/minecraft/", "com/cobblemon/", "net/fabricmc/fabric/", "io/github/lanvevan/"};
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    private HostAgent() { }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (Enumeration<URL> mods = loader.getResources("fabric.mod.json"); mods.hasMoreElements(); ) {
            JsonObject mod;
            try (var reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) {
                // An object entry's environment field is ignored here, so every listed config is
                // added; Fabric Loader adds such a config only in its named environment.
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader from, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (from == null || name == null || redefined != null || BUSY.get() || !transformed(name)) return null;
                BUSY.set(true);
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = HostMixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable e) {
                    System.err.println("[Host] Mixin could not transform " + name + ": " + e);
                    e.printStackTrace();
                    throw e;
                } finally {
                    BUSY.set(false);
                }
            }
        });
    }

    private static boolean transformed(String name) {
        for (String prefix : TRANSFORMED) if (name.startsWith(prefix)) return true;
        return false;
    }
}
