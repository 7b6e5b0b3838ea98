// Stand-in for Minecraft's MatrixStack (net.minecraft.client.util.math.MatrixStack), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

/** A stack of transforms, identity at the bottom; drawing goes through the top one. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    /** translate. */
    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    /** scale. */
    public void method_22905(float x, float y, float z) {
        stack.peek().position.scale(x, y, z);
    }

    /** push: a copy of the top goes on top. */
    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(stack.peek().position)));
    }

    /** pop. */
    public void method_22909() {
        if (stack.size() <= 1) throw new IllegalStateException("Matrix stack underflow");
        stack.pop();
    }

    /** peek. */
    public class_4665 method_23760() {
        return stack.peek();
    }

    public boolean isEmpty() {
        return stack.size() == 1;
    }

    /** MatrixStack.Entry: one transform of the stack. */
    public static final class class_4665 {
        final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        /** getPositionMatrix: the live matrix. */
        public Matrix4f method_23761() {
            return position;
        }
    }
}
