/*
 * Static helpers for app-wide settings and a few system queries, each reaching the application
 * context through the TbGlabolApp singleton's group chat manager. Login credentials, message
 * receipt, reminder, do-not-disturb, update-version and conference flags share the IM_SETTINGS
 * preferences file. The server address and the site name each sit in their own file, so clearing
 * IM_SETTINGS leaves them in place. Every write uses a synchronous commit. The other helpers read
 * network state, foreground status, the top task's activity class and the package version, and
 * CheckNeedUpdate compares a stored version code with the installed one digit by digit.
 */
package com.dorraria.im.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dorraria.base.app.TbGlabolApp;

import java.util.List;

public class PreferenceUtil {
    /**
     * MODE_PRIVATE has the value 0, so the methods that pass a literal 0 open the same private
     * file as those that pass this constant.
     */
    private static final int    PREFERENCE_MODE = Context.MODE_PRIVATE;
    private static final String PREFERENCE_NAME = "IM_SETTINGS";
    private static final String IM_PASSWORD = "im_password";
    private static final String IM_DISPLAY_NAME = "im_display_name";
    private static final String IM_USERNAME = "im_username";
    private static final String IM_IS_RECVIE_MSG = "im_recvie_msg";
    private static final String PREFERENCE_IM_COMMON = "IM_COMMON";
    private static final String IM_SERVERIP = "im_serverip";
    private static final String PREFERENCE_NAME_SITENAME = "IM_SITENAME";
    private static final String IM_SITENAME = "im_sitename";
    private static final String IM_SETUP_REMIND_ON = "im_setup_remind_on";
    private static final String IM_SETUP_RING_ON = "im_setup_ring_on";
    private static final String IM_SETUP_VIBRATE = "im_setup_vibrate";
    private static final String IM_SETUP_REFORM = "im_setup_reform";
    private static final String IM_SETUP_NODISTURB = "im_setup_nodisturb";
    private static final String IM_SETUP_NODISTURB_TIMEFROM = "im_setup_nodisturb_timefrom";
    private static final String IM_SETUP_NODISTURB_TIMETO = "im_setup_nodisturb_timeto";
    private static final String IM_UPDATE_VERSION = "im_update_version";
    private static final String IM_CONF_PSTN_NEVER_NOTE = "im_conf_pstn_never_note";
    private static final String TAG = "CUtility";

    /**
     * All three values go into one editor and one commit, so they are written together.
     */
    public static final void SaveIMLoginInfo(String username, String password, String dispname) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, 0);
        settings.edit().putString(IM_USERNAME, username)
                .putString(IM_PASSWORD, password)
                .putString(IM_DISPLAY_NAME, dispname)
                .commit();
    }

    /**
     * This checks only that the key is present, so a saved empty password still counts; after
     * ClearIMLoginInfo the key is gone and this returns false.
     */
    public static final boolean IsExistIMLoginPassword() {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, 0);
        return settings.contains(IM_PASSWORD);
    }

    /**
     * With true, clear() wipes every key in IM_SETTINGS, including the reminder, do-not-disturb,
     * update-version and conference settings. With false, only the password is removed, and the
     * username and display name are kept.
     */
    public static final void ClearIMLoginInfo(boolean bClearAll) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, 0);
        if (bClearAll)
            settings.edit().clear().commit();
        else
            settings.edit().remove(IM_PASSWORD).commit();
    }

    /**
     * Like the other string getters here, this returns an empty string when nothing has been
     * saved.
     */
    public static final String GetIMLoginUsernane() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getString(IM_USERNAME, "");
    }

    public static final String GetIMLoginPassword() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getString(IM_PASSWORD, "");
    }

    public static final String GetIMDisplayNane() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getString(IM_DISPLAY_NAME, "");
    }

    /**
     * The server address lives in the IM_COMMON file, which ClearIMLoginInfo never touches.
     */
    public static final String GetIMServerIp() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_IM_COMMON, PREFERENCE_MODE);
        return preference.getString(IM_SERVERIP, "");
    }

    public static final void SaveIMServerIp(String strIp) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_IM_COMMON, 0);
        settings.edit().putString(IM_SERVERIP, strIp).commit();
    }

    /**
     * Unlike the other helpers, this uses the caller's context. It returns false when there is no
     * active network, otherwise that network's isAvailable result.
     */
    public static final boolean GetNetWorkStatus(Context mContext) {
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        return netSataus;
    }

    /**
     * The site name has its own preferences file, separate from both the login settings and the
     * server address.
     */
    public static final void SaveIMSiteName(String siteName) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME_SITENAME, PREFERENCE_MODE);
        settings.edit().putString(IM_SITENAME, siteName).commit();
    }

    public static final String GetIMSiteName() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME_SITENAME, PREFERENCE_MODE);
        return preference.getString(IM_SITENAME, "");
    }

    /**
     * The default of true means messages count as received until SaveIMIsRecvieMsg stores false.
     */
    public static final boolean GetIMIsRecvieMsg() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_IS_RECVIE_MSG, true);
    }

    public static final void SaveIMIsRecvieMsg(boolean bRecv) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, 0);
        settings.edit().putBoolean(IM_IS_RECVIE_MSG, bRecv).commit();
    }


    /**
     * Finds this package's process in the running list and treats any importance other than
     * IMPORTANCE_FOREGROUND, such as a merely visible process, as background. If the process is
     * not in the list, it returns false, which means foreground.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppBackground() {
        ActivityManager activityManager = (ActivityManager) TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return true;
                else
                    return false;

            }
        }
        return false;
    }

    //获取栈顶Activity
    @SuppressWarnings("deprecation")
    public static String getToptActivityClsName() {
        // The first getRunningTasks result only guards against an empty list, and the returned
        // class name comes from a second call. The method returns null when no task is reported.
        ActivityManager am = (ActivityManager) TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() >= 1) {
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
            ComponentName cn = cinfo.topActivity;
            return cn.getClassName();
        }
        return null;
    }


    /**
     * This returns -1 when the package lookup fails. The versionCode read here is the installed
     * value that CheckNeedUpdate compares.
     */
    public static int getVerCode() {
        int verCode = -1;
        try {
            verCode = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getPackageManager()
                    .getPackageInfo(TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    /**
     * This returns an empty string when the package lookup fails.
     */
    public static String getVerName() {
        String verName = "";
        try {
            verName = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getPackageManager().
                    getPackageInfo(TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;

    }

    /**
     * Remind, ring and reform default to true and vibrate to false. SetRemindSetup overwrites all
     * four in one commit.
     */
    public static boolean GetIsRemindOn() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_SETUP_REMIND_ON, true);
    }

    public static boolean GetIsRing() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_SETUP_RING_ON, true);
    }

    public static boolean GetIsVibrate() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_SETUP_VIBRATE, false);
    }

    public static boolean GetIsReform() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_SETUP_REFORM, true);
    }

    public static boolean GetIsNodisturb() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_SETUP_NODISTURB, false);
    }

    /**
     * Both bounds default to "00:00" and are kept as plain strings. Nothing here parses or checks
     * their format.
     */
    public static String GetNodisturb_TimeFrom() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getString(IM_SETUP_NODISTURB_TIMEFROM, "00:00");
    }

    public static String GetNodisturb_TimeTo() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getString(IM_SETUP_NODISTURB_TIMETO, "00:00");
    }

    public static void SetRemindSetup(boolean bIsRemindOn, boolean bIsRing, boolean bIsVibrate, boolean bIsReform) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IM_SETUP_REMIND_ON, bIsRemindOn);
        setEditor.putBoolean(IM_SETUP_RING_ON, bIsRing);
        setEditor.putBoolean(IM_SETUP_VIBRATE, bIsVibrate);
        setEditor.putBoolean(IM_SETUP_REFORM, bIsReform);
        setEditor.commit();
    }

    /**
     * The flag and both times are written in one commit, with the strings stored exactly as given.
     */
    public static void SetNodisturbSetup(boolean bIsNodisturb, String strTimeFrom, String strTimeTo) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IM_SETUP_NODISTURB, bIsNodisturb);
        setEditor.putString(IM_SETUP_NODISTURB_TIMEFROM, strTimeFrom);
        setEditor.putString(IM_SETUP_NODISTURB_TIMETO, strTimeTo);
        setEditor.commit();
    }

    /**
     * The default is -1 when no value was ever saved. With -1, CheckNeedUpdate never reports an
     * update against an installed code of 0 or more. For example, against 209 the first step
     * compares -1/100 = 0 with 2. Against 5, every step comes out equal, and the units step
     * compares -1 with 5.
     */
    public static int GetIMUpdateVersion() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getInt(IM_UPDATE_VERSION, -1);
    }

    public static void SetIMUpdateVersion(int iUpdateVersion) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putInt(IM_UPDATE_VERSION, iUpdateVersion);
        setEditor.commit();
    }

    /**
     * Compares the stored and installed codes in three steps, stopping at the first step that
     * differs. The first step compares code/100, which covers every digit above the tens. The
     * second compares the tens digit, and the third the units digit. For example, stored 215
     * against installed 209 gives 2 equal to 2, then tens 1 above 0, so true. Stored 209 against
     * installed 215 gives tens 0 below 1, so false.
     */
    public static boolean CheckNeedUpdate() {
        int iUpdateVer = GetIMUpdateVersion();
        int iCurVer = getVerCode();
        boolean bMustUpdata = false;
        boolean bmaybeUpdate = false;
        int iTmp = iUpdateVer / 100;
        int iCurTmp = iCurVer / 100;
        if (iTmp > iCurTmp)
            bMustUpdata = true;
        else if (iTmp == iCurTmp) {
            // This branch runs only when the hundreds are equal; a stored 190 against a
            // current 209 stops at the hundreds step and reports no update.
            iTmp = iUpdateVer % 100;
            iCurTmp = iCurVer % 100;
            iTmp = iTmp / 10;
            iCurTmp = iCurTmp / 10;
            if (iTmp > iCurTmp)
                bMustUpdata = true;
            else if (iTmp == iCurTmp) {
                // iTmp and iCurTmp were overwritten with tens digits, so the last two digits are
                // computed again before taking the units digit.
                iTmp = iUpdateVer % 100;
                iCurTmp = iCurVer % 100;
                iTmp = iTmp % 10;
                iCurTmp = iCurTmp % 10;
                if (iTmp > iCurTmp)
                    bmaybeUpdate = true;
            }
        }
        // A difference at the first or tens step and a difference at the units step both give the
        // same true result.
        return bMustUpdata || bmaybeUpdate;
    }

    /**
     * This flag lives in IM_SETTINGS, so ClearIMLoginInfo(true) resets it to this false default.
     */
    public static boolean GetConfPstnNote() {
        SharedPreferences preference = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preference.getBoolean(IM_CONF_PSTN_NEVER_NOTE, false);
    }

    public static void SetConfPstnNote(boolean bConfPstnNeverNote) {
        SharedPreferences settings = TbGlabolApp.getInstance().getGroupChatMgr().getApplicationContext().getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IM_CONF_PSTN_NEVER_NOTE, bConfPstnNeverNote);
        setEditor.commit();
    }
}
