// Stand-in for Minecraft's Source (net.minecraft.client.sound.Source), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;

/**
 * One voice of the (stand-in) audio device. It keeps its volume, pitch and state (initial, playing, paused,
 * stopped), and while playing pulls its stream as a real device would: each tick (1/20 s) the bytes of a
 * tick of audio. It stops when the stream ends. Nothing is heard; what it plays (at its volume) may be written to a WAV file.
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
    private RandomAccessFile wav;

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

    /** Writes what it plays from now on to the WAV file [file] (16-bit PCM, the stream's format). */
    public synchronized void record(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        wav = new RandomAccessFile(file.toFile(), "rw");
        wav.setLength(0);
        writeWav(ByteBuffer.allocate(0));
    }

    /** Appends [pcm] at the volume, then rewrites the header for the new length. */
    private void writeWav(ByteBuffer pcm) throws IOException {
        ByteBuffer in = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(in.remaining()).order(ByteOrder.LITTLE_ENDIAN);
        while (in.remaining() >= 2) out.putShort((short) Math.round(in.getShort() * Math.min(1.0F, volume)));
        wav.seek(Math.max(44, wav.length()));
        wav.write(out.array(), 0, out.position());
        AudioFormat format = stream.method_19719();
        int rate = (int) format.getSampleRate();
        int frame = format.getFrameSize();
        int data = (int) wav.length() - 44;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
            .putInt(16).putShort((short) 1).putShort((short) format.getChannels()).putInt(rate).putInt(rate * frame)
            .putShort((short) frame).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        wav.seek(0);
        wav.write(header.array());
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

    /** PCM bytes played so far. */
    public synchronized long getBytesPlayed() {
        return bytesPlayed;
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
                if (wav != null) writeWav(buffer);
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
        if (wav != null) {
            try {
                wav.close();
            } catch (IOException ignored) {
                // the file keeps what was written
            }
            wav = null;
        }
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
