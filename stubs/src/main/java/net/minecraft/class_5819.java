// Stand-in for Minecraft's Random (net.minecraft.util.math.random.Random), written from CobbleThemes' calls.
package net.minecraft;

/** A source of random numbers; here backed by java.util.Random. */
public class class_5819 {
    private final java.util.Random random;

    protected class_5819(long seed) {
        this.random = new java.util.Random(seed);
    }

    /** Random.create(): a new generator with a fresh seed. */
    public static class_5819 method_43047() {
        return new class_5819(System.nanoTime() ^ Double.doubleToLongBits(Math.random()));
    }

    /** A number in [0, bound). */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
