/*
 * Shows a mixed list of task categories and task rows, choosing each row's layout from the item's
 * id, and lets the user toggle a task's done state from its row. A toggle click posts the Task to
 * SendHandle. SendHandle calls Api.Tasks on the inherited thread's looper and replies to UIHandler
 * on the thread that built the adapter. UIHandler writes the new state back into the list and
 * refreshes the rows. The refresh methods load either the category list or the tasks of one
 * category through the Thinksns application's tasks API.
 */
package com.melbeno.sociax.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.Task;
import com.melbeno.sociax.modle.TaskCategory;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

public class TaskCategroyAdapter extends SociaxListAdapter {
	/**
	 * Message what codes shared by both handlers; SendHandle echoes the incoming code on its reply
	 * so UIHandler branches on the same value.
	 */
	static final int ADD_STAR = 3;
	static final int UPDATA_TASK = 4;
	static final int DEL_STAR = 5;
	static final int DO_TASK = 6;
	static final int UN_DO_TASK = 7;
	public TaskCategory tCategoryById;
	/**
	 * Bound to the looper of the thread that constructs the adapter, because it uses Handler's
	 * no-argument constructor.
	 */
	UIHandler uiHandler = new UIHandler();
	private SendHandle sendHandle;

	static class TaskCateHolder {
		TextView taskCateName;
		ImageView share;
		TextView count;
		RelativeLayout reLayout;
		TextView taskTitle;
		ImageView isDo;
		TextView overDate;
		ImageView isStar;
		TextView taskHasDesc;
		int position;
	}

	public TaskCategroyAdapter(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		// SendHandle runs on the inherited thread's looper, so the API calls leave the caller's
		// queue and are handled one message at a time.
		sendHandle = new SendHandle(thread.getLooper(), context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskCateHolder cateHolder = null;
		TaskCategory tCategory = (TaskCategory) getItem(position);
		// A negative id marks the item as a task row, and the same item is then cast to Task, so
		// such rows must hold a Task. Each call inflates a new view and never reads convertView,
		// so no state carries over from another row.
		if (tCategory.gettId() < 0) {
			convertView = inflater.inflate(R.layout.task_item, null);
			cateHolder = new TaskCateHolder();
			cateHolder.reLayout=(RelativeLayout) convertView.findViewById(R.id.task_item_layout);
			cateHolder.taskTitle = (TextView) convertView
					.findViewById(R.id.task_title_text);
			cateHolder.isDo = (ImageView) convertView
					.findViewById(R.id.img_task_is_do);
			cateHolder.isStar = (ImageView) convertView
					.findViewById(R.id.img_task_is_star);
			cateHolder.taskHasDesc = (TextView) convertView
					.findViewById(R.id.img_task_has_desc);
			cateHolder.overDate=(TextView) convertView
					.findViewById(R.id.task_time_text);
			convertView.setTag(cateHolder);
			/**
			 * setView
			 */
			cateHolder.position = position;
			final Task task = ((Task) getItem(position));
			// Stores the row index so UIHandler can put the updated task back with list.set.
			task.setPosition(position);
			cateHolder.taskTitle.setText(task.getTaskTitle());
			if (task.getDesc() != null && task.getDesc().length() > 0) {
				cateHolder.taskHasDesc.setVisibility(View.VISIBLE);
			} else {
				cateHolder.taskHasDesc.setVisibility(View.GONE);
			}

			if (task.getIs_star() > 0) {
				cateHolder.isStar.setImageResource(R.drawable.add_star);
			} else {
				cateHolder.isStar.setImageResource(R.drawable.un_star);
			}
			// setFlags replaces all paint flags, so the other branch sets anti-alias alone to drop
			// the strike-through.
			if (task.getIs_over() > 0) {
				cateHolder.isDo.setImageResource(R.drawable.do_task);
				cateHolder.taskTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
				cateHolder.reLayout.setBackgroundResource(R.drawable.done_task_item_bg);
			} else {
				
				cateHolder.isDo.setImageResource(R.drawable.btn_task_un_do);
				cateHolder.taskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				cateHolder.reLayout.setBackgroundResource(R.drawable.task_item_bg);
			}
			// Here the deadline text shows whenever getOverdue is non-null, with no date
			// comparison; the text itself comes from getFormatDeadLine.
			if (task.getOverdue() != null ) {
				cateHolder.overDate.setText(task.getFormatDeadLine());
				cateHolder.overDate.setVisibility(View.VISIBLE);
			}else{
				cateHolder.overDate.setVisibility(View.GONE);
			}
			// Only the done icon gets a listener in this adapter; the star icon just reflects
			// is_star. is_over 0 sends DO_TASK, and any other value sends UN_DO_TASK.
			cateHolder.isDo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (task.getIs_over() == 0) {
						Message msg = sendHandle.obtainMessage();
						msg.what = DO_TASK;
						msg.obj = task;
						sendHandle.sendMessage(msg);
					} else {
						Message msg = sendHandle.obtainMessage();
						msg.what = UN_DO_TASK;
						msg.obj = task;
						sendHandle.sendMessage(msg);
					}

				}
			});
		} else {
			convertView = inflater.inflate(R.layout.tast_cate_item, null);
			cateHolder = new TaskCateHolder();
			cateHolder.taskCateName = (TextView) convertView
					.findViewById(R.id.task_cate_text);
			cateHolder.share = (ImageView) convertView
					.findViewById(R.id.image_share);
			cateHolder.count = (TextView) convertView
					.findViewById(R.id.image_count);
			convertView.setTag(cateHolder);
			/**
			 * setView
			 */
			cateHolder.taskCateName.setText(tCategory.getName());
			// isShare is checked first, so an item with both flags shows task_share; with neither
			// flag the icon is hidden.
			if (tCategory.isShare()) {
				cateHolder.share.setBackgroundResource(R.drawable.task_share);
				cateHolder.share.setVisibility(View.VISIBLE);
			} else if (tCategory.isSetShare()) {
				cateHolder.share.setBackgroundResource(R.drawable.my_share);
				cateHolder.share.setVisibility(View.VISIBLE);
			} else {
				cateHolder.share.setVisibility(View.GONE);
			}

			cateHolder.count.setText(tCategory.getCount());
		}
		return convertView;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {

		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int friendlist)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The int argument is ignored; this loads the category list.
		return getApiTasks().getTaskCategoryList();
	}

	@Override
	public ListData<SociaxItem> refreshNew(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// obj must be a TaskCategory, or the cast fails.
		return getApiTasks().getTaskByType((TaskCategory) obj);
	}

	private Api.Tasks getApiTasks() {
		Thinksns app = (Thinksns) thread.getApp();
		return app.getTasksApi();
	}

	class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = "操作失败";
			boolean showFlag = true;
			switch (msg.what) {
			case ADD_STAR:
				showFlag = false;
				if (msg.arg1 == 1) {
					info = "添加成功";
					doUpdataList();
				} else if (msg.arg1 == 0) {
					info = msg.obj.toString();
				}
				break;
			case DEL_STAR:
				showFlag = false;
				if (msg.arg1 == 1) {
					info = "添加成功";
					doUpdataList();
				} else if (msg.arg1 == 0) {
					info = msg.obj.toString();
				}
				break;
			case DO_TASK:
				showFlag = false;
				if (msg.arg1 == 1) {
					Task task = ((Task) msg.obj);
					info = "添加成功";
					task.setIs_over(1);
					list.set(task.getPosition(), task);
					notifyDataSetChanged();
					Log.d("Sociax", "main cate adapter " + task.getPosition());
				} else if (msg.arg1 == 0) {
					info = msg.obj.toString();
				}
				break;
			case UN_DO_TASK:
				showFlag = false;
				if (msg.arg1 == 1) {
					Task task = ((Task) msg.obj);
					info = "添加成功";
					task.setIs_over(0);
					list.set(task.getPosition(), task);
					notifyDataSetChanged();
					Log.d("Sociax", "main cate adapter " + task.getPosition());
				} else if (msg.arg1 == 0) {
					info = msg.obj.toString();
				}
				break;
			}
			if (showFlag == true) {
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}
		}

	}

	class SendHandle extends Handler {
		public Context context;

		public SendHandle(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message msg2 = uiHandler.obtainMessage();
			Task task = (Task) msg.obj;
			switch (msg.what) {
			case ADD_STAR:
				msg2.what = ADD_STAR;
				try {
					if (getApiTasks().starTask(task)) {
						msg2.arg1 = 1;
						msg2.obj = task;
					} else {
						msg2.arg1 = 0;
						msg2.obj = "操作失败";
					}
				} catch (ApiException e) {
					msg2.arg1 = 0;
					msg2.obj = e.getMessage();
					e.printStackTrace();
				}
				break;
			case DEL_STAR:
				msg2.what = DEL_STAR;
				try {
					if (getApiTasks().unStarTask(task)) {
						msg2.arg1 = 1;
						msg2.obj = task;
					} else {
						msg2.arg1 = 0;
						msg2.obj = "操作失败";
					}
				} catch (ApiException e) {
					msg2.arg1 = 0;
					msg2.obj = e.getMessage();
					e.printStackTrace();
				}
				break;
			case DO_TASK:
				msg2.what = DO_TASK;
				try {
					if (getApiTasks().doTask(task)) {
						msg2.arg1 = 1;
						msg2.obj = task;
					} else {
						msg2.arg1 = 0;
						msg2.obj = "操作失败";
					}
				} catch (ApiException e) {
					msg2.arg1 = 0;
					// Falls back to the fixed failure string when the exception carries no
					// message, so UIHandler's obj.toString() has a value; the star cases pass
					// getMessage through unchanged.
					msg2.obj = e.getMessage() != null ? e.getMessage() : "操作失败";
					e.printStackTrace();
				}
				break;
			case UN_DO_TASK:
				msg2.what = UN_DO_TASK;
				try {
					if (getApiTasks().unDoTask(task)) {
						msg2.arg1 = 1;
						msg2.obj = task;
					} else {
						msg2.arg1 = 0;
						msg2.obj = "操作失败";
					}
				} catch (ApiException e) {
					msg2.arg1 = 0;
					msg2.obj = e.getMessage() != null ? e.getMessage() : "操作失败";
					e.printStackTrace();
				}
				break;
			}
			uiHandler.sendMessage(msg2);
		}

	}

}
