// Stand-in for Minecraft's AudioStream (net.minecraft.client.sound.AudioStream), written from CobbleThemes' calls.
package net.minecraft;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

/** A stream of PCM audio a sound source pulls as it plays. */
public interface class_4234 extends Closeable {
    /** The format of the PCM data. */
    AudioFormat method_19719();

    /** Reads about [size] bytes of PCM data; an empty buffer means the stream has ended. */
    ByteBuffer method_19720(int size) throws IOException;
}
