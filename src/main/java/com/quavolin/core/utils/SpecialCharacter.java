/*
 * Named character constants, including a full-width comma beside the ASCII one.
 */
package com.quavolin.core.utils;

public class SpecialCharacter {
	public static final char COMMA = '，';
	public static final char COMMA_ENGLISH = ',';
	public static final char DOT = '.';
	public static final char ZERO = '0';
	public static final char LINK = '-';
}
