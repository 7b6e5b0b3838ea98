// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity), written from CobbleThemes' calls.
package net.minecraft;

import java.util.UUID;

/** A player as the server sees it. */
public class class_3222 {
    private final UUID uuid;

    public class_3222(UUID uuid) {
        this.uuid = uuid;
    }

    /** The player's UUID. */
    public UUID method_5667() {
        return uuid;
    }
}
