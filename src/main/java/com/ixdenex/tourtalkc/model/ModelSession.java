/*
 * Translator session holding its group id, order, language, type and unread count.
 */
package com.ixdenex.tourtalkc.model;

public class ModelSession {
    public String teamId;                  //云通讯群组ID
    public String customer_id;
    public String create_date;             //创建时间
    public String head_url;                //翻译官头像
    public String language;                //会话指定的语种
    public String order_id;                //订单号
    public String nickname;                //翻译官昵称
    public int type;
    public String translator_id;           //翻译官ID
    public int unReadCount;//未读消息数量

    public String getYtxSessionId() {
        // Prefixes "b" to translator_id, so "7" gives "b7".
        return "b" + translator_id;
    }
}
