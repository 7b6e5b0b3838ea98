// Stand-in for Minecraft's Resource (net.minecraft.resource.Resource), written from CobbleThemes' calls.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One file found in one pack. */
public class class_3298 {
    private final class_3262 pack;
    private final class_7367<InputStream> supplier;

    public class_3298(class_3262 pack, class_7367<InputStream> supplier) {
        this.pack = pack;
        this.supplier = supplier;
    }

    /** The id of the pack the file comes from. */
    public String method_14480() {
        return pack.getId();
    }

    public class_3262 getPack() {
        return pack;
    }

    /** Opens the file. */
    public InputStream method_14482() throws IOException {
        return supplier.get();
    }

    /** Opens the file as UTF-8 text. */
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }
}
