package net.melbeno.sociax.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.modle.User;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What every job's test shares: the server stand-in, started once and reached through the
 * proxy setting, and a user signed in through the app's own login call.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in and signs in as zhangsan, setting the user in Thinksns. */
	public static User signIn() throws Exception {
		return signIn("zhangsan", "123456");
	}

	public static User signIn(String name, String password) throws Exception {
		// The server has to be running before the login call below goes out to it.
		StubServer.start();
		User user = Api.login(name, password);
		Thinksns.setMy(user);
		return user;
	}

	/** Runs the main looper, while background work goes on, until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 seconds. The 20 ms sleep between checks lets background threads move
		// on while the main looper is idled.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// Throws, so a condition that never holds fails the test instead of hanging it.
		fail("timed out waiting");
	}
}
