/*
 * Static app-wide values: screen fields that start at -1 and that nothing here assigns, a
 * dp-to-pixel converter, and version fields that loadVersionInfo fills from the package manager.
 */
package com.valmeren.viewlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

	public static int screenHeight = -1;
	public static int screenWidth = -1;
	public static int screenShortSide = -1;
	public static float scaleX = -1;
	public static float scaleY = -1;

	public static int versionCode;
	public static String versionName;

	/**
	 * Rounds half away from zero because the int cast truncates toward zero: 3 dp at density 1.5
	 * gives 4.5 + 0.5 = 5, and -3 dp gives -4.5 - 0.5 = -5.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		int r = (dp >= 0) ? 1 : -1;
		return (int) ((dp * density) + 0.5f * r);
	}

	public static void loadVersionInfo(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);

			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
