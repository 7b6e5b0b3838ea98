// Stand-in for Minecraft's BufferBuilder (net.minecraft.client.render.BufferBuilder), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Collects vertices (position through the matrix, texture, colour); nothing reaches OpenGL. */
public class class_287 {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<class_9801.Vertex> vertices = new ArrayList<>();
    private class_9801.Vertex current;
    private boolean ended;

    public class_287(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
    }

    /** vertex(Matrix4f, x, y, z): starts a vertex at the transformed position. */
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        if (ended) throw new IllegalStateException("Not building!");
        Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
        current = new class_9801.Vertex(position.x, position.y, position.z);
        vertices.add(current);
        return this;
    }

    /** texture(u, v). */
    public class_287 method_22913(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    /** color(r, g, b, a). */
    public class_287 method_22915(float red, float green, float blue, float alpha) {
        class_9801.Vertex vertex = current();
        vertex.red = red;
        vertex.green = green;
        vertex.blue = blue;
        vertex.alpha = alpha;
        return this;
    }

    /** end: the built buffer. */
    public class_9801 method_60800() {
        if (ended) throw new IllegalStateException("Not building!");
        ended = true;
        return new class_9801(mode, format, vertices);
    }

    private class_9801.Vertex current() {
        if (current == null) throw new IllegalStateException("Not building!");
        return current;
    }
}
