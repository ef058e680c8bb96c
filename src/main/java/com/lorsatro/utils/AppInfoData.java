package com.lorsatro.utils;

import android.graphics.drawable.Drawable;

/**
 * One APK file found on the storage: its label, icon, path and package, and whether that package
 * is installed.
 */
public class AppInfoData {
	private String appname;
	private Drawable appicon;
	private String apppath;
	private String apppackage;
	private boolean instal;

	public AppInfoData(String appname, Drawable appicon, String apppath, String apppackage, boolean instal) {
		this.appname = appname;
		this.appicon = appicon;
		this.apppath = apppath;
		this.apppackage = apppackage;
		this.instal = instal;
	}

	public String getAppname() {
		return appname;
	}

	public Drawable getAppicon() {
		return appicon;
	}

	public String getApppath() {
		return apppath;
	}

	public String getApppackage() {
		return apppackage;
	}

	public boolean isInstal() {
		return instal;
	}
}
