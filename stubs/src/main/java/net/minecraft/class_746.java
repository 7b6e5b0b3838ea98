// Stand-in for Minecraft's ClientPlayerEntity (net.minecraft.client.network.ClientPlayerEntity), written from CobbleThemes' calls.
package net.minecraft;

/** The client's own player: where it stands. */
public class class_746 {
    private class_2338 pos;

    public class_746(class_2338 pos) {
        this.pos = pos;
    }

    /** The block the player stands in. */
    public class_2338 method_24515() {
        return pos;
    }

    public void setPos(class_2338 pos) {
        this.pos = pos;
    }
}
