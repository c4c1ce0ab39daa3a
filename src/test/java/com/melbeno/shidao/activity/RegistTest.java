/*
 * Robolectric tests for the screens a user reaches before signing in: forgotten password,
 * self-registration with a texted code, and pre-registration. Both registration forms need the
 * terms accepted, which answerAgreement does through the agreement screen it captures and builds
 * by hand; it then waits for the form's checkbox to follow the answer. last() reads the newest
 * record that the stub server stored in a list, which is how the tests see the texts sent and the
 * forms submitted. The self-registration test removes the user it created, so the shared store is
 * left as it was.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melbeno.sociax.api.Api;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	private static EditText field(Activity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	/**
	 * Returns the newest record of a stub-server list, which is the one just written; on an empty
	 * list the index is -1 and optJSONObject returns null.
	 */
	private static JSONObject last(String list) {
		JSONArray items = StubServer.store().list(list);
		return items.optJSONObject(items.length() - 1);
	}

	/** Opens the agreement from the register screen and agrees or not there. */
	private static void answerAgreement(Activity screen, boolean agree) throws Exception {
		screen.findViewById(R.id.text_read).performClick();
		// Robolectric records started activities without running them, so the agreement screen is
		// built from the captured intent.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
		agreement.findViewById(agree ? R.id.bt_agree : R.id.bt_disagree).performClick();
		// Either button finishes the agreement screen.
		assertTrue(agreement.isFinishing());
		final CheckBox isRead = (CheckBox) screen.findViewById(R.id.check_isread);
		// The register screen's checkbox follows the answer only after the main looper runs, so
		// the test idles until it matches agree.
		TestSupport.idleUntil(() -> isRead.isChecked() == agree);
	}

	@Test
	public void forgottenPasswordByUnknownThenKnownNumber() throws Exception {
		TestSupport.signIn();
		final ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		field(screen, R.id.edit_phone).setText("13999999999");
		screen.findViewById(R.id.bt_submit).performClick();
		// An unknown number is answered with a toast, and the screen stays open.
		TestSupport.idleUntil(() -> "此号码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		field(screen, R.id.edit_phone).setText("13800000002");
		screen.findViewById(R.id.bt_submit).performClick();
		// A known number makes the screen finish, and the stub records one text to that number
		// carrying the user's stored password.
		TestSupport.idleUntil(() -> screen.isFinishing());
		assertEquals("密码已发送到您的手机,请注意查收", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", last("sms").getString("mobile"));
		assertEquals("您的登录密码是:234567", last("sms").getString("text"));
	}

	@Test
	public void selfRegisterWithTheTextedCodeAfterAgreeing() throws Exception {
		TestSupport.signIn();
		final SelfregistActivity screen = Robolectric.buildActivity(SelfregistActivity.class).setup().get();
		final EditText code = field(screen, R.id.edit_code);
		final EditText user = field(screen, R.id.edit_newuser);
		// The count of texts taken beforehand lets the invalid-number tap be shown to send none.
		int texts = StubServer.store().list("sms").length();
		user.setText("zhaoliu");
		field(screen, R.id.edit_password).setText("zl-2024");
		// Seven digits is refused without a request, whereas the eleven-digit number below is
		// accepted.
		field(screen, R.id.edit_input_phone).setText("1391234");
		screen.findViewById(R.id.code).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The code field stays empty because the screen writes its own reply into that field.
		assertEquals("", code.getText().toString());
		assertEquals(texts, StubServer.store().list("sms").length());

		field(screen, R.id.edit_input_phone).setText("13912345678");
		screen.findViewById(R.id.code).performClick();
		// The screen puts the server's reply into the code field, so the wait is for any text at
		// all there.
		TestSupport.idleUntil(() -> code.getText().length() > 0);
		assertEquals("发送验证码返回信息:验证码已发送", code.getText().toString());
		// texted keeps the code the stub server generated and texted, for the second submit.
		String texted = last("sms").getString("code");
		assertEquals("13912345678", last("sms").getString("mobile"));

		screen.findViewById(R.id.bt_submit).performClick();
		// Without agreement the refusal comes synchronously, so no idling is needed before the
		// toast is read.
		assertEquals("对不起,您未同意服务条款,不能提交注册!", ShadowToast.getTextOfLatestToast());
		answerAgreement(screen, true);
		// the screen's own reply is still in the code field: the server refuses it
		screen.findViewById(R.id.bt_submit).performClick();
		// The server's reply is written into the username field with a fixed prefix, so the wait
		// looks for that prefix.
		TestSupport.idleUntil(() -> user.getText().toString().startsWith("注册返回信息:"));
		assertEquals("注册返回信息:验证码错误", user.getText().toString());
		assertNull(StubServer.store().find("users", "uname", "zhaoliu"));

		// The reply overwrote the username field, so it is typed again before the retry with the
		// real code.
		user.setText("zhaoliu");
		code.setText(texted);
		screen.findViewById(R.id.bt_submit).performClick();
		TestSupport.idleUntil(() -> user.getText().toString().startsWith("注册返回信息:"));
		try {
			assertEquals("注册返回信息:注册成功", user.getText().toString());
			// Signing in with the new account proves that the phone number was saved along with
			// the user.
			assertEquals("13912345678", Api.login("zhaoliu", "zl-2024").getUserPhone());
		} finally {
			// Only removes the last user when it is zhaoliu, so a failed registration does not
			// delete some other fixture user.
			if ("zhaoliu".equals(last("users").optString("uname"))) {
				StubServer.store().list("users").remove(StubServer.store().list("users").length() - 1);
			}
		}
	}

	@Test
	public void preRegisterOnlyAfterAgreeing() throws Exception {
		TestSupport.signIn();
		final PreregistActivity screen = Robolectric.buildActivity(PreregistActivity.class).setup().get();
		final EditText name = field(screen, R.id.edit_name);
		name.setText("周八");
		// Choosing the second sex button is what later appears as "2" in the stored form.
		screen.findViewById(R.id.rg_sex_2).performClick();
		field(screen, R.id.edit_company).setText("市人大");
		field(screen, R.id.edit_job).setText("秘书");
		field(screen, R.id.edit_mobile).setText("13911112222");
		field(screen, R.id.edit_email).setText("zhouba@example.com");
		answerAgreement(screen, true);
		// Agreeing and then declining leaves the box unticked, so the following submit must be
		// refused.
		answerAgreement(screen, false);
		int forms = StubServer.store().list("preregistrations").length();
		screen.findViewById(R.id.bt_submit).performClick();
		assertEquals("对不起,您未同意服务条款,不能提交注册!", ShadowToast.getTextOfLatestToast());

		answerAgreement(screen, true);
		screen.findViewById(R.id.bt_submit).performClick();
		// showedToast looks at every toast shown, not only the latest, so a later toast cannot
		// hide this one.
		TestSupport.idleUntil(() -> ShadowToast.showedToast("预注册信息已提交,请等待审核"));
		// Unlike self-registration, this screen leaves the typed name in its field after the
		// reply.
		assertEquals("周八", name.getText().toString());
		assertEquals(forms + 1, StubServer.store().list("preregistrations").length());
		JSONObject form = last("preregistrations");
		assertEquals("周八", form.getString("name"));
		assertEquals("2", form.getString("sex"));
		assertEquals("秘书", form.getString("job"));
		assertEquals("13911112222", form.getString("mobile"));

		// a second form sends the sex it shows (男)
		PreregistActivity again = Robolectric.buildActivity(PreregistActivity.class).setup().get();
		final EditText second = field(again, R.id.edit_name);
		second.setText("吴九");
		answerAgreement(again, true);
		// The reply's wording is not checked here; the wait is only for one more toast than before
		// the submit.
		int toasts = ShadowToast.shownToastCount();
		again.findViewById(R.id.bt_submit).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("1", last("preregistrations").getString("sex"));
	}
}
