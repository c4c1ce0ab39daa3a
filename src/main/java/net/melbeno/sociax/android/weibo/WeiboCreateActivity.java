/*
 * Composes a share post made of text and an optional image picked from the gallery. The image is
 * copied into app storage and its path is kept in imagePath. Sending checks the trimmed text and
 * runs SendWeiboTask. On success the task broadcasts HEADER_REFRESH, returns the draft id with
 * RESULT_OK and finishes, so leave is never reached. Leaving by the back key or the back icon goes
 * through leave, which stores the text and image as a draft.
 */
package net.melbeno.sociax.android.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.constant.AppConstant;
import com.melbeno.sociax.db.WeiboDraftSqlHelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.gimgutil.ImageFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发分享：正文和一张可选的图片。从草稿箱打开时(type为draft)带着草稿的text、imagepath和id，
 * 发送成功后把id随RESULT_OK交回，由草稿箱删去这条草稿。没有发出就离开时，内容存为草稿。
 */
public class WeiboCreateActivity extends Activity {
	/** Sent after a post is sent: the share pages load the posts newer than theirs. */
	public static final String HEADER_REFRESH = "com.melbeno.shidao.slidandfragment.HEADER_EFRESH";
	private static final int PICK_IMAGE = 1;

	private EditText content;
	private ImageView image;
	/**
	 * This holds the path of the app-private copy, or null when there is no image. It is set only
	 * through showImage and used by both sending and drafting.
	 */
	private String imagePath;
	private boolean isDraft;
	/**
	 * This stays 0 when the screen was not opened from the draft box, because getIntExtra defaults
	 * to 0.
	 */
	private int draftId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_create);
		content = (EditText) findViewById(R.id.weibo_create_content);
		image = (ImageView) findViewById(R.id.weibo_create_image);
		Intent intent = getIntent();
		isDraft = "draft".equals(intent.getStringExtra("type"));
		if (isDraft) {
			content.setText(intent.getStringExtra("text"));
			draftId = intent.getIntExtra("id", 0);
			// A draft with no image passes null, which hides the image view.
			showImage(intent.getStringExtra("imagepath"));
		}
		findViewById(R.id.icon__back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		findViewById(R.id.weibo_create_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_IMAGE);
			}
		});
		((Button) findViewById(R.id.weibo_create_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is what gets both checked and sent.
				String text = content.getText().toString().trim();
				if (text.equals("")) {
					Toast.makeText(WeiboCreateActivity.this, R.string.weibo_create_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				// A text longer than AppConstant.weiboLenght is refused, with the limit named in
				// the message.
				if (text.length() > AppConstant.weiboLenght) {
					Toast.makeText(WeiboCreateActivity.this, getString(R.string.weibo_create_too_long,
							AppConstant.weiboLenght), Toast.LENGTH_SHORT).show();
					return;
				}
				// The button is disabled to stop a second send while one is running; onPostExecute
				// enables it again.
				v.setEnabled(false);
				new SendWeiboTask().execute(text, imagePath);
			}
		});
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/** Keeps an unsent post in the draft box (the draft it came from, if any), then closes. */
	private void leave() {
		String text = content.getText().toString().trim();
		// A draft is kept only if there is text or an image; otherwise the screen just closes.
		if (!text.equals("") || imagePath != null) {
			WeiboDraftSqlHelper sql = new WeiboDraftSqlHelper(this);
			if (isDraft) {
				// A post opened from a draft overwrites that draft's row by its id instead of
				// adding a new one.
				sql.updateWeiboDraft(draftId, text, imagePath);
			} else {
				sql.addWeiboDraft(text, imagePath);
			}
			sql.close();
			Toast.makeText(this, R.string.weibo_create_drafted, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private void showImage(String path) {
		imagePath = path;
		if (path == null) {
			image.setVisibility(View.GONE);
			return;
		}
		// A file that cannot be read gives an empty byte array, which is then passed to decode
		// along with 240.
		image.setImageBitmap(ImageFetcher.decode(read(path), 240));
		image.setVisibility(View.VISIBLE);
	}

	private static byte[] read(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		// Both streams are closed here, so a caller hands over ownership of the streams it passes
		// in.
		in.close();
		out.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 图片复制到应用目录，草稿里存的路径在图库变动后仍然可用
			Uri uri = data.getData();
			File dir = new File(getFilesDir(), "weibo_images");
			dir.mkdirs();
			// The copy is named by the current milliseconds, so each pick gets a new file.
			File file = new File(dir, System.currentTimeMillis() + ".img");
			try {
				copy(getContentResolver().openInputStream(uri), new FileOutputStream(file));
				showImage(file.getPath());
			} catch (IOException e) {
				Toast.makeText(this, R.string.weibo_create_image_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class SendWeiboTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			try {
				// params[1] is null when no image was picked.
				return Api.updateWeibo(Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken(), params[0],
						params[1]);
			} catch (ApiException e) {
				e.printStackTrace();
				// false here makes onPostExecute fail to parse "false" as JSON, which shows the
				// generic failure message.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			findViewById(R.id.weibo_create_send).setEnabled(true);
			String msg = getString(R.string.weibo_create_failed);
			try {
				JSONObject json = new JSONObject(result.toString());
				// Only a status of "1" counts as sent.
				if (json.optString("status").equals("1")) {
					sendBroadcast(new Intent(HEADER_REFRESH));
					Toast.makeText(WeiboCreateActivity.this, R.string.weibo_create_sent, Toast.LENGTH_SHORT).show();
					// draftId goes back so the draft box can delete the draft; it is 0 when the
					// post did not come from a draft.
					setResult(RESULT_OK, new Intent().putExtra("id", draftId));
					finish();
					return;
				}
				// The server's own msg is shown if it has one; otherwise the generic failure text
				// is used.
				msg = json.optString("msg", msg);
			} catch (JSONException e) {
				// not a reply of the server: the request failed
			}
			Toast.makeText(WeiboCreateActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
