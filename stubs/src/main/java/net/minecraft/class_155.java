// Stand-in for Minecraft's SharedConstants (net.minecraft.SharedConstants), written from CobbleThemes' calls.
package net.minecraft;

/** The game's constants. */
public final class class_155 {
    private class_155() {
    }

    /** Minecraft 1.21.1: resource pack format 34. */
    private static final class_6489 VERSION = new class_6489() {
        @Override
        public int method_48017(class_3264 type) {
            return 34;
        }
    };

    /** The game's version. */
    public static class_6489 method_16673() {
        return VERSION;
    }
}
