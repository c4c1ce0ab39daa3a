package com.melbeno.shidao.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start of the app, with Robolectric as its host: the server stand-in (which points the JVM's
 * proxy setting at itself), then the launcher, ShiDaoLoginActivity, whose window is written to
 * target/start.png. Run it with mvn -q test -Dtest=StartApp; its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		// The stub server starts before the activity is built, because setup() runs onCreate and
		// any request made there needs the server already listening.
		int port = StubServer.start();
		ShiDaoLoginActivity launcher = Robolectric.buildActivity(ShiDaoLoginActivity.class).setup().get();
		View window = launcher.getWindow().getDecorView();
		// The decor view has a size only once setup() has laid it out. 360x640dp at xhdpi (twice
		// mdpi) is a 720x1280 pixel screen.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality of 100 is ignored.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + launcher.getClass().getSimpleName() + " (stand-in on port " + port
				+ "), its window in target/start.png");
	}
}
