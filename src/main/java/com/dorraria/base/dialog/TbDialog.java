/*
 * Custom alert dialog with a message, an optional title, up to two buttons and an optional
 * checkbox. The setters only store values, and onCreate reads them when it builds views from a
 * layout looked up by name through MResource. Values set after the dialog is first created
 * therefore leave its views unchanged. An empty or null text hides its button or title, and spacer
 * views are shown so the button row keeps its layout.
 */
package com.dorraria.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.im.util.MResource;

public class TbDialog extends AlertDialog
{

	/**
	 * Empty defaults keep the title, both buttons and the checkbox hidden unless a setter supplies
	 * them.
	 */
	private CharSequence mszShowMsg = "";
	private CharSequence mszTitle = "";
	private CharSequence mszFirstBtnText = "";
	private boolean mbShowCheckBox = false;
	private View.OnClickListener mclickListnerFirst = null;
	private CharSequence mszSecBtnText = "";
	private View.OnClickListener mclickListnerSec = null;
	private CompoundButton.OnCheckedChangeListener mckCheckedChange = null;

	public TbDialog( Context context, int theme )
	{
		super( context, theme );
    }

    public TbDialog(Context context)
    {
        super( context );
    }
    
    public void setShowMsg(CharSequence msg)
    {
        mszShowMsg = msg;
    }
    
    /**
     * Overrides Dialog.setTitle without calling super, so the text goes only into the layout's own
     * title view, not the window title.
     */
    public void setTitle( CharSequence msg )
    {
        mszTitle = msg;
    }
    
    /**
     * The first text and listener go to the view found as dlg_tb_btn_cancel.
     */
    public void setFisrtBtnText(CharSequence msg, View.OnClickListener listener)
    {
        mszFirstBtnText = msg;
        mclickListnerFirst = listener;
    }
    
    /**
     * The second text and listener go to the view found as dlg_tb_btn_ok.
     */
    public void setSecBtnText(CharSequence msg, View.OnClickListener listener)
    {
        mszSecBtnText = msg;
        mclickListnerSec = listener;
    }
    
    public void setCheckBox(boolean bShow, CompoundButton.OnCheckedChangeListener listener)
    {
        mbShowCheckBox = bShow;
        mckCheckedChange = listener;
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Every resource id here is resolved by name against the application context from
        // TbGlabolApp's group chat manager.
        setContentView( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "layout",
                "dlg_tb" ) );
        
        Button btnCancel = (Button)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_btn_cancel" ) );
        // 两个按钮中间的空白(由怕黄色分割条)
        TextView tvBlank3 = (TextView)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_tv_blank_3weight" ) );
        TextView tvBlank4 = (TextView)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_tv_blank_4weight" ) );
        // 左边界，含有背景的空白
        TextView tvBlank1 = (TextView)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_tv_blank_1weight" ) );
        Button btnOK = (Button)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_btn_ok" ) );
        TextView tvMsg = (TextView)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_tv_msg" ) );
        CheckBox ckNoteNever = (CheckBox)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                .getGroupChatMgr().getApplicationContext(), "id",
                "dlg_tb_ckbox_msg" ) );

        tvMsg.setText( mszShowMsg );

        // The title view is made visible only for a non-empty title; otherwise it keeps the
        // visibility set in the layout.
        if ( mszTitle != null && !mszTitle.equals( "" ) )
        {
            TextView tvTitle = (TextView)findViewById( MResource.getIdByName( TbGlabolApp.getInstance()
                    .getGroupChatMgr().getApplicationContext(), "id",
                    "dlg_tb_tv_title" ) );
            tvTitle.setVisibility( View.VISIBLE );
            tvTitle.setText( mszTitle );
        }
        
        if ( mszFirstBtnText != null && !mszFirstBtnText.equals( "" ) )
        {
            btnCancel.setVisibility( View.VISIBLE );
            btnCancel.setText( mszFirstBtnText );
            btnCancel.setOnClickListener( mclickListnerFirst );
        }
        else
        {
            // Without a first button, the left border blank goes too, and spacers 3 and 4 fill the
            // freed space.
            tvBlank1.setVisibility( View.GONE );
            btnCancel.setVisibility( View.GONE );
            tvBlank4.setVisibility( View.VISIBLE );
            tvBlank3.setVisibility( View.VISIBLE );
        }
        
        if ( mszSecBtnText != null && !mszSecBtnText.equals( "" ) )
        {
            btnOK.setVisibility( View.VISIBLE );
            btnOK.setText( mszSecBtnText );
            btnOK.setOnClickListener( mclickListnerSec );
        }
        else
        {
            // The same spacers are shown when the second button is missing, so the button row
            // stays laid out when both are absent.
            btnOK.setVisibility( View.GONE );
            tvBlank4.setVisibility( View.VISIBLE );
            tvBlank3.setVisibility( View.VISIBLE );
        }
        
        // The change listener is attached only when the checkbox is shown.
        if ( mbShowCheckBox )
        {
            ckNoteNever.setVisibility( View.VISIBLE );
            ckNoteNever.setOnCheckedChangeListener( mckCheckedChange );
        }
        else
            ckNoteNever.setVisibility( View.GONE );
    }
}
