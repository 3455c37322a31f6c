// Stand-in for the IM SDK's TIMGroupSystemElemType: kinds of group system notices.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
