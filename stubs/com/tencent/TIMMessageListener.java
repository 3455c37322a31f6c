// Stand-in for the IM SDK's TIMMessageListener: receives new messages (on the main thread).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> list);
}
