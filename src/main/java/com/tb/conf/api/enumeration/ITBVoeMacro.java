/*
 * Holds integer selectors for audio processing kinds (echo cancel, noise suppression, gain, voice
 * detection) and for audio codecs. Both groups use 0 to 3, so a value means nothing without its
 * group.
 */
package com.tb.conf.api.enumeration;

//音频的麦克风回声消除的类型
public class ITBVoeMacro {
	public static final int AduioProcessType_AEC = 0;// 回音消除
	public static final int AduioProcessType_NS = 1;// 噪声消除
	public static final int AduioProcessType_AGC = 2;// 麦克风增强

	public static final int AduioProcessType_VAD = 3;// 静音检测

	public static final int AVCodecType_ISAC = 0;// 音频编码方式
	public static final int AVCodecType_PCMU = 1;// 音频编码方式
	public static final int AVCodecType_PCMA = 2;// 音频编码方式
	public static final int AVCodecType_ILBC = 3;// 音频编码方式

	
	public ITBVoeMacro(){
		
	}
}
