/*
 * Starts the app the way the launcher would and reports what appears on screen. The package
 * manager supplies the launch intent, and its component names the activity class to build and run
 * through setup. After the main looper idles, the window's view tree and then each dialog still
 * showing are walked, printing visible texts. Native graphics mode lets the decor view be drawn
 * into a real bitmap saved as PNG.
 */
package com.talratec.smartcalllite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of starting the app, run by the README's start command: it opens the activity
 * that the manifest names as the launcher's, as Android does, prints the texts on screen, the
 * dialogs' too, and saves a picture of the main window as target/mainscreen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when no activity declares the launcher category, and the next line then
		// fails.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Idling runs work posted during startup, such as showing a dialog, before anything is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();

		View main = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle());
		print(main);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also keeps dialogs already dismissed, so only those still open are
			// printed.
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
			}
		}

		// The size comes from the layout done during setup. A zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
		main.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/mainscreen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/mainscreen.png");
	}

	private static void print(View view) {
		// A hidden or gone view stops the walk, so none of its children are printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields extend TextView, so their labels print too; views with empty
		// text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view.isEnabled() ? "  " : "  (disabled) ") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
