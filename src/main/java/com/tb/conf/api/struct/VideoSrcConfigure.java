package com.tb.conf.api.struct;

/**
 * Default source is user-fed frames of 320x240 in colour format 2, YUY2 by the list above.
 */
public class VideoSrcConfigure {
	// 视频源配置
	public boolean bDataFeedByUser; // 数据源来源：true 为用户提供源|false系统自动选择
									// camera源或桌面源
	public int UserDataCS; // 图片的码流:I420=0,YV12=1, YUY2=2, UYVY=3, RGB24=4, RGB565=5,
							// RGB555=6,MJPG=9, NV12 = 12
	public int nWidth; // 宽
	public int nHeight; // 高

	public VideoSrcConfigure() {
		bDataFeedByUser = true;
		UserDataCS = 2;
		nWidth = 320;
		nHeight = 240;
	}
}
