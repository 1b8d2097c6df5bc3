/*
 * Finds the launcher activity from the package manager's launch intent rather than naming a class.
 * It then runs the main looper so background image loads can post, and draws the decor view into a
 * bitmap with native graphics before saving it.
 */
package com.mivorio.dev741887.app954497;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does, on Robolectric, and writes a picture of its window to
 * target/start.png. Not a test: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher,launch).setup().get();
		// 50 rounds give 5 seconds of looper time (50 × 100 ms) and about 1 second of real time
		// (50 × 20 ms).
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		View window = activity.getWindow().getDecorView();
		// Sized to the laid-out window. A width or height of 0 would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(),window.getHeight(),Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// A relative path, so the file lands in target under the directory the test runs from.
		try (OutputStream out = new FileOutputStream("target/start.png"))
		{
			// PNG is lossless and ignores the quality value of 100.
			picture.compress(Bitmap.CompressFormat.PNG,100,out);
		}
		System.out.println("Started " + launcher.getName() + "; its window is in target/start.png");
	}
}
