/*
 * Opens the user info screen with the signed-in user's own uid in the "uid" extra, as an intent
 * from the system would, and checks that its name, sex, phone and intro fields show the expected
 * values once they are filled in.
 */
package net.melbeno.sociax.android.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Test
	public void showsMyUserInfo() throws Exception {
		User me = TestSupport.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		intent.putExtra("uid", me.getUid());
		UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.userinfo_name);
		// Right after setup the fields may still be empty, so the assertions wait until the name
		// has text and take the other fields as filled by then.
		TestSupport.idleUntil(() -> name.getText().length() > 0);
		assertEquals("zhangsan", name.getText().toString());
		assertEquals("男", ((TextView) screen.findViewById(R.id.userinfo_sex)).getText().toString());
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.userinfo_phone)).getText().toString());
		assertEquals("办公室主任", ((TextView) screen.findViewById(R.id.userinfo_intro)).getText().toString());
	}
}
