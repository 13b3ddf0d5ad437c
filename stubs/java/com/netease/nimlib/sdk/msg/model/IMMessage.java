// Stand-in for the NetEase IM SDK's IMMessage: a chat message, carried in Intents.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getSessionId();

    String getContent();
}
