/*
 * Robolectric tests of the dialogs that the grid and the delete-all button open. Each test puts
 * APKs on the emulated storage through Apks, waits for the scan, taps a view, and checks the
 * dialog's fields, the files on storage, and the screen rebuilt by a finishing activity. An APK
 * whose package is not installed gets the install-or-delete dialog. The package under test counts
 * as installed, so its APK gets the delete-or-cancel dialog.
 */
package com.lorsatro.packageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.packageall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Idling runs the work the click posted, so the dialog it opened is the latest one.
	 */
	private static Dialog tap(View view) {
		view.performClick();
		// The dialog's window is laid out and focused on the next frame.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The scale that the view's animation gives it ms after it starts. */
	private static float scaleAt(View view, long ms) {
		// The animation is replayed from start time 0 on a 100 by 100 view in a 100 by 100 parent,
		// and only the X scale is read from the matrix. The centre pivot adds translation terms
		// but leaves MSCALE_X alone. For 1.0 to 1.26 over 150 ms, ms 150 gives 1.26 and ms 0 gives
		// the starting scale.
		Animation anim = view.getAnimation();
		assertEquals(150, anim.getDuration());
		anim.initialize(100, 100, 100, 100);
		// reset clears the ended state, so the next getTransformation computes from the new start
		// time instead of returning the end.
		anim.reset();
		anim.setStartTime(0);
		Transformation transformation = new Transformation();
		anim.getTransformation(ms, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void installHandsTheTappedFileToTheInstallerAndRescansOnReturn() throws Exception {
		Apks.put("a.apk", "org.sample.game", "Game");
		File chess = Apks.put("b.apk", "org.sample.chess", "Chess");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = Apks.scanned(controller.get());

		// a.apk sorts before b.apk, so button 2 is Chess.
		Dialog dialog = tap(MainActivityTest.button(activity, 2));
		assertEquals("Chess", ((TextView) dialog.findViewById(R.id.apkname)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.intallico)).getDrawable());
		dialog.findViewById(R.id.submit).performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + chess.getPath(), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(dialog.isShowing());

		// Pausing and resuming after a new file appears makes the activity finish and start itself
		// again, and the new screen's scan counts all three files.
		Apks.put("c.apk", "org.sample.music", "Music");
		controller.pause().resume();
		assertEquals(" 共3个安装包", MainActivityTest.count(Apks.rebuilt(activity)));
	}

	@Test
	public void theInstallDialogsOtherButtonDeletesTheFile() throws Exception {
		File game = Apks.put("a.apk", "org.sample.game", "Game");
		Apks.put("b.apk", "org.sample.chess", "Chess");
		MainActivity activity = Apks.start(null);
		// The install dialog's cancel button deletes the tapped file instead of only closing the
		// dialog.
		tap(MainActivityTest.button(activity, 1)).findViewById(R.id.cancel).performClick();
		assertFalse(game.exists());
		MainActivity rebuilt = Apks.rebuilt(activity);
		assertEquals(" 共1个安装包", MainActivityTest.count(rebuilt));
		// With Game gone, Chess moves up to position 1 on the rebuilt screen.
		assertEquals("Chess", MainActivityTest.button(rebuilt, 1).getTextview().getText().toString());
	}

	@Test
	public void anInstalledPackagesApkOffersDeleteOrCancel() throws Exception {
		// The package name matches the app under test, so the scan marks it installed.
		File own = Apks.put("own.apk", "com.example.packageall", "Own");
		MainActivity activity = Apks.start(null);
		Dialog dialog = tap(MainActivityTest.button(activity, 1));
		assertEquals("是否删除Own?", ((TextView) dialog.findViewById(R.id.mytext)).getText().toString());
		dialog.findViewById(R.id.delet_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(own.exists());
		assertFalse(activity.isFinishing());

		tap(MainActivityTest.button(activity, 1)).findViewById(R.id.delet_submit).performClick();
		assertFalse(own.exists());
		// No APK is left after the delete, so the rebuilt screen shows the prompt instead of a
		// grid.
		assertEquals(View.VISIBLE, Apks.rebuilt(activity).findViewById(R.id.prompt).getVisibility());
	}

	@Test
	public void deleteAllRemovesEveryListedFileOnlyWhenConfirmed() throws Exception {
		File game = Apks.put("a.apk", "org.sample.game", "Game");
		File own = Apks.put("b.apk", "com.example.packageall", "Own");
		MainActivity activity = Apks.start(null);
		// This file is written after the scan, so it never appears in the grid.
		File added = Apks.put("0.apk", "org.sample.chess", "Chess");
		Dialog dialog = tap(activity.findViewById(R.id.img2));
		dialog.findViewById(R.id.cancel_text).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(game.exists() && own.exists());
		assertFalse(activity.isFinishing());
		// The grid still shows the files of the last load, and its buttons keep their files.
		dialog = tap(MainActivityTest.button(activity, 1));
		assertEquals("Game", ((TextView) dialog.findViewById(R.id.apkname)).getText().toString());
		dialog.dismiss();

		tap(activity.findViewById(R.id.img2)).findViewById(R.id.submit_text).performClick();
		// The confirmed delete-all also removes 0.apk, which the grid never listed.
		assertFalse(game.exists() || own.exists() || added.exists());
		assertEquals(View.VISIBLE, Apks.rebuilt(activity).findViewById(R.id.prompt).getVisibility());
	}

	@Test
	public void focusSwapsTheDeleteAllImageAndScalesDialogButtons() throws Exception {
		Apks.put("a.apk", "org.sample.game", "Game");
		MainActivity activity = Apks.start(null);
		Dialog dialog = tap(MainActivityTest.button(activity, 1));
		View install = dialog.findViewById(R.id.submit);
		View delete = dialog.findViewById(R.id.cancel);
		assertTrue(install.isFocused());
		// The focused dialog button grows from 1.0 to 1.26 over 150 ms.
		assertEquals(1.26f, scaleAt(install, 150), 0.001f);
		delete.requestFocus();
		assertEquals(1.26f, scaleAt(delete, 150), 0.001f);
		// Moving focus to delete starts the install button's shrink, which runs from 1.26 at ms 0
		// back to 1.0 at ms 150.
		assertEquals(1.26f, scaleAt(install, 0), 0.001f);
		assertEquals(1.0f, scaleAt(install, 150), 0.001f);

		// Touching the screen takes the focus away from the delete-all button.
		ImageButton deleteAll = (ImageButton) activity.findViewById(R.id.img2);
		// Outside touch mode the delete-all button holds the focus and shows null_clear_ed.
		assertTrue(deleteAll.isFocused());
		assertEquals(R.drawable.null_clear_ed, shadowOf(deleteAll.getDrawable()).getCreatedFromResId());
		deleteAll.getViewRootImpl().touchModeChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(deleteAll.isFocused());
		// Losing focus swaps the image back to null_clear.
		assertEquals(R.drawable.null_clear, shadowOf(deleteAll.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		MainActivity activity = Apks.start(null);
		// Only a key-down is sent, and that alone finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
