/*
 * Plays one sound resource at a time through a single shared static MediaPlayer. startMusic always
 * releases any current player before creating a new one. exit and closeMusic both stop, release
 * and null the player, and closeMusic ignores exceptions from stop and release. The static isMusic
 * flag decides whether a new sound starts at all.
 */
package com.dorraria.im.util;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicAction {
    public static boolean isMusic = true;
    public static MediaPlayer player;

    public static void startMusic(Context context, boolean isStart, int Id, boolean isLoop) {
        if (!isStart) {
            exit();
            return;
        }

        // On a null player it does nothing.
        closeMusic(context);
        // closeMusic has just cleared player, so whether a new sound starts depends on isMusic
        // alone.
        if (player == null) {
            if (isMusic) {
                player = MediaPlayer.create(context, Id);
                player.setLooping(isLoop);
                player.start();
            }
        }
    }

    public static void exit() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public static void closeMusic(Context context) {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            try {
                player.release();

            } catch (Exception e) {

            }
            player = null;
        }
    }

}
