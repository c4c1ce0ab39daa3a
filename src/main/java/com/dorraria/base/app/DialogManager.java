/*
 * Provides app-wide UI feedback: a reusable waiting dialog, a yes/no confirm dialog, centered
 * custom toasts and the cancelling of one notification. The waiting dialog, the confirm dialog and
 * the toast are each kept in a field, so later calls reuse or close the one already held. Toasts
 * are built on the Handler, and their views use the application context taken from the TbGlabolApp
 * singleton's GroupChatMgr. So that singleton must be built before any toast is shown.
 */
package com.dorraria.base.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraria.base.dialog.WaitingDialog;

public class DialogManager {
	/**
	 * Created on the first showWaitDlg and kept until closeWaitDlg, so later calls reuse it with
	 * the context from that first call.
	 */
	private WaitingDialog mDlgWaiting = null;
	private Dialog mYesNoDlg = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager, and
	 * every toast runs on that thread.
	 */
	private Handler m_handler = new Handler();
	private Toast mToast = null;
	private NotificationManager nm = null;
	private PendingIntent pd;
	private Notification baseNF;
	private int Notification_ID_BASE = 110;

	/**
	 * The dialog cannot be cancelled by back or by an outside touch, so closeWaitDlg is the only
	 * way to remove it.
	 */
	public void showWaitDlg(Context context, CharSequence msg) {
		if (mDlgWaiting == null) {
			mDlgWaiting = new WaitingDialog(context);
		}
		mDlgWaiting.setCanceledOnTouchOutside(false);
		mDlgWaiting.setShowMsg(msg);
		mDlgWaiting.setCancelable(false);
		mDlgWaiting.show();
	}

	public void closeWaitDlg() {
		if (mDlgWaiting != null) {
			mDlgWaiting.dismiss();
			// Clearing the field makes the next showWaitDlg build a new dialog with that call's
			// context.
			mDlgWaiting = null;
		}
	}

	public void ShowConfirm(Context context, CharSequence strMsg,
			CharSequence strTitlePositive,
			DialogInterface.OnClickListener listenerPositive,
			CharSequence strTitleNegative,
			DialogInterface.OnClickListener listenerNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(strMsg)
				.setPositiveButton(strTitlePositive, listenerPositive)
				.setNegativeButton(strTitleNegative, listenerNegative);
		// Only the latest confirm dialog is held, so cancelConfirmDlg cancels only that one.
		mYesNoDlg = builder.show();
	}

	public void cancelConfirmDlg() {
		if (mYesNoDlg != null) {
			mYesNoDlg.cancel();
			mYesNoDlg = null;
		}
	}

	/**
	 * Appends the code in parentheses: "Failed" and 5 give "Failed(5)".
	 */
	public void ShowToastError(String msg, int errcode) {
		ShowToast(msg + "(" + errcode + ")");
	}

	public void ShowToastError(int res, int errcode) {
		String strMsg = TbGlabolApp.getInstance().getGroupChatMgr()
				.getApplicationContext().getResources().getString(res);
		ShowToastError(strMsg, errcode);
	}

	public void ShowToast(final String msg, final int length) {
		// Posting lets callers on any thread show a toast.
		m_handler.post(new Runnable() {

			@Override
			public void run() {
				// One Toast object is reused, and a new message replaces its view.
				if (mToast == null) {
					mToast = Toast.makeText(TbGlabolApp.getInstance()
							.getGroupChatMgr().getApplicationContext(), "", 0);
				}
				TextView tv = new TextView(TbGlabolApp.getInstance()
						.getGroupChatMgr().getApplicationContext());
				tv.setText(msg);
				tv.setTextSize(20);
				tv.setTextColor(Color.WHITE);
				mToast.setView(tv);
				// The duration set here overrides the 0 given to makeText.
				mToast.setDuration(length);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

	public void ShowToast(final String msg) {
		ShowToast(msg, Toast.LENGTH_LONG);
	}

	public void ShowToast(final int res, final int length) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(TbGlabolApp.getInstance()
							.getGroupChatMgr().getApplicationContext(), "", 0);
				}
				TextView tv = new TextView(TbGlabolApp.getInstance()
						.getGroupChatMgr().getApplicationContext());
				// The int overload of setText reads the string resource with that id.
				tv.setText(res);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(20);
				mToast.setView(tv);
				mToast.setDuration(length);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

	public void ShowToast(final int res) {
		ShowToast(res, Toast.LENGTH_LONG);
	}

	public void cancelNotification(Context context) {
		// Looked up once from the first caller's context, then cached.
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Cancels only the notification with id 110.
		nm.cancel(Notification_ID_BASE);
	}
}
