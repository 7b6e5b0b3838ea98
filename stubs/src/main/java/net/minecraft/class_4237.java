// Stand-in for Minecraft's SoundLoader (net.minecraft.client.sound.SoundLoader), written from CobbleThemes' calls.
package net.minecraft;

import java.io.InputStream;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/** Opens sound files (`namespace:sounds/....ogg`) from the resource manager as decoded PCM streams. */
public class class_4237 {
    private final class_3300 resources;

    public class_4237(class_3300 resources) {
        this.resources = resources;
    }

    /**
     * Opens the Ogg file [id] as a stream, looping when [repeatInstantly]. Completes at once: with the stream,
     * or exceptionally when the file is missing or cannot be decoded.
     */
    public CompletableFuture<class_4234> method_19744(class_2960 id, boolean repeatInstantly) {
        try {
            Optional<class_3298> resource = resources.method_14486(id);
            if (resource.isEmpty()) return CompletableFuture.failedFuture(new java.io.FileNotFoundException(id.toString()));
            byte[] bytes;
            try (InputStream in = resource.get().method_14482()) {
                bytes = in.readAllBytes();
            }
            return CompletableFuture.completedFuture(new OggAudioStream(bytes, repeatInstantly));
        } catch (Throwable e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
