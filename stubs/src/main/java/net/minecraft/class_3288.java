// Stand-in for Minecraft's ResourcePackProfile (net.minecraft.resource.ResourcePackProfile), written from CobbleThemes' calls.
package net.minecraft;

import java.util.function.Supplier;

/** A pack the game knows of (enabled or not): its id, its shown name, and how to open it. */
public class class_3288 {
    private final String id;
    private final String name;
    private final Supplier<class_3262> factory;
    private final boolean alwaysEnabled;

    /**
     * @param factory opens the pack (each call a new one, closed by the caller)
     * @param alwaysEnabled the game's and the mods' own packs, always on and lowest
     */
    public class_3288(String id, String name, Supplier<class_3262> factory, boolean alwaysEnabled) {
        this.id = id;
        this.name = name;
        this.factory = factory;
        this.alwaysEnabled = alwaysEnabled;
    }

    /** Opens the pack; the caller closes it. */
    public class_3262 method_14458() {
        return factory.get();
    }

    /** The shown name (a file pack's file name). */
    public class_2561 method_14457() {
        return class_2561.method_43470(name);
    }

    /** The id: `file/<name>` for a pack of the pack folder. */
    public String method_14463() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAlwaysEnabled() {
        return alwaysEnabled;
    }

    @Override
    public String toString() {
        return "PackProfile[" + id + "]";
    }
}
