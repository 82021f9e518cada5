/*
 * Holds ARGB colour ints shared across fragments; Fragment5 uses colorBlue to mark the selected
 * tab.
 */
package com.TelriLia.Fragment;

/**
 * 静态全局颜色
 *
 */
public class StaticColor {
	
	/**
	 * 蓝色
	 */
	public static int colorBlue = 0xff38BBF9;
	public static int colorBlack = 0xff333333;
	public static int colorGreen = 0xff00A73C;
	public static int colorHead = 0xff38BBF9;
}
