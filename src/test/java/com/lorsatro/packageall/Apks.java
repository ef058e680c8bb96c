package com.lorsatro.packageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.example.packageall.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Puts APK files that aapt builds on the emulated storage, and runs the screen until its scan is done. */
final class Apks {
	private static final Map<String, File> built = new HashMap<String, File>();

	/** Copies an APK of the given package and label onto the storage as name. */
	static File put(String name, String pkg, String label) throws Exception {
		File apk = built.get(pkg + "/" + label);
		if (apk == null) {
			File dir = Files.createTempDirectory("apk").toFile();
			File manifest = new File(dir, "AndroidManifest.xml");
			Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
					+ " package=\"" + pkg + "\"><application android:label=\"" + label + "\"/></manifest>");
			apk = new File(dir, "app.apk");
			Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(),
					"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
			assertEquals(0, aapt.waitFor());
			built.put(pkg + "/" + label, apk);
		}
		File dest = new File(Environment.getExternalStorageDirectory(), name);
		dest.getParentFile().mkdirs();
		Files.copy(apk.toPath(), dest.toPath());
		return dest;
	}

	/** Starts the screen and lets its scan finish. */
	static MainActivity start(Intent intent) throws InterruptedException {
		return scanned(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
	}

	/** Runs the main thread until the scan's result is on the screen. */
	static MainActivity scanned(MainActivity activity) throws InterruptedException {
		View loading = activity.findViewById(R.id.gda_loading_pb);
		long end = System.currentTimeMillis() + 20000;
		while (loading.getVisibility() != View.GONE) {
			assertTrue("the scan did not finish", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** The fresh screen that a finished one started to rebuild the list, after its scan. */
	static MainActivity rebuilt(MainActivity old) throws InterruptedException {
		assertTrue(old.isFinishing());
		Intent next = shadowOf(old).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return start(next);
	}
}
