package com.lorsatro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Utils {

	/** Hides the title bar and the status bar; called before setContentView. */
	public static void noTitleFullScreen(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Finds the .apk files on the external storage, in the order of their paths, and reads the
	 * label, icon and package of each. A file that is not a readable package is left out.
	 */
	public static List<AppInfoData> queryFilterAppInfo(Context context) {
		List<File> files = new ArrayList<File>();
		findApks(Environment.getExternalStorageDirectory(), files);
		Collections.sort(files);
		PackageManager pm = context.getPackageManager();
		List<AppInfoData> list = new ArrayList<AppInfoData>();
		for (File file : files) {
			String path = file.getAbsolutePath();
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info == null) {
				continue;
			}
			// The label and icon are read from the archive itself.
			ApplicationInfo app = info.applicationInfo;
			app.sourceDir = path;
			app.publicSourceDir = path;
			list.add(new AppInfoData(app.loadLabel(pm).toString(), app.loadIcon(pm), path,
					info.packageName, isInstalled(pm, info.packageName)));
		}
		return list;
	}

	private static void findApks(File dir, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				findApks(file, out);
			} else if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
				out.add(file);
			}
		}
	}

	private static boolean isInstalled(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
