// Stand-in for Fabric API's FabricSoundInstance (fabric-sound-api-v1), written from CobbleThemes' calls.
package net.fabricmc.fabric.api.client.sound.v1;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2960;
import net.minecraft.class_4234;
import net.minecraft.class_4237;

/** What every sound instance (class_1113) is: the sound system opens a streamed sound through getAudioStream. */
public interface FabricSoundInstance {
    /** Opens the stream of the sound file [id]; looping when [repeatInstantly]. */
    default CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id, boolean repeatInstantly) {
        return loader.method_19744(id, repeatInstantly);
    }
}
