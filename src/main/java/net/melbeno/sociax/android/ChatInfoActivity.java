/*
 * Shows one chat conversation and lets the user reply, with network work done on a worker thread.
 * onCreate builds a Worker looper with an ActivityHandler on it, binds a MessageDetailAdapter to
 * the list and loads the first page. The send button posts a request to the worker, which calls
 * ApiMessage.reply and reports back through UiHandler on the main thread. A Timer running between
 * onResume and onPause posts a refresh code along the same path. Code 2 means send on the worker
 * side and failure on the UI side, 1 means sent, and 4 means reload the footer.
 */
package net.melbeno.sociax.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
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
import com.melbeno.sociax.listener.OnTouchListListener;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Title: ChatInfoActivity
 * @Description: 聊天回复页面
 */
public class ChatInfoActivity extends ThinksnsAbscractActivity {

	// 聊天记录列表
	private static MessageDetail list;
	private static MessageDetailAdapter adapter;
	private LinearLayout chatUtilLayout;// 聊天输入框
	private Button sendButton;// 发送
	private EditText textChatContext;// 发送内容
	private boolean isRefrensh;
	private Timer timer; // 定时器

	private static final String TAG = "ChatInfoActivity";

	/**
	 * These codes are shared by both handlers: the worker reads 2 (FAIL) as a request to send a
	 * reply, while the UI handler reads it as a failed send.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;

	/**
	 * Static, and assigned in onCreate before ActivityHandler is built, because the handler's
	 * field initializers call thread.getApp().
	 */
	private static Worker thread;

	private static ActivityHandler sednHandler;

	private UiHandler uiHandler;

	/**
	 * Kept so that onDestroy can quit the worker's loop.
	 */
	private Looper workerLooper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thinksns app = (Thinksns) getApplicationContext();
		thread = new Worker(app, "Publish data");
		// Built here on the main thread, so the UiHandler made in its constructor is tied to the
		// main looper, while this handler runs its messages on the worker.
		sednHandler = new ActivityHandler(thread.getLooper(), this);
		workerLooper = thread.getLooper();

		initView();
		sendButton.setOnClickListener(new btnSendOnclickListener());

		ListData<SociaxItem> data = new ListData<SociaxItem>();
		Message msg = new Message();
		// The conversation id from the intent, read again by the worker when it builds a reply.
		msg.setListId(getIntentData().getInt("messageId"));

		adapter = new MessageDetailAdapter(this, msg, data);
		adapter.isHideFootToast = true;
		list.setAdapter(adapter, System.currentTimeMillis(), this);
		adapter.loadInitData();

		int position = 0;
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			// Bundle.getInt gives 0 for a missing key, so the list starts at the top unless a
			// position is passed.
			position = temp.getInt("position");
		}
		// Places the item at that index 20 pixels below the list's top edge.
		list.setSelectionFromTop(position, 20);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling runs only while the screen is in the foreground; onPause cancels it.
		isRefrensh = true;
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
		// Quitting the looper lets the worker thread finish; the timer was already cancelled in
		// onPause.
		if (workerLooper != null) {
			workerLooper.quit();
		}
	}

	private void initView() {
		list = (MessageDetail) findViewById(R.id.chat_info_list);
		sendButton = (Button) findViewById(R.id.btn_send_chat);
		textChatContext = (EditText) findViewById(R.id.text_chat_context);
		chatUtilLayout = (LinearLayout) findViewById(R.id.chat_info_util);
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.chat_title);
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
		return R.drawable.menu_setting_img;
	}

	@Override
	public void refreshHeader() {

		// Normal transcript mode, so loading older items at the top does not force a jump to the
		// bottom.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		adapter.doRefreshHeader();

	}

	@Override
	public void refreshFooter() {

		// Only when the adapter has marked new footer data does the list switch to always-scroll,
		// so the newest messages come into view; the flag is then cleared so this runs once per
		// mark.
		if (adapter.hasRefreshFootData) {

			list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			adapter.hasRefreshFootData = false;
		}

		adapter.doRefreshFooter();
	}

	/**
	 * Skips the transcript-mode handling and only asks the adapter for more data.
	 */
	public void refreshFooter(String last) {

		adapter.doRefreshFooter();

	}

	/**
	 * 定时启动timer获取最新聊天记录
	 */
	private void startMessageTimer() {
		// A cancelled Timer cannot be scheduled again, so every resume creates a new one.
		timer = new Timer();
		// The first run comes after 1000 ms, then one every 3000 ms; each run posts code 4 to the
		// worker.
		timer.schedule(new RemindTask(), 1000, 3000);
	}

	private void stopMessageTimer() {
		timer.cancel();
	}

	class RemindTask extends TimerTask {

		@Override
		public void run() {

			android.os.Message msg = sednHandler.obtainMessage(4);

			sednHandler.sendMessage(msg);
			Log.d("Sociax", "chatinfoactivity ======> loop get message ");

		}

	}

	/**
	 * @Title: ActivityHandler
	 * @Description: 子线程
	 */
	private final class ActivityHandler extends Handler {

		private Context context = null;

		/**
		 * Field initializers run when the handler is constructed, so the static thread must
		 * already be set.
		 */
		Thinksns app = thread.getApp();
		ApiMessage apiMessage = app.getMessages();

		public ActivityHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
			uiHandler = new UiHandler();
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			try {

				switch (msg.what) {

				case FAIL:

					Message replyMessage = new Message();
					// The text is read from the input box when the worker handles the message, not
					// when the button was clicked.
					replyMessage.setListId(getIntentData().getInt("messageId"));
					replyMessage.setContent(textChatContext.getText()
							.toString());

					Log.d(TAG, msg.what + "");

					// reply returning true sends code 1 (SUCCESS) to the UI; false sends FAIL,
					// which shows a toast.
					if (apiMessage.reply(replyMessage)) {
						android.os.Message uiMsg = uiHandler.obtainMessage(1);
						uiHandler.sendMessage(uiMsg);
						Log.d(TAG, "\u53d1\u9001\u6210\u529f\u3002\u3002\u3002 ");
					} else {
						uiHandler.sendMessage(uiHandler.obtainMessage(FAIL));
						Log.d(TAG, "\u53d1\u9001\u5931\u8d25 \u3002\u3002\u3002 ");
					}

					break;
				case 4:
					Log.d("Sociax", "chatinfoactivity ====\u300b receive get message order ...");

					// Waits 2000 ms on the worker thread before asking the UI to reload, so the
					// main thread never blocks.
					Thread.sleep(2000);

					android.os.Message uiMsg = uiHandler.obtainMessage(4);
					uiHandler.sendMessage(uiMsg);

					break;
				default:
					break;
				}

			} catch (Exception e) {
				Log.e(TAG, "worker handler error", e);
				// Only failed send requests tell the user; errors during a periodic refresh are
				// just logged.
				if (msg.what == FAIL) {
					uiHandler.sendEmptyMessage(FAIL);
				}
			}
		}
	}

	/**
	 * @Title: UiHandler
	 * @Description: 主线程
	 */
	private final class UiHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				// After a successful send, the input is cleared and the footer reloaded, so the
				// new message appears.
				textChatContext.setText("");
				refreshFooter();
				list.invalidate();

				Log.d(TAG, msg.what + " ui handle ... ");

				break;

			case FAIL:
				Toast.makeText(ChatInfoActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;

			case 4:

				refreshFooter();
				list.invalidate();

				break;
			default:
				break;
			}

		}
	}

	/**
	 * 发送按钮监听
	 */
	private class btnSendOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Rejects empty or whitespace-only text: for example "  " trims to length 0 and gets a
			// toast instead of a send request.
			if (textChatContext.getText() != null
					&& !textChatContext.getText().toString().equals("")
					&& textChatContext.getText().toString().trim().length() > 0) {
				// The send request uses code FAIL (2), which is the worker's case that calls
				// reply.
				android.os.Message msg = sednHandler.obtainMessage(FAIL);
				sednHandler.sendMessage(msg);
				Log.d(TAG, "send chat message ...  " + textChatContext.getText().toString());
			} else {
				Toast.makeText(ChatInfoActivity.this, "\u8bf7\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT).show();

			}
		}

	}
}
