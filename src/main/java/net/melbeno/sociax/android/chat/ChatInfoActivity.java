/*
 * Shows one chat conversation: messages stored locally under the intent's "messageId" are loaded
 * into a MessageDetail list, and the screen sends typed replies and polls for new messages. A send
 * or a poll tick is posted to ActivityHandler, which runs on the Worker's looper, calls the reply
 * API or waits, then posts SUCCESS, FAIL or 4 to UiHandler. UiHandler runs on the main thread,
 * clears or restores the input and refreshes the list footer. onResume starts a Timer that posts a
 * poll tick every 3 seconds after a 1-second delay, and onPause cancels it. tmpBuf keeps the last
 * sent text so that a failed send can put it back.
 */
package net.melbeno.sociax.android.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melbeno.sociax.adapter.MessageDetailAdapter;
import com.melbeno.sociax.api.ApiMessage;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.component.MessageDetail;
import com.melbeno.sociax.concurrent.Worker;
import com.melbeno.sociax.db.ChatMsgSqlhelper;
import com.melbeno.sociax.listener.OnTouchListListener;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.ImageUtil;
import com.melbeno.sociax.unit.SociaxUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

public class ChatInfoActivity extends ThinksnsAbscractActivity {
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	/**
	 * Handler bound to the Worker's looper, so reply and poll work never runs on the main thread.
	 */
	private ActivityHandler sednHandler;
	private Worker thread;
	private MessageDetailAdapter adapter; // 消息详情的
	private LinearLayout chatUtilLayout;
	private boolean hasImage = false;
	private String imagePath = "";
	private MessageDetail list;
	private Button sendButton;
	private UiHandler uiHandler;
	private boolean isRefrensh;
	private Timer timer;
	private EditText textChatContext;
	private String mTitle;
	/**
	 * Text of the most recent send, written just before the input is cleared and read back by
	 * UiHandler on FAIL.
	 */
	private String tmpBuf;

	private static final String TAG = "ChatInfoActivity";
	/**
	 * Message codes that UiHandler reads; 2 is also the reply command code that ActivityHandler
	 * reads.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	/**
	 * Request codes passed to startActivityForResult by cameraImage and locationImage.
	 */
	private static final int CAMERA = 0;
	private static final int LOCATION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thinksns app = (Thinksns) this.getApplicationContext();
		// thread must be assigned before ActivityHandler is built, because that handler's field
		// initializers read thread.getApp(). Both belong to this screen instance.
		thread = new Worker(app, "Publish data");
		sednHandler = new ActivityHandler(thread.getLooper(), this);
		// The title wraps the "chat_name" intent extra in quotation marks; a missing extra shows
		// as "null".
		mTitle = "和“" + this.getIntentData().getString("chat_name") + "”的对话";
		initTitle();
		initView();
		sendButton.setOnClickListener(new btnSendOnclickListener());

		ChatMsgSqlhelper chatMsgSqlhelper = app.getChatMsgSql();
		ListData<SociaxItem> data = new ListData<SociaxItem>();
		Message msg = new Message();
		msg.setListId(this.getIntentData().getInt("messageId"));
		// The Message built above only carries the conversation id for the adapter; the rows come
		// from the local database.
		data = chatMsgSqlhelper.getMessageListById(this.getIntentData()
				.getInt("messageId"));
		// Both branches build the adapter the same way; an empty result is swapped for a fresh
		// ListData before it is used.
		if (data.size() > 0) {
			adapter = new MessageDetailAdapter(this, msg, data);
		} else {
			data = new ListData<SociaxItem>();
			adapter = new MessageDetailAdapter(this, msg, data);
		}

		adapter.isHideFootToast = true;
		list.setAdapter(adapter, System.currentTimeMillis(), this);
		adapter.loadInitData();
		int position = 0;
		// The scroll position defaults to 0 when the intent has no extras, and the row is placed
		// 20 pixels below the top edge.
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			position = temp.getInt("position");
		}
		list.setSelectionFromTop(position, 20);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping any row only hides the soft keyboard for the input field.
				SociaxUIUtils.hideSoftKeyboard(ChatInfoActivity.this,
						textChatContext);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRefrensh = true;
		// Polling runs only while the screen is in the foreground.
		startMessageTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRefrensh = false;
		stopMessageTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread, and messages still queued on it are dropped.
		thread.getLooper().quit();
	}

	private void initView() {
		list = (MessageDetail) this.findViewById(R.id.chat_info_list);
		sendButton = (Button) this.findViewById(R.id.btn_send_chat);
		textChatContext = (EditText) this.findViewById(R.id.text_chat_context);
		chatUtilLayout = (LinearLayout) this.findViewById(R.id.chat_info_util);
	}

	@Override
	public String getTitleCenter() {
		return mTitle;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_info;
	}

	@Override
	public OnTouchListListener getListView() {
		return list;
	}

	@Override
	public int getRightRes() {
		return 0;
	}

	@Override
	public OnClickListener getRightListener() {
		return null;
	}

	@Override
	public void refreshHeader() {
		// NORMAL mode keeps the view from jumping to the bottom while older rows are added at the
		// head.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		adapter.doRefreshHeader();// 下拉刷新
	}

	@Override
	public void refreshFooter() {
		// When the adapter flags new footer data, the list switches once to always-scroll so it
		// follows the newest row, and the flag is cleared.
		if (adapter.hasRefreshFootData) {
			list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			adapter.hasRefreshFootData = false;
		}
		adapter.doRefreshFooter();
	}

	/**
	 * Ignores its argument and the scroll flag and only asks the adapter for footer data.
	 */
	public void refreshFooter(String last) {
		adapter.doRefreshFooter();
	}

	private class btnSendOnclickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Blank input does nothing: "   " passes the empty-string test but fails the
			// trimmed-length test.
			if (textChatContext.getText() != null
					&& !textChatContext.getText().toString().equals("")
					&& textChatContext.getText().toString().trim().length() > 0) {
				android.os.Message msg = sednHandler.obtainMessage(SUCCESS);
				msg.obj = textChatContext.getText().toString();
				// what is set to 2 after obtainMessage(SUCCESS), so ActivityHandler treats this
				// message as a reply command.
				msg.what = 2;
				sednHandler.sendMessage(msg);
				tmpBuf = textChatContext.getText().toString();
				textChatContext.setText("");
				Log.d(TAG,
						"send chat message ...  "
								+ textChatContext.getText().toString());
			}
		}
	}

	/**
	 * 启动消息的定时器
	 */
	private void startMessageTimer() {
		// A new Timer is made on each resume because a cancelled Timer cannot schedule again.
		timer = new Timer();
		timer.schedule(new RemindTask(), 1000, 3000);
	}

	/**
	 * 暂停 返回onpause事件不去请求消息
	 */
	private void stopMessageTimer() {
		timer.cancel();
	}

	/**
	 * 定时执行函数
	 */
	class RemindTask extends TimerTask {
		@Override
		public void run() {
			// Code 4 is the poll command for ActivityHandler.
			android.os.Message msg = sednHandler.obtainMessage(4);
			sednHandler.sendMessage(msg);
			Log.d("Sociax", "chatinfoactivity ======> loop get message ");
		}
	}

	/**
	 * 拍照，照片名称为时间戳
	 */
	private void cameraImage() {
		// The file path is stored before the camera starts so the result can be found by
		// getImagePath; if saveFilePaht throws, the camera still opens, but without EXTRA_OUTPUT
		// and with imagePath unchanged.
		if (!ImageUtil.isHasSdcard()) {
			Toast.makeText(this, "使用相机前先插入SD卡", Toast.LENGTH_LONG).show();
		} else {
			Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String picName = System.currentTimeMillis() + ".jpg";
			try {
				String path = ImageUtil.saveFilePaht(picName);
				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				setImagePath(path);
				myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} catch (FileNotFoundException e) {
				Log.e(TAG, "file saving...");
			}
			startActivityForResult(myIntent, CAMERA);
		}
	}

	private void locationImage() {
		// Opens a system chooser limited to openable image content, and its result comes back
		// under LOCATION.
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		startActivityForResult(Intent.createChooser(getImage, "选择照片"),
				LOCATION);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	private final class ActivityHandler extends Handler {
		private Context context = null;
		/**
		 * Field initializers run before the constructor body, so thread must already be set when
		 * the handler is built.
		 */
		Thinksns app = thread.getApp();
		ApiMessage apiMessage = app.getMessages();

		public ActivityHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
			// This constructor runs in onCreate on the main thread, so the UiHandler made here
			// binds to the main looper.
			uiHandler = new UiHandler();
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// The reply targets the conversation in the intent; the network call blocks the
				// worker thread until it returns.
				case 2:
					Message replyMessage = new Message();
					replyMessage.setListId(getIntentData().getInt("messageId"));
					replyMessage.setContent(msg.obj.toString());
					Log.d(TAG, "" + msg.what);
					if (apiMessage.reply(replyMessage)) {
						android.os.Message uiMsg = uiHandler.obtainMessage(SUCCESS);
						uiHandler.sendMessage(uiMsg);
						Log.d(TAG, "发送成功。。。 ");
					} else {
						uiHandler.sendMessage(uiHandler.obtainMessage(FAIL));
						Log.d(TAG, "发送失败 。。。 ");
					}
					break;
				case 4:
					Log.d("Sociax",
							"chatinfoactivity ====》 receive get message order ...");
					// The 2-second sleep holds up the worker queue, so a send queued during a poll
					// waits behind it.
					Thread.sleep(2000);
					android.os.Message uiMsg = uiHandler.obtainMessage(4);
					uiHandler.sendMessage(uiMsg);
					break;
				}
			} catch (Exception e) {
				// A failed reply is reported to the UI as FAIL, while a failed poll is silently
				// dropped.
				if (msg.what == 2) {
					uiHandler.sendMessage(uiHandler.obtainMessage(FAIL));
				}
			}
		}
	}

	/**
	 * UI控制 用来回调用户界面
	 * 
	 */
	private final class UiHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A successful send clears the input again and reloads the footer so the new message
			// appears.
			case SUCCESS:
				textChatContext.setText("");
				refreshFooter();
				list.invalidate();
				Log.d(TAG, msg.what + " ui handle ... ");
				break;
			case FAIL:
				// A failed send puts the text back in the input so the user can resend it.
				textChatContext.setText(tmpBuf);
				refreshFooter();
				list.invalidate();
				Log.d(TAG, msg.what + " ui handle ... ");
				break;
			case 4: // 加载消息
				refreshFooter();
				list.invalidate();
				break;
			}
		}
	}
}
