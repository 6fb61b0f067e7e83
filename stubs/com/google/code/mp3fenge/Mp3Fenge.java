/*
 * Stand-in for the Mp3Fenge MP3 cutter (com.google.code.mp3fenge, not served by any registry):
 * copies the MPEG audio frames of a source file that start between two times (in milliseconds)
 * into a new file, leaving tags out.
 */
package com.google.code.mp3fenge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Cuts a time range out of an MP3 by walking its MPEG audio frames, starting after any ID3v2 tag.
 * Each frame's length comes from the bitrate, sample rate and padding in its header, and its
 * duration is samples per frame over sample rate. A frame is copied when its start time falls in
 * [start, end). Bytes that start no valid frame are stepped over one at a time until the frames
 * line up again.
 */
public class Mp3Fenge {
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},   // MPEG1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},      // MPEG1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},       // MPEG1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},      // MPEG2/2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};          // MPEG2/2.5 layer II, III
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final File source;

    public Mp3Fenge(File source) {
        this.source = source;
    }

    public void generateNewMp3ByTime(File target, int startMillis, int endMillis) throws IOException {
        byte[] b = Files.readAllBytes(source.toPath());
        int pos = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        double time = 0;
        try (OutputStream out = new FileOutputStream(target)) {
            while (pos + 4 <= b.length && time < endMillis) {
                int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
                int length = (h >>> 21 & 0x7ff) == 0x7ff ? frameLength(h) : 0;
                if (length <= 0 || pos + length > b.length) {
                    pos++; // not a frame start: resynchronise
                    continue;
                }
                if (time >= startMillis) {
                    out.write(b, pos, length);
                }
                time += samples(h) * 1000.0 / sampleRate(h);
                pos += length;
            }
        }
    }

    private static int version(int h) {
        return h >>> 19 & 3; // 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5
    }

    private static int layer(int h) {
        return 4 - (h >>> 17 & 3); // 1, 2 or 3; 4 is reserved
    }

    private static int sampleRate(int h) {
        int index = h >>> 10 & 3;
        if (index == 3 || version(h) == 1) {
            return 0;
        }
        int rate = SAMPLE_RATES[index];
        return version(h) == 3 ? rate : version(h) == 2 ? rate / 2 : rate / 4;
    }

    private static int samples(int h) {
        if (layer(h) == 1) {
            return 384;
        }
        return layer(h) == 3 && version(h) != 3 ? 576 : 1152;
    }

    private static int frameLength(int h) {
        int layer = layer(h);
        int rate = sampleRate(h);
        int index = h >>> 12 & 15;
        if (layer == 4 || rate == 0 || index == 0 || index == 15) {
            return 0;
        }
        boolean mpeg1 = version(h) == 3;
        int table = mpeg1 ? layer - 1 : (layer == 1 ? 3 : 4);
        int bitrate = BITRATES[table][index] * 1000;
        int padding = h >>> 9 & 1;
        if (layer == 1) {
            return (12 * bitrate / rate + padding) * 4;
        }
        return (layer == 3 && !mpeg1 ? 72 : 144) * bitrate / rate + padding;
    }
}
