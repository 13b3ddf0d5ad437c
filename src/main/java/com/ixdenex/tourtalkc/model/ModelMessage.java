/*
 * Plain holder for one message; ListViewAdapter shows content and createDate.
 */
package com.ixdenex.tourtalkc.model;

public class ModelMessage {
    public String messageId;
    public String title;
    public String content;
    public String createDate;
    public String type;
    public String state;
}
