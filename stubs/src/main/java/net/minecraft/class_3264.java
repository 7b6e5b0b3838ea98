// Stand-in for Minecraft's ResourceType (net.minecraft.resource.ResourceType), written from CobbleThemes' calls.
package net.minecraft;

/** Which side's resources: the client's live under `assets/`. */
public enum class_3264 {
    /** CLIENT_RESOURCES */
    field_14188("assets");

    /**
     * Only the client side exists in this stub; the game also has SERVER_DATA, under `data/`.
     */
    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    /** The top folder of this type in a pack. */
    public String getDirectory() {
        return directory;
    }
}
