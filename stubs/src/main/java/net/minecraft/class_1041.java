// Stand-in for Minecraft's Window (net.minecraft.client.util.Window), written from CobbleThemes' calls.
package net.minecraft;

/** The game window's size: its pixels, the GUI scale, and the size in GUI pixels. */
public class class_1041 {
    private int framebufferWidth;
    private int framebufferHeight;
    private double scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    /** The width in GUI pixels. */
    public int method_4486() {
        // Computed per call, following setSize at once; Minecraft recomputes it only in
        // setScaleFactor.
        return (int) Math.ceil(framebufferWidth / scaleFactor);
    }

    /** The height in GUI pixels. */
    public int getScaledHeight() {
        return (int) Math.ceil(framebufferHeight / scaleFactor);
    }

    /** The GUI scale: window pixels per GUI pixel. */
    public double method_4495() {
        return scaleFactor;
    }

    public int getFramebufferWidth() {
        return framebufferWidth;
    }

    public int getFramebufferHeight() {
        return framebufferHeight;
    }

    /** The window was resized (in window pixels). */
    public void setSize(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
