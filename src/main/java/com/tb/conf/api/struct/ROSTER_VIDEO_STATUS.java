/*
 * Plain per-device record; TbMobileUserInfo matches channel_id and tests status against the
 * video-enabled bit.
 */
package com.tb.conf.api.struct;

public class ROSTER_VIDEO_STATUS {
	public int channel_id;
	public String name;
	public byte dev_type;
	public int status;
};
