// Stand-in for Minecraft's Tooltip (net.minecraft.client.gui.tooltip.Tooltip), written from CobbleThemes' calls.
package net.minecraft;

import java.util.List;

/** A widget's hover text, wrapped to {@link #WIDTH} pixels when shown. */
public final class class_7919 {
    public static final int WIDTH = 170;

    private final class_2561 content;

    private class_7919(class_2561 content) {
        this.content = content;
    }

    /** Tooltip.of. */
    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content);
    }

    public class_2561 getContent() {
        return content;
    }

    public List<class_5481> getLines(class_327 textRenderer) {
        return textRenderer.method_1728(content, WIDTH);
    }
}
