// Stand-in for the IM SDK's TIMElemType: kinds of message elements.
package com.tencent;

public enum TIMElemType {
    Text, Custom, GroupSystem
}
