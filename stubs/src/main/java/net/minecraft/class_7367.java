// Stand-in for Minecraft's InputSupplier (net.minecraft.resource.InputSupplier), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;

/** Opens something (a resource's input stream) when asked. */
@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
