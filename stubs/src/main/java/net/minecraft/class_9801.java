// Stand-in for Minecraft's BuiltBuffer (net.minecraft.client.render.BuiltBuffer), written from CobbleThemes' calls.
package net.minecraft;

import java.util.List;

/** The vertices a {@link class_287} collected, ready to be drawn. */
public class class_9801 {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<Vertex> vertices;

    class_9801(class_293.class_5596 mode, class_293 format, List<Vertex> vertices) {
        this.mode = mode;
        this.format = format;
        this.vertices = List.copyOf(vertices);
    }

    public class_293.class_5596 getMode() {
        return mode;
    }

    public class_293 getFormat() {
        return format;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    /** One vertex: position, texture coordinates and colour. */
    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public float u;
        public float v;
        public float red = 1f;
        public float green = 1f;
        public float blue = 1f;
        public float alpha = 1f;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
