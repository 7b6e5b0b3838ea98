package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2960
import net.minecraft.class_310
import java.util.HashMap

/** The length of an `.ogg` resource, read from its Vorbis headers. Cached. */
internal object OggLength {
    /**
     * Null results are cached too, so an unreadable file is read once and not retried until
     * invalidate().
     */
    private val cache = HashMap<class_2960, Double?>()

    /** Length in seconds, or null if it is not a readable Vorbis file. */
    fun seconds(file: class_2960): Double? {
        // containsKey is needed because a cached null would otherwise look like a miss and trigger
        // another read.
        if (cache.containsKey(file)) return cache[file]
        return read(file).also { cache[file] = it }
    }

    fun invalidate() = cache.clear()

    private fun read(file: class_2960): Double? {
        return try {
            val client = class_310.method_1551() ?: return null
            val manager = client.method_1478() ?: return null
            val stream = manager.method_14486(file).orElse(null)?.method_14482() ?: return null
            val bytes = stream.use { it.readBytes() }

            // Sample rate: the Vorbis identification header sits in the first Ogg page.
            if (!isPageStart(bytes, 0)) return null
            // The page header is 27 bytes, with the segment count at byte 26 and one lacing byte
            // per segment after it. With 1 segment, the body starts at 28.
            val firstBody = 27 + (bytes[26].toInt() and 0xFF)
            if (bytes[firstBody].toInt() != 1 || String(bytes, firstBody + 1, 6, Charsets.US_ASCII) != "vorbis") return null
            // The packet is laid out as type byte, "vorbis", 4-byte version, 1-byte channels, then
            // the sample rate at offset 12.
            val sampleRate = littleEndian(bytes, firstBody + 12, 4)
            if (sampleRate <= 0) return null

            // Duration: granule position of the last page.
            var page = bytes.size - 27
            // Scans backward from the last offset where a full header fits, so the last "OggS"
            // found is the final page.
            while (page >= 0 && !isPageStart(bytes, page)) page--
            if (page < 0) return null
            // The granule position is at header offset 6. Example: 441000 samples at 44100 Hz
            // gives 10.0 seconds.
            val granules = littleEndian(bytes, page + 6, 8)
            if (granules <= 0) return null

            granules.toDouble() / sampleRate
        } catch (_: Throwable) {
            // This also catches out-of-range indexing on truncated data.
            null // an unreadable or corrupt file has no known length
        }
    }

    private fun isPageStart(bytes: ByteArray, at: Int): Boolean =
        at + 4 <= bytes.size &&
            bytes[at].toInt() == 'O'.code &&
            bytes[at + 1].toInt() == 'g'.code &&
            bytes[at + 2].toInt() == 'g'.code &&
            bytes[at + 3].toInt() == 'S'.code

    private fun littleEndian(bytes: ByteArray, at: Int, size: Int): Long {
        var value = 0L
        // Reads from the highest byte down. Bytes 44 AC 00 00 give 0xAC44 = 44100.
        for (i in size - 1 downTo 0) value = (value shl 8) or (bytes[at + i].toLong() and 0xFF)
        return value
    }
}
