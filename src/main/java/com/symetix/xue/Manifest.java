/*
 * Declares the app's custom message permission name as a string constant.
 */
package com.symetix.xue;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String JPUSH_MESSAGE="com.symetix.xue.permission.JPUSH_MESSAGE";
	}
}
