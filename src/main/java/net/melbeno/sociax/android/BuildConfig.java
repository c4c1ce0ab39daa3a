package net.melbeno.sociax.android;

/** 自动生成的编译时常量。不要修改！*/
public final class BuildConfig {
   public final static boolean DEBUG = true;
}
