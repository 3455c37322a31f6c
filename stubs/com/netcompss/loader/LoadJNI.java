// Stand-in for the ffmpeg wrapper's LoadJNI (video compression): no native ffmpeg; run() writes
// the output file (the last argument) as a copy of the input (the argument after "-i").
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadJNI {

    /** Where the native library would live: the app's native library folder (null when none is set, and callers then skip compression). */
    public static String getVideokitLibPath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    public void run(String[] args, String workFolder, Context context) {
        String input = null;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                input = args[i + 1];
            }
        }
        if (input == null || args.length == 0) {
            return;
        }
        File out = new File(args[args.length - 1]);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new FileInputStream(input);
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
