// Stand-in for Minecraft's Style (net.minecraft.text.Style), written from CobbleThemes' calls.
package net.minecraft;

import java.util.Objects;

/**
 * The immutable look of a piece of text: an RGB colour and the bold flag. Unset
 * fields (null) take the value of the parent text's style, see {@link #withParent}.
 */
public final class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null, null);

    private final Integer color;
    private final Boolean bold;

    private class_2583(Integer color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    /** Style.withColor(int): this style with the RGB colour [rgb]. */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold);
    }

    /** This style with a formatting applied: a colour replaces the colour, bold sets bold. */
    public class_2583 withFormatting(class_124 formatting) {
        if (formatting.isColor()) return new class_2583(formatting.getColorValue(), bold);
        if (formatting == class_124.field_1067) return new class_2583(color, true);
        return this;
    }

    /** Fills the fields this style leaves unset from [parent]. */
    public class_2583 withParent(class_2583 parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new class_2583(
            color != null ? color : parent.color,
            bold != null ? bold : parent.bold);
    }

    /** The RGB colour, null when unset. */
    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isEmpty() {
        return color == null && bold == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_2583 other)) return false;
        return Objects.equals(color, other.color) && Objects.equals(bold, other.bold);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "null" : String.format("#%06X", color)) + ", bold=" + bold + "}";
    }
}
