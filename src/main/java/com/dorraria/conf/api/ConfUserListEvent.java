/*
 * Keeps the conference user list sorted, holds the local user's own record, and posts event 118
 * through CDataManager after each sort. The self record is added to the list as the same object,
 * so permission and status changes made through muserSelf show up in that list entry and in the
 * re-sort that follows. The self accessors need onRecvSelfAdd to have run first, since muserSelf
 * starts null.
 */
package com.dorraria.conf.api;

import com.tb.conf.api.struct.TbMobileUserInfo;
import com.dorraria.base.pdu.CDataManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfUserListEvent {

    private TbMobileUserInfo muserSelf = null;

    /**
     * getConfUserList returns this same list object, so callers see later adds, removals and
     * sorts.
     */
    private List<TbMobileUserInfo> mlistConfUser = new ArrayList<TbMobileUserInfo>();

    private Logger LOG = LoggerFactory
            .getLogger(ConfUserListEvent.class);

    public void onRecvSelfAdd(TbMobileUserInfo user) {
        muserSelf = user;
        mlistConfUser.add(user);
        _sort();
    }

    public void onRecvUserAdd(TbMobileUserInfo user) {
        mlistConfUser.add(user);
        _sort();
    }

    /**
     * Removes only the first entry whose sUid equals the given id; removal keeps the remaining
     * order, so no re-sort runs.
     */
    public void onRecvUserDel(short conf_seqid) {
        for (TbMobileUserInfo element : mlistConfUser) {
            if (element.sUid == conf_seqid) {
                mlistConfUser.remove(element);
                break;
            }
        }
    }

    /**
     * Re-sorts and posts event 118 whether or not an entry with the same sUid is found.
     */
    public void onRecvUserModify(TbMobileUserInfo user) {
        boolean bFind = false;
        for (TbMobileUserInfo element : mlistConfUser) {
            if (element.sUid == user.sUid) {
                bFind = true;
                synchronized (element) {
                }
                break;
            }
        }
        _sort();

        LOG.debug("onRecvSelfModify,find," + bFind + ",user," + user
                + ",size," + mlistConfUser.size());
    }

    public synchronized void onRecvSelfModifyPermission(int add, int remove) {
        // & binds tighter than |, so removed bits are cleared first and added bits set after:
        // permission 0110, remove 0100, add 0001 gives 0011, and a bit in both ends up set.
        muserSelf.nPermission = muserSelf.nPermission&(~remove)|add;
        _sort();
    }

    /**
     * Same clear-then-set order as permissions, so a bit in both add and remove ends up set.
     */
    public synchronized void onRecvSelfModifyStatus(int add, int remove) {
        int status = muserSelf.nStatus;
        status &= ~remove;
        status |= add;
        muserSelf.nStatus = status;
        _sort();
    }

    public synchronized void clearList() {
        mlistConfUser.clear();
    }

    public boolean hasAudioPermission() {
        return muserSelf.hasAudioPermission();
    }

    public boolean hasVideoPermission() {
        return muserSelf.hasVideoPermission();
    }

    public boolean isAudioEnable() {
        return muserSelf.isAudioEnable();
    }

    public boolean isVideoEnable() {
        return muserSelf.isVideoEnable();
    }

    public boolean isHandUp() {
        return muserSelf.isHandUp();
    }

    public synchronized void enableAudioStatus() {
        muserSelf.enableAudioStatus();
    }

    public synchronized void disableAudioStatus() {
        muserSelf.disableAudioStatus();
    }

    public synchronized void enableVideoStatus() {
        muserSelf.enableVideoStatus();
    }

    public synchronized void disableVideoStatus() {
        muserSelf.disableVideoStatus();
    }

    public synchronized void handup() {
        muserSelf.handup();
    }

    public synchronized void handdwon() {
        muserSelf.handdown();
    }

    public List<TbMobileUserInfo> getConfUserList() {
        return mlistConfUser;
    }

    /**
     * Sorts the list in place, then notifies listeners with event 118.
     */
    private void _sort() {
        Collections.sort(mlistConfUser, new UserCompareSort());
        CDataManager.getInstance().SendEvent(118);
    }

    // host first, then presenter, then users with audio and video, then by name
    private class UserCompareSort implements Comparator<TbMobileUserInfo> {
        @Override
        public int compare(TbMobileUserInfo object1, TbMobileUserInfo object2) {
            // Rules are applied in turn; users alike at a rule go on to the next, and last to the name.
            int result = -1;
            boolean both1 = object1.isVideoEnable() && object1.isAudioEnable();
            boolean both2 = object2.isVideoEnable() && object2.isAudioEnable();
            boolean any1 = object1.isVideoEnable() || object1.isAudioEnable();
            boolean any2 = object2.isVideoEnable() || object2.isAudioEnable();
            if (object1.IsHost() != object2.IsHost()) {
                result = object1.IsHost() ? -1 : 1;
            } else if (object1.IsPresenter() != object2.IsPresenter()) {
                result = object1.IsPresenter() ? -1 : 1;
            } else if (both1 != both2) {
                result = both1 ? -1 : 1;
            } else if (any1 != any2) {
                result = any1 ? -1 : 1;
            } else {
                // When every flag ties, names are ordered by a Chinese-locale Collator.
                Collator name_compare = Collator.getInstance(Locale.CHINESE);
                result = name_compare.compare(object1.szUsername,
                        object2.szUsername);
            }
            return result;
        }
    }
}
