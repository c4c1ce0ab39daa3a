/*
 * Stand-in for the conference SDK's helper libraries (tbtp, confutil, the video codecs, muxers,
 * TbVoE, TbAvModuleGeneral, tbconf, TbVoEEx). TBConfMgr and TBVoeModule load them by name before
 * their JNI bridges; the stand-ins of the bridges (tbconf_standin.c, tbvoe_standin.c) need nothing
 * from them, so each is an empty library.
 */
int tb_placeholder_library;
