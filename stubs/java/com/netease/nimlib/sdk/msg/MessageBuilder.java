// Stand-in for the NetEase IM SDK's MessageBuilder: builds text messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    /**
     * The type argument is dropped here, while the SDK's message keeps its session type.
     */
    public static IMMessage createTextMessage(final String sessionId, SessionTypeEnum type, final String text) {
        return new IMMessage() {
            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public String getContent() {
                return text;
            }
        };
    }
}
