/*
 * String event keys; FIRST_OPEN is sent on each first launch.
 */
package com.almelor.imp;

public class AdjustConstants {

	/**
	 * 第一次打开
	 */
	public static final String FIRST_OPEN = "trjp2w";

	/**
	 * 充值成功
	 */
	public static final String PURCHASES = "viyg83";
}
