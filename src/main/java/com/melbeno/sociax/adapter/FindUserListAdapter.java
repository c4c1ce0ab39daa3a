/*
 * Shows users for three kinds of list, chosen by mFlag: nearby users, searches by area, category
 * or tag, and the follower list. The constructor arguments o and f pick the request: for nearby
 * users mo holds two location strings, and for searches it holds a search type followed by its
 * value. refreshNew and refreshFooter issue the same request, and both advance the shared mPage
 * counter before calling the users API, so every load asks for the next page. getView binds the
 * name, sex icon, follower count, approval badges and an intro or verify line, and it paints an
 * avatar only while the row still carries the same URL.
 */
package com.melbeno.sociax.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.AsyncImageLoader;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.unit.SociaxUIUtils;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

public class FindUserListAdapter extends UserListAdapter {
    /**
     * Read as a String[] whenever mFlag is 1 or 2. The two-argument constructor leaves it null,
     * and with mFlag -1 it is then only cast, never indexed.
     */
    private Object  mo ;
    // 1: 附近的人, 2: 按分类搜索, 其他: 粉丝列表
    private int     mFlag = -1;
    private Context mContext ;
    private AsyncImageLoader asyncImageLoader3 = new AsyncImageLoader();
    /**
     * Starts at 0 and is incremented before each request, so the first load asks for page 1.
     */
    private int mPage;

    /**
     * Holds the row's child views in the row's tag so lookups happen once per inflated row.
     */
    static class ViewHodler {
        public ImageView headImageView;// 头像
        public ImageView imSex;// 性别
        public TextView nameTextView;// 用户名
        public TextView followerTextView;// 粉丝
        public TextView introTextView;// 简介
        public ImageView vView;
        public ImageView cvView;
        public ImageView dView;
    }

    /**
     * Leaves mFlag at -1, so both refresh methods load the follower list.
     */
    public FindUserListAdapter(ThinksnsAbscractActivity thread, ListData<SociaxItem> list) {
        super(thread, list);
        mContext = thread;
    }

    /**
     * o must be a String[] when f is 1 or 2: two location values for f 1, or a search type and its
     * value for f 2.
     */
    public FindUserListAdapter(ThinksnsAbscractActivity thread, ListData<SociaxItem> list, Object o, int f) {
        super(thread, list);
        mContext = thread ;
        mo = o ;
        mFlag = f;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            // Inflates with mContext, the activity passed to the constructor.
            convertView = View.inflate(mContext, R.layout.find_item, null);

            viewHodler.headImageView = ((ImageView) convertView.findViewById(R.id.user_header));
            viewHodler.nameTextView = ((TextView) convertView.findViewById(R.id.username));
            viewHodler.vView = (ImageView) convertView.findViewById(R.id.tv_post_v);
            viewHodler.cvView = (ImageView) convertView.findViewById(R.id.tv_post_c_v);
            viewHodler.dView = (ImageView) convertView.findViewById(R.id.tv_post_d);
            viewHodler.imSex = (ImageView) convertView.findViewById(R.id.im_sex);
            viewHodler.followerTextView = ((TextView) convertView.findViewById(R.id.tv_follwer));
            viewHodler.introTextView = ((TextView) convertView.findViewById(R.id.tv_official));
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        User user = getItem(position);

        // loadImage returns null when the avatar is not available yet, and passing null clears any
        // image a recycled row still shows from another user.
        viewHodler.headImageView.setImageDrawable(loadImage(user.getUserface(), viewHodler.headImageView));
        viewHodler.nameTextView.setText(user.getUserName());
        // Only the string "1" selects the male icon; any other value, including an empty one,
        // selects the female icon, and a null sex throws.
        if (user.getSex().equals("1")) {
            viewHodler.imSex.setImageResource(R.drawable.find_man);
        } else {
            viewHodler.imSex.setImageResource(R.drawable.find_woman);
        }
        // Each badge is set to visible or gone explicitly, because a recycled row may still carry
        // badges from the user it showed before; without approval data, all three are hidden.
        if (user.getUsApprove() != null) {
            if (user.getUsApprove().isPerApp()) {
                viewHodler.vView.setVisibility(View.VISIBLE);
            } else
                viewHodler.vView.setVisibility(View.GONE);
            if (user.getUsApprove().isComApp()) {
                viewHodler.cvView.setVisibility(View.VISIBLE);
            } else
                viewHodler.cvView.setVisibility(View.GONE);
            if (user.getUsApprove().isTS()) {
                viewHodler.dView.setVisibility(View.VISIBLE);
            } else {
                viewHodler.dView.setVisibility(View.GONE);
            }
        } else {
            viewHodler.vView.setVisibility(View.GONE);
            viewHodler.cvView.setVisibility(View.GONE);
            viewHodler.dView.setVisibility(View.GONE);
        }
        viewHodler.followerTextView.setText("粉丝 " + user.getFollowersCount());
        // Made visible first because the branches below may have hidden it for an earlier user in
        // this recycled row.
        viewHodler.introTextView.setVisibility(View.VISIBLE);
        // Only cast here; local is indexed only in the mFlag 2 branch, where mo is expected to
        // hold a search pair.
        String[] local = (String[]) mo;

        // The two category searches show verify info and every other case shows the intro. The
        // line is filled when SociaxUIUtils.hasText returns true for that text, and hidden
        // otherwise.
        if (mFlag == 2) {
            // Both category searches show the verify info; other search types, such as area or
            // tag, show the intro.
            if (local[0].equals("verify_category")) {
                if (SociaxUIUtils.hasText(user.getVerifyInfo())) {
                    viewHodler.introTextView.setText(user.getVerifyInfo());
                } else {
                    viewHodler.introTextView.setVisibility(View.GONE);
                }
            } else if (local[0].equals("user_category")) {
                if (SociaxUIUtils.hasText(user.getVerifyInfo())) {
                    viewHodler.introTextView.setText(user.getVerifyInfo());
                } else {
                    viewHodler.introTextView.setVisibility(View.GONE);
                }
            } else {
                if (SociaxUIUtils.hasText(user.getIntro())) {
                    viewHodler.introTextView.setText(user.getIntro());
                } else {
                    viewHodler.introTextView.setVisibility(View.GONE);
                }
            }
        } else {
            if (SociaxUIUtils.hasText(user.getIntro())) {
                viewHodler.introTextView.setText(user.getIntro());
            } else {
                viewHodler.introTextView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Shares mPage with refreshFooter: after refreshNew loads page 1 and refreshFooter loads page
     * 2, a second refreshNew requests page 3. dType is not used.
     */
    @Override
    public ListData<SociaxItem> refreshNew(int dType)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        ListData<SociaxItem> refreshNew = null;
        if (mFlag == 1) {
            String[] local = (String[]) mo;
            mPage++;
            // Both location strings go to getNeighbor in the order they were given.
            refreshNew = thread.getApp().getUsers().getNeighbor(local[0], local[1], mPage);
        } else if (mFlag == 2) {
            String[] search = (String[]) mo;
            if (search[0].equals("area")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByArea(search[1], mPage);
            } else if (search[0].equals("user_category")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByUesrCategory(search[1], mPage);
            } else if (search[0].equals("verify_category")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByVerifyCategory(search[1], mPage);
            } else if (search[0].equals("")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByTag(search[1], mPage);
            }
        } else {
            mPage++;
            refreshNew = thread.getApp().getUsers().getUserFollower(mPage);
        }
        return refreshNew;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {

        // A refresh at the top loads nothing and returns null.
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Same request selection and mPage increment as refreshNew, so each call fetches the next
        // page.
        ListData<SociaxItem> refreshNew = null;
        if (mFlag == 1) {
            String[] local = (String[]) mo;
            mPage++;
            refreshNew = thread.getApp().getUsers().getNeighbor(local[0], local[1], mPage);
        } else if (mFlag == 2) {
            String[] search = (String[]) mo;
            if (search[0].equals("area")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByArea(search[1], mPage);
            } else if (search[0].equals("user_category")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByUesrCategory(search[1], mPage);
            } else if (search[0].equals("verify_category")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByVerifyCategory(search[1], mPage);
            } else if (search[0].equals("")) {
                mPage++;
                refreshNew = thread.getApp().getUsers().searchByTag(search[1], mPage);
            }
        } else {
            mPage++;
            refreshNew = thread.getApp().getUsers().getUserFollower(mPage);
        }
        return refreshNew;
    }

    /**
     * Tags the view with the URL; the callback paints only when the view's tag still equals that
     * URL.
     */
    private Drawable loadImage(final String imageurl, final ImageView imageView) {
        imageView.setTag(imageurl);
        Drawable drawable = this.asyncImageLoader3.loadDrawable(imageurl,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        Object tag = imageView.getTag();
                        // Uses equals with a null check, so a URL built as a new String still
                        // matches, and a null URL matches only a null tag.
                        if (imageurl == null ? tag == null : imageurl.equals(tag)) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }

                    @Override
                    public Drawable returnImageLoaded(Drawable imageDrawable) {
                        return imageDrawable;
                    }
                });
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        return drawable;
    }
}
