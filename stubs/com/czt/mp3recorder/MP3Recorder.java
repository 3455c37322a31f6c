// Stand-in for the MP3 recorder library's MP3Recorder: no microphone; while recording it writes
// silent MP3 frames (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono) to the file for the elapsed time.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int FRAME_BYTES = 104;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        final FileOutputStream out = new FileOutputStream(file);
        final byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        recording = true;
        final long startedAt = System.currentTimeMillis();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long written = 0;
                try {
                    while (true) {
                        boolean last = !recording;
                        // Frames are paced by wall-clock time rather than by captured samples,
                        // unlike the library, which encodes microphone audio; one frame covers
                        // about 26.12 ms (1152 samples at 44.1 kHz), so one second of recording
                        // gives 38 frames, about 3.9 KB.
                        long due = (long) ((System.currentTimeMillis() - startedAt) / FRAME_MS);
                        for (; written < due; written++) {
                            out.write(frame);
                        }
                        if (last) {
                            break;
                        }
                        Thread.sleep(100);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
