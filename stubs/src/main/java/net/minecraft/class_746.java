// Stand-in for Minecraft's ClientPlayerEntity (net.minecraft.client.network.ClientPlayerEntity), written from CobbleThemes' calls.
package net.minecraft;

import java.util.UUID;

/** The client's own player: who it is and where it stands. */
public class class_746 {
    private final UUID uuid;
    /**
     * Fixed when the stub is built, while the game's player reports wherever it currently stands.
     */
    private final class_2338 pos;

    public class_746(UUID uuid, class_2338 pos) {
        this.uuid = uuid;
        this.pos = pos;
    }

    /** The player's UUID, the same the server knows it by. */
    public UUID method_5667() {
        return uuid;
    }

    /** The block the player stands in. */
    public class_2338 method_24515() {
        return pos;
    }
}
