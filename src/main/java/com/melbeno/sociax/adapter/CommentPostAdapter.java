/*
 * Feeds a list of comments on one post. getView binds each CommentPost into a recycled row, and
 * the three refresh methods fetch comments for the post held in posts from the app's weiba API.
 * refreshHeader fetches page 1 of 20 and resets pageCount. refreshFooter advances pageCount when
 * the list already fills the pages loaded, and refreshNew fetches the comment list without page
 * arguments. Avatars arrive through an AsyncImageLoader whose callback paints a view only while it
 * is still tagged with the same URL string.
 */
package com.melbeno.sociax.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.AsyncImageLoader;
import com.melbeno.sociax.modle.CommentPost;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Posts;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * 评论  adapter
 */
@SuppressWarnings("hiding")
public class CommentPostAdapter extends SociaxListAdapter {
    /**
     * One loader instance serves every avatar requested by this adapter's rows.
     */
    private AsyncImageLoader asyncImageLoader3 = new AsyncImageLoader();
    private Posts posts;
    private Context context;
    /**
     * Last page number requested from the server; pages hold 20 comments, and refreshFooter reads
     * it together with getCount().
     */
    private int pageCount = 1;
    /**
     * posts must be non-null before any refresh, because all three refresh methods read
     * getPosts().getPostId().
     */
    public CommentPostAdapter(ThinksnsAbscractActivity context,
                                 ListData<SociaxItem> list, Posts posts) {
        super(context, list);
        this.setPosts(posts);
        this.context = context;
    }
    /**
     * Leaves posts null; call setPosts before the first refresh, or getPostId() is called on null
     * and throws a NullPointerException.
     */
    public CommentPostAdapter(ThinksnsAbscractActivity context,
                                 ListData<SociaxItem> list) {
        super(context, list);
        this.context = context;
    }
    /**
     * Caches the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    static class ComPostHolder {
        ImageView header;
        TextView uname;
        TextView ctime;
        TextView content;
        TextView floor;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComPostHolder comPostHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached; otherwise the holder saved on the row is reused.
        if (null == convertView) {
            comPostHolder = new ComPostHolder();
            convertView = inflater.inflate(R.layout.comment_post_itme, null);
            comPostHolder.header = (ImageView)convertView.findViewById(R.id.com_header);
            comPostHolder.uname = (TextView)convertView.findViewById(R.id.com_uname);
            comPostHolder.ctime = (TextView)convertView.findViewById(R.id.com_ctime);
            comPostHolder.content = (TextView)convertView.findViewById(R.id.com_content);
            comPostHolder.floor = (TextView)convertView.findViewById(R.id.com_floor);
            convertView.setTag(comPostHolder);
        }else {
            comPostHolder = (ComPostHolder) convertView.getTag();
        }

        CommentPost cPost = (CommentPost)getItem(position);
        comPostHolder.uname.setText(cPost.getAuthor().getUserName());
        // HTML is stripped first so that highlightContent styles the plain text that the row
        // shows.
        SpannableString ss1 = new SpannableString(SociaxUIUtils.filterHtml(cPost.getContent()));
        SociaxUIUtils.highlightContent(context, ss1);
        comPostHolder.content.setText(ss1);
        comPostHolder.ctime.setText(TimeHelper.friendlyTime(cPost.getCtime()));
        loadImage(cPost.getAuthor().getUserface(), comPostHolder.header);
        // Storey 1 and 2 get fixed labels from string resources; any other value is shown as the
        // number followed by the floor suffix, so storey 5 becomes "5" plus that suffix.
        if (cPost.getStorey() == 1) {
            comPostHolder.floor.setText(R.string.weiba_com_sf);
        }else if (cPost.getStorey() == 2){
            comPostHolder.floor.setText(R.string.weiba_com_bd);
        }else {
            comPostHolder.floor.setText(cPost.getStorey()+context.getString(R.string.weiba_com_floor));
        }
        return convertView;
    }

    /**
     * Tags the view with the URL before loading so that a late callback can tell whether the row
     * has since been bound to another avatar.
     */
    private Drawable loadImage(final String imageurl, final ImageView imageView) {
        imageView.setTag(imageurl);
        Drawable drawable = this.asyncImageLoader3.loadDrawable(imageurl,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        // This is a reference comparison: it matches only while the tag is still
                        // the same String object set above, so a recycled row now showing a
                        // different user keeps its own image.
                        if (imageView.getTag() == imageurl) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }

                    @Override
                    public Drawable returnImageLoaded(Drawable imageDrawable) {
                        return imageDrawable;
                    }
                });
        // A non-null result is an image the loader returned at once, so it is painted immediately
        // instead of waiting for the callback.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        return drawable;
    }
    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        ListData<SociaxItem> list = (ListData<SociaxItem>) thread
                .getApp().getWeibaApi()
                .getCommentListHeader(getPosts().getPostId(), 1, 20);
        // An empty result leaves pageCount unchanged; a non-empty one restarts paging from page 1.
        if (list.size() > 0) {
            pageCount = 1;
        }
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Advances only when the shown items fill every loaded page. With 20 items and pageCount
        // 1, the check 20 >= 20 passes and page 2 is requested; with 15 items it fails and page 1
        // is requested again.
        if (getCount() >= 20 * pageCount) {
            pageCount = pageCount + 1;
        }
        ListData<SociaxItem> list = (ListData<SociaxItem>) thread
                .getApp().getWeibaApi()
                .getCommentListFooter(getPosts().getPostId(), pageCount, 20);
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int dType)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Unlike the header and footer calls, this passes no page or size, so the API decides how
        // many comments come back.
        return (ListData<SociaxItem>) thread
                .getApp().getWeibaApi()
                .getCommentList(getPosts().getPostId());
    }

    /**
     * Fetches the post's details by id instead of a comment list.
     */
    @Override
    public Object refresState(int sid) throws ApiException {
        return this.thread.getApp().getWeibaApi().postDetail(sid);
    }
    public Posts getPosts() {
        return posts;
    }
    public void setPosts(Posts posts) {
        this.posts = posts;
    }
}
