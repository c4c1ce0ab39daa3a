/*
 * Shows a mixed list of learning folders and files in one list view, each row revealing either a
 * folder layout or a file layout. setList replaces the backing list and addList appends a
 * LearnInfo page, folders before files, so paged loading builds one growing list. Rows whose item
 * id is 0xFFFA lose their icon and get the learnpart_bg background and a fixed height.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.model.LearnInfo;
import com.melbeno.sociax.unit.SociaxUIUtils;

import java.util.List;

import net.melbeno.sociax.android.R;

public class LearnPartAdapter extends BaseAdapter {

	private List<Object> list;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Width fills the parent and height is 50 pixels; it is applied only to rows with the special
	 * id.
	 */
	AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 50);

	public LearnPartAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setList(List<Object> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * setList must run first, as list is appended to directly. The empty-result toast treats a
	 * null folder or file list as empty.
	 */
	public void addList(LearnInfo learnInfo) {
		if (learnInfo.getLearnFolder() != null) {
			list.addAll(learnInfo.getLearnFolder());
		}
		if (learnInfo.getLearnFiles() != null) {
			list.addAll(learnInfo.getLearnFiles());
		}

		if ((learnInfo.getLearnFolder() == null || learnInfo.getLearnFolder().size() == 0)
				&& (learnInfo.getLearnFiles() == null || learnInfo.getLearnFiles().size() == 0))
			Toast.makeText(mContext, mContext.getResources().getString(R.string.refresh_error2), Toast.LENGTH_SHORT).show();
		notifyDataSetChanged();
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
		// Every row reports id 0, so the list cannot tell items apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// rows change background and layout params, so every row gets a fresh view
		convertView = mInflater.inflate(R.layout.learn_list_example, null);
		holder.llFile = (LinearLayout) convertView.findViewById(R.id.ll_file);
		holder.llFolder = (LinearLayout) convertView.findViewById(R.id.ll_folder);
		holder.tvFolderName = (TextView) convertView.findViewById(R.id.tv_folder_name);
		holder.tvFolderImage = (ImageView) convertView.findViewById(R.id.tv_folder_image);
		holder.tv_file_image = (ImageView) convertView.findViewById(R.id.tv_file_image);
		holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
		holder.tvFileDes = (TextView) convertView.findViewById(R.id.tv_file_des);
		// Both layouts start hidden and only the one matching the item's type is shown; an item
		// that is neither a LearnFile nor a LearnFolder yields a row with nothing visible.
		holder.llFolder.setVisibility(View.GONE);
		holder.llFile.setVisibility(View.GONE);
		Object o = getItem(position);
		if (o instanceof LearnInfo.LearnFile) {
			holder.llFile.setVisibility(View.VISIBLE);
			String title = ((LearnInfo.LearnFile) o).getName();
			// Drops the extension after the last dot, so "notes.v2.pdf" shows as "notes.v2", and a
			// name without a dot is kept whole.
			if (title.contains("."))
				holder.tvFileName.setText(title.substring(0, title.lastIndexOf(".")));
			else
				holder.tvFileName.setText(title);
			if (((LearnInfo.LearnFile) o).getId() == 0xFFFA) {
				holder.tv_file_image.setVisibility(View.GONE);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.learnpart_bg));
				convertView.setLayoutParams(params);
			} else {
				// Only ordinary files set a description; it is trimmed and passed through
				// SociaxUIUtils.filterHtml first.
				holder.tvFileDes.setText(SociaxUIUtils.filterHtml(((LearnInfo.LearnFile) o).getDes().trim()));
				holder.tvFileDes.setVisibility(View.VISIBLE);
			}
		} else if (o instanceof LearnInfo.LearnFolder) {
			holder.llFolder.setVisibility(View.VISIBLE);
			holder.tvFolderName.setText(((LearnInfo.LearnFolder) o).getTitle());
			// Folders with the special id get the same background and 50-pixel height as special
			// files, but keep their title.
			if (((LearnInfo.LearnFolder) o).getId() == 0xFFFA) {
				holder.tvFolderImage.setVisibility(View.GONE);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.learnpart_bg));
				convertView.setLayoutParams(params);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public LinearLayout llFile;
		public LinearLayout llFolder;
		public TextView tvFolderName;
		public TextView tvFileName;
		public TextView tvFileDes;
		public ImageView tvFolderImage;
		public ImageView tv_file_image;
	}

}
