/*
 * Abstract base PDU for an image payload: a one-byte view type, width, height, a data size and the
 * picture itself as an Android Bitmap. Fields are protected, so subclasses may set them directly
 * without the setters, and nothing here checks the stored size against the bitmap.
 */
package com.dorraria.base.pdu;

import android.graphics.Bitmap;

public abstract class TBPduImage extends TBPduBase
{
	private static final long serialVersionUID = -6076227873876850825L;
	protected byte viewType;
    protected int dwWidth;
    protected int dwHeight;
    protected int dwDataSize;
    protected Bitmap dwData;
	public byte getViewType()
	{
		return viewType;
	}
	public void setViewType(byte viewType)
	{
		this.viewType = viewType;
	}
	public int getDwWidth() {
		return dwWidth;
	}
	public void setDwWidth(int dwWidth) {
		this.dwWidth = dwWidth;
	}
	public int getDwHeight() {
		return dwHeight;
	}
	public void setDwHeight(int dwHeight) {
		this.dwHeight = dwHeight;
	}
	public int getDwDataSize() {
		return dwDataSize;
	}
	public void setDwDataSize(int dwDataSize) {
		this.dwDataSize = dwDataSize;
	}
	public Bitmap getDwData()
	{
		return dwData;
	}
	public void setDwData(Bitmap dwData)
	{
		this.dwData = dwData;
	}

}
