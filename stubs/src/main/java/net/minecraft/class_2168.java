// Stand-in for Minecraft's ServerCommandSource (net.minecraft.server.command.ServerCommandSource), written from CobbleThemes' calls.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** Who runs a command on the server (a player, or none), and where its feedback goes. */
public class class_2168 {
    private final class_3222 player;
    private final Consumer<class_2561> output;

    public class_2168(class_3222 player, Consumer<class_2561> output) {
        this.player = player;
        this.output = output;
    }

    /** The source of the client's own player (as the server knows it), its feedback going to [output]. */
    public static class_2168 ofPlayer(Consumer<class_2561> output) {
        return new class_2168(new class_3222(class_310.method_1551().field_1724.method_5667()), output);
    }

    /** The player running the command; null when it is not a player. */
    public class_3222 method_44023() {
        return player;
    }

    /** Sends feedback to the source. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }

    /** Sends an error to the source. */
    public void sendError(class_2561 message) {
        output.accept(message);
    }
}
