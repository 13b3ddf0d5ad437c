/*
 * A static request code for results from the login or registration screen.
 */
package com.ixdenex.tourtalkc.utils;

public class IntentCode {
	/**
	 * 注册登录返回码
	 */
	public static int LOGIN_REGISTER = 1110;
}
