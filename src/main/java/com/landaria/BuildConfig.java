package com.landaria;

public final class BuildConfig
{
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.xvrview";
	public static final String BUILD_TYPE = "release";
	public static final String customName = "1000000151";
	public static final String cloudAddress = "v4.api.vendor.example";
	public static final boolean openAlarmShow = false;
	public static final int openPlayStreamCustom = -1;
	public static final boolean openHelpPage = false;
	public static final boolean openYunPage = false;
	public static final boolean openEmailBack = false;
	public static final int VERSION_CODE = 150;
	public static final String VERSION_NAME = "2.4.8.50";
	public static final String FLAVOR = "XVRView";
	public static final boolean openPlaybackBySubStream = true;
	public static final boolean loadingPageAnim = false;
}
