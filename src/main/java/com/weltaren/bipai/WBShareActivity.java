/*
 * Subclasses WBShareCallBackActivity from com.umeng.socialize.media and adds nothing, so all of
 * its behaviour is inherited.
 */
package com.weltaren.bipai;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
