// Stand-in for the streaming SDK's MicrophoneStreamingSetting: microphone settings (none used).
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
}
