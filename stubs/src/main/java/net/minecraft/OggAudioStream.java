// Stand-in for Minecraft's OggAudioStream / RepeatingAudioStream (net.minecraft.client.sound), host part: decodes Ogg Vorbis with LWJGL stb.
package net.minecraft;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/** 16-bit little-endian PCM decoded on demand from an Ogg Vorbis file held in memory; optionally looping. */
public class OggAudioStream implements class_4234 {
    /**
     * Holds the whole Ogg file in native memory and rewinds the decoder in place to loop;
     * Minecraft's stream decodes from an InputStream and loops by reopening the stream.
     */
    private final ByteBuffer data;
    private final long handle;
    private final AudioFormat format;
    private final int channels;
    private final boolean loop;
    private ShortBuffer pcm;
    private boolean closed;

    public OggAudioStream(byte[] bytes, boolean loop) throws IOException {
        this.loop = loop;
        this.data = MemoryUtil.memAlloc(bytes.length);
        data.put(bytes).flip();
        long h;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer error = stack.mallocInt(1);
            h = STBVorbis.stb_vorbis_open_memory(data, error, null);
            if (h == MemoryUtil.NULL) {
                MemoryUtil.memFree(data);
                throw new IOException("Not an Ogg Vorbis file (stb_vorbis error " + error.get(0) + ")");
            }
            STBVorbisInfo info = STBVorbisInfo.malloc(stack);
            STBVorbis.stb_vorbis_get_info(h, info);
            this.channels = info.channels();
            this.format = new AudioFormat(info.sample_rate(), 16, channels, true, false);
        }
        this.handle = h;
        this.pcm = MemoryUtil.memAllocShort(4096 * Math.max(1, channels));
    }

    @Override
    public AudioFormat method_19719() {
        return format;
    }

    @Override
    public synchronized ByteBuffer method_19720(int size) throws IOException {
        if (closed) return ByteBuffer.allocate(0);
        ByteBuffer out = ByteBuffer.allocate(Math.max(size, 0) + pcm.capacity() * 2).order(ByteOrder.LITTLE_ENDIAN);
        boolean restarted = false;
        while (out.position() < size) {
            pcm.clear();
            int frames = STBVorbis.stb_vorbis_get_samples_short_interleaved(handle, channels, pcm);
            if (frames <= 0) {
                // the end of the file: start over when looping (once per read, so an empty file ends)
                if (!loop || restarted) break;
                STBVorbis.stb_vorbis_seek_start(handle);
                restarted = true;
                continue;
            }
            restarted = false;
            int samples = frames * channels;
            for (int i = 0; i < samples; i++) out.putShort(pcm.get(i));
        }
        out.flip();
        return out;
    }

    @Override
    public synchronized void close() {
        if (closed) return;
        closed = true;
        STBVorbis.stb_vorbis_close(handle);
        MemoryUtil.memFree(data);
        MemoryUtil.memFree(pcm);
    }
}
