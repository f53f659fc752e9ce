/*
 * Runs the nested Screen test through JUnitCore, so Robolectric's runner supplies the Android
 * environment, and prints each failure's trace to standard error. The exit code is 0 only if the
 * run passed. Screen resolves the launcher activity and drives it to the resumed state. It then
 * prints the visible view tree depth first and the options-menu titles, and writes a PNG of the
 * decor view.
 */
package com.zenbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test-compile exec:java): launches the manifest's launcher activity
 * under Robolectric, prints the screen as text and writes it as target/start-screen.png.
 */
public class StartMain {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * NATIVE graphics mode makes the Canvas drawing below paint real pixels into the bitmap.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {
		@Test
		public void start() throws Exception {
			Context app = RuntimeEnvironment.getApplication();
			// If the manifest declares no launcher activity, this is null and the next line
			// throws, which fails the run.
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() takes the activity through create, start, post-create, resume and visible,
			// so the decor view is attached and laid out.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View decor = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getTitle() + " (" + cls.getName() + ")");
			print(decor, "");
			Menu menu = shadowOf(activity).getOptionsMenu();
			for (int i = 0; menu != null && i < menu.size(); i++)
				System.out.println("menu: " + menu.getItem(i).getTitle());
			// The bitmap takes the decor view's laid-out size; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: target/start-screen.png");
		}

		private static void print(View view, String indent) {
			// A view that is not VISIBLE is skipped along with its whole subtree.
			if (view.getVisibility() != View.VISIBLE)
				return;
			// View.NO_ID is -1, so only views with an assigned id get a " #name" suffix; a row
			// prints like: TextView #tv_time "7:05", indented two spaces per level.
			String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
