// Stand-in for the NetEase IM SDK's SessionTypeEnum: the kind of chat a message goes to.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    Team
}
