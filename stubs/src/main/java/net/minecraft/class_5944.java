// Stand-in for Minecraft's ShaderProgram (net.minecraft.client.gl.ShaderProgram), written from CobbleThemes' calls.
package net.minecraft;

/** A named shader program; nothing is compiled. */
public class class_5944 {
    private final String name;

    public class_5944(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShaderProgram{" + name + "}";
    }
}
