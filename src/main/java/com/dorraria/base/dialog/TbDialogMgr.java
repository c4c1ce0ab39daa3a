/*
 * Creates, shows and tracks TbDialog instances keyed by integer IDs, so a caller can close a
 * dialog later by its ID. Three showTbDlg overloads take string resource IDs, plain char
 * sequences, or char sequences plus checkbox settings. Each one builds a dialog that back presses
 * and outside touches cannot close, shows it and then records it. Showing again with an ID already
 * in use replaces the stored entry, so closeTbDlg reaches only the latest dialog for that ID.
 */
package com.dorraria.base.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

public class TbDialogMgr
{
	/**
	 * 没有定义范围说明，目前使用的均为stringId或String
	 */
	public TbDialogMgr()
	{

	}

	/**
	 * Callers use these as keys into the dialog map; the methods accept any int.
	 */
	public final static int DLG_ID_DUPLICATE = 1;
	public final static int DLG_ID_CLEAR_CALLHISTORY = 2;
	public final static int DLG_ID_NET_ANORMAL = 3;

	public final static int DLG_ID_CALL_RESULT_UNREGIST = 4;
	public final static int DLG_ID_CALL_RESULT_OFFLINE = 5;
	public final static int DLG_ID_IM_LOGOUT = 6;
	public final static int DLG_ID_CONTACT_DEL = 7;
	public final static int DLG_ID_CONTACT_BLOCK = 8;
	public final static int DLG_ID_CALL = 9;

	public final static int DLG_ID_EXIT_CONVERSATION = 10;
	public final static int DLG_ID_PSTN = 11;
	public final static int DLG_ID_NOTICE_UPDATE_VERSION = 12;
	public final static int DLG_ID_NOTICE_WHETHER_UPDATE_VERSION = 13;
	public final static int DLG_ID_RECONNECT_CONF = 14;

	/**
	 * Maps each dialog ID to the dialog most recently shown with it.
	 */
	private SparseArray<TbDialog> msparseArrayDlg = new SparseArray<TbDialog>();

	/**
	 * Every int must be a valid string resource, because getString throws
	 * Resources.NotFoundException otherwise, so this overload cannot hide a button by leaving its
	 * text empty.
	 */
	public void showTbDlg( int dlgID, Context context, int msg, int title,
	        int firtText, View.OnClickListener firstListener, int secText,
	        View.OnClickListener secListener )
	{
		TbDialog dlgTb = new TbDialog( context );
		dlgTb.setCanceledOnTouchOutside( false );
		dlgTb.setTitle( context.getResources().getString( title ) );
		dlgTb.setShowMsg( context.getResources().getString( msg ) );
		dlgTb.setFisrtBtnText( context.getResources().getString( firtText ),
		        firstListener );
		dlgTb.setSecBtnText( context.getResources().getString( secText ),
		        secListener );
		// A non-cancelable dialog stays open until closeTbDlg or a button listener dismisses it.
		dlgTb.setCancelable( false );

		dlgTb.show();
		msparseArrayDlg.put( dlgID, dlgTb );
	}

	public void showTbDlg( int dlgID, Context context, CharSequence msg,
	        CharSequence title, CharSequence firtText,
	        View.OnClickListener firstListener, CharSequence secText,
	        View.OnClickListener secListener )
	{
		TbDialog dlgTb = new TbDialog( context );
		dlgTb.setCanceledOnTouchOutside( false );
		dlgTb.setTitle( title );
		dlgTb.setShowMsg( msg );
		dlgTb.setFisrtBtnText( firtText, firstListener );
		dlgTb.setSecBtnText( secText, secListener );
		dlgTb.setCancelable( false );

		dlgTb.show();
		msparseArrayDlg.put( dlgID, dlgTb );
	}

	/**
	 * @param dlgID
	 * @param context
	 * @param msg
	 * @param title
	 * @param firtText
	 * @param firstListener
	 * @param secText
	 * @param secListener
	 * @param bShowCheckbox
	 *            是否显示CheckBox
	 * @param ckCheckedListener
	 *            绑定CheckBox事件
	 */
	public void showTbDlg( int dlgID, Context context, CharSequence msg,
	        CharSequence title, CharSequence firtText,
	        View.OnClickListener firstListener, CharSequence secText,
	        View.OnClickListener secListener, boolean bShowCheckbox,
	        CompoundButton.OnCheckedChangeListener ckCheckedListener )
	{
		TbDialog dlgTb = new TbDialog( context );
		dlgTb.setCanceledOnTouchOutside( false );
		dlgTb.setTitle( title );
		dlgTb.setShowMsg( msg );
		dlgTb.setFisrtBtnText( firtText, firstListener );
		dlgTb.setSecBtnText( secText, secListener );
		dlgTb.setCancelable( false );
		// The checkbox is set before show so that the dialog's onCreate sees it.
		dlgTb.setCheckBox( bShowCheckbox, ckCheckedListener );

		dlgTb.show();
		msparseArrayDlg.put( dlgID, dlgTb );
	}

	/**
	 * An unknown ID dismisses nothing, and remove then does nothing either.
	 */
	public void closeTbDlg( int dlgID )
	{
		TbDialog dlgTb = msparseArrayDlg.get( dlgID );
		if ( dlgTb != null )
		{
			dlgTb.dismiss();
		}

		msparseArrayDlg.remove( dlgID );
	}
}
