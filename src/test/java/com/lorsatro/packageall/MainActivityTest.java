/*
 * Robolectric tests that build MainActivity, let it scan external storage for package files placed
 * through Apks, and check the count label, the loading and prompt views, each button's label and
 * background, and how buttons split into pages of eight. Each button is found by an ID built from
 * its one-based position, and pages are measured through the parent of that button.
 */
package com.lorsatro.packageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.packageall.R;
import com.lorsatro.views.AllAppMcontroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The ID is the decimal string "101123" with the position appended, so position 1 gives
	 * 1011231 and position 20 gives 10112320.
	 */
	static AllAppMcontroll button(MainActivity activity, int position) {
		return (AllAppMcontroll) activity.findViewById(Integer.valueOf("101123" + position));
	}

	static String count(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.ma_numb)).getText().toString();
	}

	/**
	 * Counts the buttons that share a page with the given one, since each page holds its buttons
	 * as children of one layout.
	 */
	private static int pageSize(MainActivity activity, int position) {
		return ((ViewGroup) button(activity, position).getParent()).getChildCount();
	}

	@Test
	public void startScansOffTheMainThreadThenListsEachApk() throws Exception {
		Apks.put("a.apk", "org.sample.game", "Game");
		Apks.put("b.apk", "com.example.packageall", "Own");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		// Checked after create only, before the activity starts, so the scan has not yet listed
		// anything.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gda_loading_pb).getVisibility());
		assertEquals("", count(activity));

		// Results are checked only once the activity has been started, resumed and made visible.
		Apks.scanned(controller.start().resume().visible().get());
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(2, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
		assertEquals(" 共2个安装包", count(activity));
		assertEquals("Game", button(activity, 1).getTextview().getText().toString());
		assertEquals("Own", button(activity, 2).getTextview().getText().toString());
		// Only the package that is not installed is marked.
		assertEquals(R.drawable.apkmana, shadowOf(button(activity, 1).getlayout1().getBackground()).getCreatedFromResId());
		assertNotEquals(R.drawable.apkmana, shadowOf(button(activity, 2).getlayout1().getBackground()).getCreatedFromResId());
	}

	@Test
	public void scanFindsApksInFoldersInPathOrderAndSkipsOthers() throws Exception {
		// The upper-case extension and the subfolder path both still count, and games/Old.APK
		// comes before z.apk. The broken and text files are not counted.
		Apks.put("z.apk", "org.sample.zed", "Zed");
		Apks.put("games/Old.APK", "org.sample.old", "Old");
		File storage = Environment.getExternalStorageDirectory();
		Files.writeString(new File(storage, "broken.apk").toPath(), "not a package");
		Files.writeString(new File(storage, "notes.txt").toPath(), "text");
		MainActivity activity = Apks.start(null);
		assertEquals(" 共2个安装包", count(activity));
		assertEquals("Old", button(activity, 1).getTextview().getText().toString());
		assertEquals("Zed", button(activity, 2).getTextview().getText().toString());
	}

	@Test
	public void nothingFoundShowsThePromptInsteadOfTheGrid() throws Exception {
		MainActivity activity = Apks.start(null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.prompt).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.myf2).getVisibility());
	}

	@Test
	public void nineteenApksMakePagesOfEightEightAndThree() throws Exception {
		for (int i = 10; i < 29; i++) {
			Apks.put(i + ".apk", "org.sample.game", "Game");
		}
		MainActivity activity = Apks.start(null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.ScrollLayoutTest);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(8, pageSize(activity, 1));
		assertEquals(8, pageSize(activity, 9));
		// The third page is only built once the pager is moved to it.
		pager.setCurrentItem(2);
		// 19 buttons split as 8 + 8 + 3, so button 17 is first on the third page and button 20
		// does not exist.
		assertEquals(3, pageSize(activity, 17));
		assertNull(button(activity, 20));
	}

	@Test
	public void sixteenApksFillTwoPages() throws Exception {
		for (int i = 10; i < 26; i++) {
			Apks.put(i + ".apk", "org.sample.game", "Game");
		}
		MainActivity activity = Apks.start(null);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.ScrollLayoutTest)).getAdapter().getCount());
		// 16 buttons fill exactly two pages of eight, so no empty third page is made.
		assertEquals(8, pageSize(activity, 9));
	}
}
