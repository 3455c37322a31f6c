/*
 * Inherits all share-callback handling from the Umeng ShareCallbackActivity and adds nothing.
 */
package com.weltaren.bipai.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

}
