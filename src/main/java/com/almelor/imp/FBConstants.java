/*
 * String event names; APP_INSTALL marks first launch, APP_OPEN every start.
 */
package com.almelor.imp;

public class FBConstants {

	/**
	 * App 安装
	 */
	public static final String APP_INSTALL = "App Installs";

	/**
	 * 第一次打开
	 */
	public static final String APP_OPEN = "Firstopen";
}
