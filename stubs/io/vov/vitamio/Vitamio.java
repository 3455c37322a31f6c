// Stand-in for the Vitamio player library's Vitamio: no native libraries to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
