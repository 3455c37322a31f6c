// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): the cache modes callers pass.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** Plain HTTP rules: nothing is cached by the helper itself. */
    DEFAULT
}
