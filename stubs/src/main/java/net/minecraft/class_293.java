// Stand-in for Minecraft's VertexFormat (net.minecraft.client.render.VertexFormat), written from CobbleThemes' calls.
package net.minecraft;

/** A named vertex layout. */
public class class_293 {
    /**
     * Only a name is kept here, while the game's vertex format also lists its vertex elements.
     */
    private final String name;

    public class_293(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "VertexFormat{" + name + "}";
    }

    /** VertexFormat.DrawMode. */
    public enum class_5596 {
        /** QUADS: four vertices a shape. */
        field_27382(4);

        private final int vertexCount;

        class_5596(int vertexCount) {
            this.vertexCount = vertexCount;
        }

        public int getVertexCount() {
            return vertexCount;
        }
    }
}
