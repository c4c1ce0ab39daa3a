package com.tb.conf.api.struct;

public class CapVideoConfigure {
	// 视频配置
	public int nVideoId; // 视频设备id（主流设为1， 副流设为2）
	public int nWidth; // 宽
	public int nHeight; // 高
	public int nFPS; // 帧率
	public int nBitRate; // 码率
	public int StreamType; // 视频流类型：1-主流，2-副流
	public int CodecType; // 编码类型：1-H.264，2-H.263，3-XVID

	/**
	 * Defaults give a 320x240 main stream at 10 fps and 128 bit rate with codec type 1.
	 */
	public CapVideoConfigure() {
		nVideoId = 1;
		nWidth = 320;
		nHeight = 240;
		nFPS = 10;
		nBitRate = 128;
		StreamType = 1;
		CodecType = 1;
	}
};
