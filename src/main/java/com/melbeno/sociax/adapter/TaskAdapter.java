/*
 * Shows a list of Task rows and lets the user toggle each task's done and starred state from its
 * row. getView binds a recycled holder and attaches click listeners that post the Task to
 * SendHandle. SendHandle runs the matching Api.Tasks call on the looper of the inherited thread
 * and forwards a result message to UIHandler on the thread that built the adapter. UIHandler then
 * updates the list in place for done/undone, or calls doUpdataList for star changes. The refresh
 * methods fetch task lists through the tasks API held by the Thinksns application object.
 */
package com.melbeno.sociax.adapter;

import android.annotation.SuppressLint;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

public class TaskAdapter extends SociaxListAdapter {
	/**
	 * Message what codes shared by both handlers; SendHandle copies the incoming code onto its
	 * reply so UIHandler can branch on the same values.
	 */
	static final int ADD_STAR = 3;
	static final int UPDATA_TASK = 4;
	static final int DEL_STAR = 5;
	static final int DO_TASK = 6;
	static final int UN_DO_TASK = 7;
	/**
	 * Must be set before refreshNew(int) is called, since that method dereferences it without a
	 * null check.
	 */
	public TaskCategory tCategoryById;
	/**
	 * Built with Handler's no-argument constructor, so it binds to the looper of the thread that
	 * constructs the adapter; its handleMessage changes the list and views there.
	 */
	UIHandler uiHandler = new UIHandler();
	private SendHandle sendHandle;

	public static class TaskCateHolder {
		RelativeLayout reLayout;
		TextView taskTitle;
		ImageView isDo;
		TextView overDate;
		ImageView isStar;
		TextView taskHasDesc;
		int position;
	}

	public TaskAdapter(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		// Built on the inherited thread's looper rather than the caller's, so the Api.Tasks calls
		// in SendHandle run on that thread's queue, one message at a time.
		sendHandle = new SendHandle(thread.getLooper(), context);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskCateHolder cateHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_item, null);
			cateHolder = new TaskCateHolder();
			cateHolder.reLayout = (RelativeLayout) convertView
					.findViewById(R.id.task_item_layout);
			cateHolder.taskTitle = (TextView) convertView
					.findViewById(R.id.task_title_text);
			cateHolder.isDo = (ImageView) convertView
					.findViewById(R.id.img_task_is_do);
			cateHolder.isStar = (ImageView) convertView
					.findViewById(R.id.img_task_is_star);
			cateHolder.taskHasDesc = (TextView) convertView
					.findViewById(R.id.img_task_has_desc);
			cateHolder.overDate = (TextView) convertView
					.findViewById(R.id.task_time_text);
			convertView.setTag(cateHolder);
		} else {
			// Rows reuse their holder through the view tag, so every view below must be set on
			// both branches of each check, or a recycled row keeps the previous task's state.
			cateHolder = (TaskCateHolder) convertView.getTag();
		}
		cateHolder.position = position;
		final Task task = ((Task) getItem(position));
		// Stores the row index on the Task so UIHandler can write the updated task back with
		// list.set after a done/undone reply.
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
		if (task.getIs_over() > 0) {
			cateHolder.isDo.setImageResource(R.drawable.do_task);
			// setFlags replaces the whole flag set, which is why the other branch resets it to
			// anti-alias only; without that, a recycled row would keep the strike-through.
			cateHolder.taskTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			cateHolder.reLayout.setBackgroundResource(R.drawable.done_task_item_bg);
		} else {

			cateHolder.isDo.setImageResource(R.drawable.btn_task_un_do);
			cateHolder.taskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			cateHolder.reLayout.setBackgroundResource(R.drawable.task_item_bg);
		}
		// The deadline is shown only when its formatted form parses as yyyy/MM/dd and falls before
		// now. A deadline of today parses to midnight, which is already past, so it is shown;
		// tomorrow's is hidden. A ParseException leaves the view's visibility as the recycled row
		// had it.
		if (task.getDeadline() != null && task.getDeadline().length() > 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",
					Locale.CHINA);
			try {
				if (sdf.parse(task.getFormatDeadLine()).before(new Date())
						) {
					cateHolder.overDate.setText(task.getFormatDeadLine());
					cateHolder.overDate.setVisibility(View.VISIBLE);
				}else{
					cateHolder.overDate.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			cateHolder.overDate.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind and captures this row's task, so clicks act on
		// the current item. It sends DO_TASK when is_over is 0 and UN_DO_TASK otherwise; the flag
		// itself changes only after UIHandler gets a success reply.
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

		// Same pattern for starring: is_star 0 sends ADD_STAR, and any other value sends DEL_STAR.
		cateHolder.isStar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (task.getIs_star() == 0) {
					Message msg = sendHandle.obtainMessage();
					msg.what = ADD_STAR;
					msg.obj = task;
					sendHandle.sendMessage(msg);
				} else {
					Message msg = sendHandle.obtainMessage();
					msg.what = DEL_STAR;
					msg.obj = task;
					sendHandle.sendMessage(msg);
				}

			}
		});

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

	/**
	 * Chooses the query by category: a non-null cataType loads tasks by type, otherwise the tasks
	 * of that category.
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int friendlist)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {

		if (tCategoryById.getCataType() != null) {
			return getApiTasks().getTaskByType(tCategoryById);
		}
		return getApiTasks().getTaskListByCategory(tCategoryById);
	}

	/**
	 * The item must be a TaskCategory; any other SociaxItem fails the cast.
	 */
	@Override
	public ListData<SociaxItem> refreshNew(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		
		return getApiTasks().getTaskByType((TaskCategory) obj);
	}
	@Override
	public ListData<SociaxItem> searchNew(String key) throws ApiException {
		return getApiTasks().getTaskBySearchKey(key);
	}
	/**
	 * Looks up the tasks API on each call from the Thinksns application reached through the
	 * inherited thread.
	 */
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
			// Star changes reload through doUpdataList instead of editing the row locally.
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
			// Example: a task at position 3 marked done gets is_over 1, list.set(3, task) stores
			// it, and notifyDataSetChanged makes getView redraw it struck through with the done
			// background.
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
					msg2.obj = e.getMessage();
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
					msg2.obj = e.getMessage();
					e.printStackTrace();
				}
				break;
			}
			uiHandler.sendMessage(msg2);
		}

	}

}
