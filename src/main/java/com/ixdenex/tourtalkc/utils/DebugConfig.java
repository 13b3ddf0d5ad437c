/*
 * Mutable static defaults for the source language code (en_US) and the target language code
 * (th_TH).
 */
package com.ixdenex.tourtalkc.utils;

public class DebugConfig {
	
	public static String TargetLanguage = "th_TH";
	public static String SourceLanguage = "en_US";
	
}
