/*
 * Checks the login call against the StubServer accounts. A correct password gives a user with its
 * uid, name and both tokens, and sets that user as the current one. A wrong password raises
 * ApiException with the server's message and sets no user.
 */
package com.melbeno.sociax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInGivesTheUserWithItsToken() throws Exception {
		User user = TestSupport.signIn();
		assertEquals(1, user.getUid());
		assertEquals("zhangsan", user.getUserName());
		assertEquals("tok-zhangsan", user.getToken());
		assertEquals("sec-zhangsan", user.getSecretToken());
		assertEquals("8001", Thinksns.getMy().getVasid());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		TestSupport.signIn();
		// Clears the user set by the first sign-in, so the null check at the end shows that the
		// failed login set none.
		Thinksns.setMy(null);
		try {
			Api.login("zhangsan", "wrong");
			fail("signed in with a wrong password");
		} catch (ApiException e) {
			assertEquals("用户名或密码错误", e.getMessage());
		}
		assertNull(Thinksns.getMy());
	}
}
