// Stand-in for Minecraft's SoundCategory (net.minecraft.sound.SoundCategory), written from CobbleThemes' calls.
package net.minecraft;

/**
 * The sound categories the mod and Cobblemon name. A plain Java enum: CobbleThemes' SoundCategoryMixin
 * appends BATTLE("battle") to it at load time ($VALUES, the (String) constructor and <clinit> are javac's).
 */
public enum class_3419 {
    /** MASTER */
    field_15250("master"),
    /** MUSIC */
    field_15253("music"),
    /** RECORDS */
    field_15247("record");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    /** The category's name, as used in `soundCategory.<name>` and options. */
    public String getName() {
        return name;
    }
}
