/*
 * Login screen. The login button runs LoginTask off the main thread with the trimmed user name and
 * the password as typed. The other three buttons open the forgot-password, pre-registration and
 * self-registration screens. LoginTask shows a loading dialog while it runs. On success it stores
 * the user through Thinksns.setMy, opens the home screen and finishes this one; otherwise it shows
 * the failure in a toast.
 */
package com.melbeno.shidao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.melbeno.shidao.BaseActivity;
import com.melbeno.shidao.component.LoadingDialog;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

/**
 * The launcher: signs in with a user name and password and opens the home screen; links to
 * the password reset and the two registrations.
 */
public class ShiDaoLoginActivity extends BaseActivity implements OnClickListener {
	private EditText userName;
	private EditText password;
	/**
	 * Created on the first login attempt and reused for later attempts.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		findViewById(R.id.login_preregist).setOnClickListener(this);
		findViewById(R.id.login_selfregist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			// Only the name is trimmed; spaces in the password are kept.
			new LoginTask().execute(userName.getText().toString().trim(), password.getText().toString());
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.login_preregist:
			startActivity(new Intent(this, PreregistActivity.class));
			break;
		case R.id.login_selfregist:
			startActivity(new Intent(this, SelfregistActivity.class));
			break;
		default:
			break;
		}
	}

	/** Signs in off the main thread; the result is the user, or the reason of the refusal. */
	class LoginTask extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(ShiDaoLoginActivity.this);
			}
			loadingDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				return Api.login(params[0], params[1]);
			} catch (ApiException e) {
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Dismissed in both outcomes before the result is handled.
			loadingDialog.dismiss();
			if (result instanceof User) {
				Thinksns.setMy((User) result);
				startActivity(new Intent(ShiDaoLoginActivity.this, ShiDaoHomeActivity.class));
				// Finishing takes the login screen off the back stack, so Back from the home
				// screen does not return here.
				finish();
			} else {
				// The refusal message is passed as the format argument of login_refused.
				Toast.makeText(ShiDaoLoginActivity.this, getString(R.string.login_refused, result),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
