package com.melnovik.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host would (README: mvn -q test -Dtest=AppStart): the backend stand-in runs,
 * the launcher activity named in the manifest is built (MytApplication first), its requests complete, then the
 * texts on screen are printed and the screen is written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		// This is the launcher intent the manifest declares; it is null if no launcher activity is
		// declared.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches and lays out the window, so the decor view has a size to draw.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Three seconds of looper time let requests and picture loads finish before the screen is
		// read.
		settle(3000);

		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen of " + launcher.getSimpleName() + ":\n" + texts(screen));
		// At w360dp-h640dp-xhdpi (2x), the bitmap is 720x1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory the tests run in.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
