/*
 * Shows one user's profile. onCreate finds the four text views and starts readUserInfoTask with
 * the signed-in user's token, secret token and the uid as strings. The task calls Api.getUserInfo
 * off the UI thread. onPostExecute then parses the reply as JSON into a User and fills the views,
 * or shows an error toast.
 */
package net.melbeno.sociax.android.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;

/**
 * Shows one user's profile; the "uid" extra (a long) names the user.
 */
public class UserInfoActivity extends Activity {
	private TextView userName, sex, phone, intro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		userName = (TextView) findViewById(R.id.userinfo_name);
		sex = (TextView) findViewById(R.id.userinfo_sex);
		phone = (TextView) findViewById(R.id.userinfo_phone);
		intro = (TextView) findViewById(R.id.userinfo_intro);
		findViewById(R.id.icon_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing uid extra gives 0, and the request is still made.
		long uid = getIntent().getLongExtra("uid", 0);
		User my = Thinksns.getMy();
		// The uid goes in as a String because every task parameter is a String; doInBackground
		// parses it back to a long.
		new readUserInfoTask().execute(my.getToken(), my.getSecretToken(), String.valueOf(uid));
	}

	class readUserInfoTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... arg0) {
			Object result;
			try {
				result = Api.getUserInfo(arg0[0], arg0[1], Long.parseLong(arg0[2]));
			} catch (ApiException e) {
				e.printStackTrace();
				// On an ApiException the result is false. The String cast in onPostExecute then
				// throws, and the catch shows the error toast.
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				User user = new User(new JSONObject((String) result));
				userName.setText(user.getUserName());
				// Only "2" shows 女; any other value, null included, shows 男.
				sex.setText("2".equals(user.getSex()) ? "女" : "男");
				phone.setText(user.getUserPhone());
				intro.setText(user.getIntro());
			} catch (Exception e) {
				Log.v("err", e.toString());
				Toast.makeText(UserInfoActivity.this, R.string.userinfo_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
