/*
 * Follows the app's own navigation from WelcomeActivity_ through the guide to the main screen,
 * printing each screen's class name, title and visible texts, then any dialog still showing, and
 * finally drawing the main screen into target/main-screen.png. print and collect share one
 * depth-first walk. It skips hidden views together with their subtrees, appends each non-empty
 * TextView text after " | " and recurses into every ViewGroup child. NATIVE graphics mode lets
 * root.draw produce real pixels in the saved picture.
 */
package com.solrilix.health;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrilix.health.activity.WelcomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stub server, points the app at it, launches the launcher
 * activity and follows the app's own navigation (Welcome -> Guide -> main screen), printing each
 * screen's title and visible texts, and writes target/main-screen.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun run = new AppRun();
		Activity screen = run.launch(WelcomeActivity_.class);
		print(screen);
		screen = run.next(screen);
		print(screen);
		screen.findViewById(R.id.guide_go).performClick();
		screen = run.next(screen);
		// Runs the main screen's delayed work before its texts and dialog are read.
		run.idle(3000);
		print(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder texts = new StringBuilder("== dialog:");
			collect(dialog.getWindow().getDecorView(), texts);
			System.out.println(texts);
		}
		File png = new File("target/main-screen.png");
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. A width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so Android ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("main screen picture: " + png.getAbsolutePath());
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false if this view or any ancestor is not visible, so returning here prunes
		// the whole hidden subtree.
		if (!view.isShown()) return;
		// EditText extends TextView, so typed input and hints-free field contents are printed as
		// well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
