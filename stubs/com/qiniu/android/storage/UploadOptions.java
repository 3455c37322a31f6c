// Stand-in for the cloud storage SDK's UploadOptions: callers pass null; no options are used.
package com.qiniu.android.storage;

public class UploadOptions {
}
