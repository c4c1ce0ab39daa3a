/*
 * Builds a themed dialog whose content is an inflated loading layout, and keeps that layout's text
 * view so setLoadText can change the message. The window attributes are adjusted once, in the
 * constructor.
 */
package com.melbeno.shidao.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.melbeno.sociax.android.R;

public class LoadingDialog extends Dialog {

	private TextView loadtext;
	private LayoutInflater inflater;
	 private WindowManager.LayoutParams lp;
	 private Context mContext;
	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		
		mContext=context;
		inflater = (LayoutInflater) mContext  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView)view.findViewById(R.id.loading_text);
		 this.setContentView(view);
		 lp= this.getWindow().getAttributes(); 
		
		  // 居中显示，背景不变暗，窗口不透明
		  lp.gravity = Gravity.CENTER;
		  lp.dimAmount=0;
		  lp.alpha=1.0f;
		  // The edited attribute copy takes effect only once it is written back to the window.
		  this.getWindow().setAttributes(lp);
	
	}
	public void  setLoadText(String content){
		
		loadtext.setText(content);
	}

}
