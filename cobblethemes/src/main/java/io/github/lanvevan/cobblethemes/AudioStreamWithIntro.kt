/*
 * Chains an intro stream into a loop stream behind one stream interface: format queries and reads
 * go to the active stream, which switches to the loop for good once the intro returns an empty
 * buffer.
 */
package io.github.lanvevan.cobblethemes

import java.nio.ByteBuffer

import javax.sound.sampled.AudioFormat

import net.minecraft.class_4234

class AudioStreamWithIntro(
    private val introStream: class_4234,
    private val loopStream: class_4234
) : class_4234 {

    private var activeStream: class_4234 = introStream

    override fun method_19719(): AudioFormat {
        return activeStream.method_19719()
    }

    override fun method_19720(size: Int): ByteBuffer {
        val buffer = activeStream.method_19720(size)
        // The identity check makes the switch happen only once, and the intro is closed before
        // reads move on.
        if (!buffer.hasRemaining() && activeStream === introStream) {
            introStream.close()
            activeStream = loopStream
            // Intro is exhausted: read the loop stream's first buffer
            return activeStream.method_19720(size)
        }
        return buffer
    }

    override fun close() {
        introStream.close()
        loopStream.close()
    }
}
