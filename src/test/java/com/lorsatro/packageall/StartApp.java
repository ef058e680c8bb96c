package com.lorsatro.packageall;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.packageall.R;
import com.lorsatro.views.AllAppMcontroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start: does the host's part and no more. It puts the .apk files of the folder given as
 * -Dapks on the emulated device's storage, starts MainActivity, lets the scan finish, prints what
 * the screen shows and saves a PNG of the window as target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dapks=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		File[] apks = new File(System.getProperty("apks", ".")).listFiles((dir, name) -> name.endsWith(".apk"));
		for (File apk : apks) {
			Files.copy(apk.toPath(), new File(Environment.getExternalStorageDirectory(), apk.getName()).toPath());
		}
		// A TV box is driven by its remote, so its screen is not in touch mode.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
		MainActivity activity = Apks.start(null);
		System.out.println(MainActivityTest.count(activity));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.ScrollLayoutTest);
		for (int i = 1; ; i++) {
			// Each page holds eight; the pager keeps only the pages near the current one.
			pager.setCurrentItem((i - 1) / 8, false);
			AllAppMcontroll button = MainActivityTest.button(activity, i);
			if (button == null) {
				break;
			}
			System.out.println(i + ". " + button.getTextview().getText());
		}
		pager.setCurrentItem(0, false);

		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}
}
