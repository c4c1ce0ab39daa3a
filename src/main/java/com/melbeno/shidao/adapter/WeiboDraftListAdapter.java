/*
 * Shows saved drafts, each as its text and, when it has a path, a picture decoded from that local
 * file. setList, clear and deletItem only change the backing list and call no
 * notifyDataSetChanged, so a caller must notify after each change for the list view to follow it.
 * The list passed to setList is used directly, so clear and deletItem change the caller's own
 * list.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.modle.WeiboDraft;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * 草稿箱列表适配器：草稿的内容和图片
 */
public class WeiboDraftListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WeiboDraft> list = new ArrayList<WeiboDraft>();

	public WeiboDraftListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<WeiboDraft> list) {
		this.list = list;
	}

	public void clear() {
		// This empties the list object in place, which after setList is the caller's list.
		list.clear();
	}

	public void deletItem(int position) {
		// Removing a draft shifts every later draft down one position.
		list.remove(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.weibo_draft_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.draft_content);
			holder.image = (ImageView) convertView.findViewById(R.id.draft_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiboDraft draft = list.get(position);
		holder.content.setText(draft.getContent());
		if (draft.getImagepath() != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height. For example, a
			// 1600x1200 picture becomes 400x300, about a sixteenth of the pixels.
			options.inSampleSize = 4;
			// decodeFile returns null for a file it cannot decode.
			holder.image.setImageBitmap(BitmapFactory.decodeFile(draft.getImagepath(), options));
			holder.image.setVisibility(View.VISIBLE);
		} else {
			// The picture is hidden when there is no path so a recycled row does not show the
			// previous draft's picture.
			holder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	//存放布局视图的ViewHolder
	private class ViewHolder {
		public TextView content;
		public ImageView image;
	}
}
