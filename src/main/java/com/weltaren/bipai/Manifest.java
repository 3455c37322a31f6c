/*
 * Holds a custom permission name as a string constant inside a nested permission class.
 */
package com.weltaren.bipai;

public final class Manifest {
    public static final class permission {
        public static final String bipai = "getui.permission.GetuiService.com.mediacenter.bipai";
    }
}
