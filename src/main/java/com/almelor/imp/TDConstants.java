/*
 * String event names; APP_OPEN is passed to the custom-event hook each start.
 */
package com.almelor.imp;

public class TDConstants {

	/**
	 * 第一次打开
	 */
	public static final String APP_OPEN = "onCreate";

	/**
	 * 第一次成功购买
	 */
	public static final String PAY_FINISH = "Pay_firstFinish";
}
