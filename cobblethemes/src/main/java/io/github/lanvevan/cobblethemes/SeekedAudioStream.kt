package io.github.lanvevan.cobblethemes

import java.nio.ByteBuffer

import javax.sound.sampled.AudioFormat

import net.minecraft.class_4234

/**
 * Decorator that starts playback at [seconds]: the first reads drop the bytes covering that
 * offset (seconds × sample rate × frame size), then everything passes through.
 * An empty buffer met during the seek is returned as is.
 */
class SeekedAudioStream(
    private val inner: class_4234,
    private val seconds: Double
) : class_4234 {

    /**
     * A value of -1 means the skip has not been computed yet. It is worked out on the first read,
     * once the format is known.
     */
    private var toSkip: Long = -1

    override fun method_19719(): AudioFormat = inner.method_19719()

    override fun method_19720(size: Int): ByteBuffer {
        if (toSkip < 0) {
            val format = inner.method_19719()
            // Seconds are truncated to whole frames, so the drop stays frame-aligned. For example,
            // 1.5 s at 44100 Hz with 4-byte frames skips 264600 bytes. Negative offsets skip
            // nothing.
            toSkip = (seconds * format.sampleRate).toLong().coerceAtLeast(0) * format.frameSize
        }
        while (toSkip > 0) {
            val buffer = inner.method_19720(size)
            if (!buffer.hasRemaining()) return buffer // EOF inside the seek
            val dropped = minOf(buffer.remaining().toLong(), toSkip).toInt()
            buffer.position(buffer.position() + dropped)
            toSkip -= dropped
            // A partly dropped buffer is returned with its tail. Only a fully dropped buffer leads
            // to another read.
            if (buffer.hasRemaining()) return buffer
        }
        return inner.method_19720(size)
    }

    override fun close() = inner.close()
}
