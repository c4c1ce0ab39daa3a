/*
 * Progress-style dialog showing a message and an optional single button, both stored by setters
 * before the dialog is shown. onCreate builds the views from a layout looked up by name through
 * MResource and applies the stored values.
 */
package com.dorraria.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.im.util.MResource;

public class WaitingDialog extends AlertDialog
{

	private CharSequence mszShowMsg = "";
	private CharSequence mszFirstBtnText = "";
	/**
	 * Listener for the one optional button, attached only when its text is non-empty.
	 */
	private View.OnClickListener mclickListner = null;

	public WaitingDialog(Context context, int theme)
	{
		super( context, theme );
	}

	public WaitingDialog(Context context)
	{
		super( context );
	}

	public void setShowMsg( CharSequence msg )
	{
		mszShowMsg = msg;
	}

	public void setFisrtBtnText( CharSequence msg, View.OnClickListener listener )
	{
		mszFirstBtnText = msg;
		mclickListner = listener;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( MResource.getIdByName( TbGlabolApp.getInstance()
		        .getGroupChatMgr().getApplicationContext(), "layout",
		        "dlg_progress" ) );

		TextView tvMsg = (TextView)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
		        .getGroupChatMgr().getApplicationContext(), "id",
		        "dlg_progress_tv_msg" ) );
		tvMsg.setText( mszShowMsg );

		// The button is made visible only for non-empty text; otherwise it keeps the visibility
		// set in the layout.
		if ( !mszFirstBtnText.equals( "" ) )
		{
			Button btnFirst = (Button)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
			        .getGroupChatMgr().getApplicationContext(), "id",
			        "dlg_progress_btn_exit" ) );
			btnFirst.setVisibility( View.VISIBLE );
			btnFirst.setText( mszFirstBtnText );
			btnFirst.setOnClickListener( mclickListner );
		}
	}

}
