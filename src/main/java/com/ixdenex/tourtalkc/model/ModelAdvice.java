/*
 * Plain holder for one advice entry with its ids, user type, handling state, content and times,
 * all stored as strings.
 */
package com.ixdenex.tourtalkc.model;

public class ModelAdvice {
    public String id;
    public String adminId;
    //管理员Id
    public String userId;
    //用户ID
    public String userType;
    //用户类型
    public String state;
    //意见处理状态
    public String adviseId;
    //意见的父ID，如果是回复则不为空
    public String content;
    //意见内容
    public String createDate;
    //意见创建时间
    public String timestamp;

}
