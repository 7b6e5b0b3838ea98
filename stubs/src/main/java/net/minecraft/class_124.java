// Stand-in for Minecraft's Formatting (net.minecraft.util.Formatting), written from CobbleThemes' calls.
package net.minecraft;

/** The formatting codes the mod applies: colours (with their RGB value) and the bold modifier. */
public enum class_124 {
    /** Green. */
    field_1060('a', 0x55FF55),
    /** Red. */
    field_1061('c', 0xFF5555),
    /** Yellow. */
    field_1054('e', 0xFFFF55),
    /** White. */
    field_1068('f', 0xFFFFFF),
    /** Gray. */
    field_1080('7', 0xAAAAAA),
    /** Dark gray. */
    field_1063('8', 0x555555),
    /** Bold, a modifier without a colour. */
    field_1067('l', null);

    private final char code;
    private final Integer colorValue;

    class_124(char code, Integer colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    /** The RGB colour, null for a modifier. */
    public Integer getColorValue() {
        return colorValue;
    }

    public boolean isColor() {
        return colorValue != null;
    }

    public boolean isModifier() {
        return colorValue == null;
    }

    public char getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
