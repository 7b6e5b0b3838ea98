// Stand-in for Minecraft's Source (net.minecraft.client.sound.Source), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;

/**
 * One voice of the (stand-in) audio device. It keeps its volume, pitch and state (initial, playing, paused,
 * stopped), and while playing pulls its stream as a real device would: each tick (1/20 s) the bytes of a
 * tick of audio. It stops when the stream ends. Nothing is heard; a sink may receive the bytes pulled.
 */
public class class_4224 {
    public enum State { INITIAL, PLAYING, PAUSED, STOPPED }

    private State state = State.INITIAL;
    private float volume = 1.0F;
    private float pitch = 1.0F;
    private class_4234 stream;
    /** Bytes already pulled from the stream but not yet "played". */
    private long buffered;
    private boolean streamEnded;
    private long bytesPlayed;
    private Consumer<ByteBuffer> sink;

    /** Sets the volume, 0..1. */
    public synchronized void method_19647(float volume) {
        this.volume = volume;
    }

    public synchronized float getVolume() {
        return volume;
    }

    public synchronized void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public synchronized float getPitch() {
        return pitch;
    }

    /** Gives the source the stream it plays. */
    public synchronized void setStream(class_4234 stream) {
        this.stream = stream;
        this.buffered = 0;
        this.streamEnded = false;
    }

    public synchronized class_4234 getStream() {
        return stream;
    }

    /** Receives every buffer pulled from the stream (e.g. to write what plays to a file). */
    public synchronized void setSink(Consumer<ByteBuffer> sink) {
        this.sink = sink;
    }

    public synchronized void play() {
        if (state != State.STOPPED) state = State.PLAYING;
    }

    public synchronized void pause() {
        if (state == State.PLAYING) state = State.PAUSED;
    }

    /** Resumes a paused source; anything else is left as it is. */
    public synchronized void method_19654() {
        if (state == State.PAUSED) state = State.PLAYING;
    }

    public synchronized void stop() {
        state = State.STOPPED;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized boolean isStopped() {
        return state == State.STOPPED;
    }

    public synchronized boolean isPlaying() {
        return state == State.PLAYING;
    }

    /** PCM bytes played so far. */
    public synchronized long getBytesPlayed() {
        return bytesPlayed;
    }

    /** Seconds played so far, from the stream's format. */
    public synchronized double getSecondsPlayed() {
        if (stream == null) return 0;
        AudioFormat format = stream.method_19719();
        double perSecond = format.getSampleRate() * format.getFrameSize();
        return perSecond <= 0 ? 0 : bytesPlayed / perSecond;
    }

    /** Plays one tick of audio: pulls what that takes from the stream; stops at its end. */
    public synchronized void tick() {
        if (state != State.PLAYING || stream == null) return;
        AudioFormat format = stream.method_19719();
        int frame = Math.max(1, format.getFrameSize());
        long needed = (long) Math.ceil(format.getSampleRate() * Math.max(0.0F, pitch) / 20.0) * frame;
        try {
            while (buffered < needed && !streamEnded) {
                ByteBuffer buffer = stream.method_19720((int) Math.max(frame, needed - buffered));
                if (buffer == null || !buffer.hasRemaining()) {
                    streamEnded = true;
                    break;
                }
                buffered += buffer.remaining();
                if (sink != null) sink.accept(buffer.duplicate());
            }
        } catch (IOException | RuntimeException e) {
            streamEnded = true;
        }
        long played = Math.min(needed, buffered);
        buffered -= played;
        bytesPlayed += played;
        if (streamEnded && buffered <= 0) state = State.STOPPED;
    }

    /** Stops and closes the stream. */
    public synchronized void close() {
        state = State.STOPPED;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // a stream that cannot close is dropped all the same
            }
            stream = null;
        }
    }
}
