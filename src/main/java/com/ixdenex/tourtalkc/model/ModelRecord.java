/*
 * Session record with a translator, holding ids, avatar, language, state, unread count and order
 * id; several fields appear in both underscore and camel-case form.
 */
package com.ixdenex.tourtalkc.model;

public class ModelRecord {
    public String skId;                    //session sktId
    public String create_date;             //创建时间
    public String head_url;                //翻译官头像
    public String language;                //会话指定的语种
    public String nickname;                //翻译官昵称
    public int state;                         //会话的状态


    public String sourceLanguage;       //原始语种
    public String headUrl;              //翻译官头像
    public String createDate;           //创建时间
    public String translatorId;         //翻译官ID
    public int unReadCount;           //未读消息

    public String getSessionId() {
        // Prefixes "b" to translatorId, so "7" gives "b7".
        return "b" + translatorId;
    }

    public String orderId;
}
