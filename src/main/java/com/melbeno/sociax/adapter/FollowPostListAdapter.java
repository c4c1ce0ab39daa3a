/*
 * Loads the posts the user follows, in pages of 20, from the app's weiba API, with row display
 * inherited from PostsListAdapter. refreshNew fetches the followed posts with no page arguments.
 * refreshHeader fetches the current page and resets pageCount to 1 when anything comes back, and
 * refreshFooter first decides whether to advance pageCount before requesting a page.
 */
package com.melbeno.sociax.adapter;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * 关注的帖子列表 adapter
 */
@SuppressWarnings("hiding")
public class FollowPostListAdapter extends PostsListAdapter{
    /**
     * Page number passed to both the header and the footer requests; it starts at 1.
     */
    private int pageCount = 1;
    public FollowPostListAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
        super(context,list);
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Requests page pageCount, which is not always page 1; only a non-empty result resets the
        // counter to 1.
        ListData<SociaxItem> list = (ListData<SociaxItem>) thread
                .getApp().getWeibaApi()
                .followingPostsHeader(pageCount, 20);
        if (list.size() > 0) {
            pageCount = 1;
        }
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Multiplies count by page. With 20 items on page 1 the product is 20, so the footer asks
        // for page 2. With 10 items on page 2 the product is also 20, so it advances to page 3.
        // With 15 items on page 1 it stays on page 1.
        if (getCount() * pageCount >= 20) {
            pageCount = pageCount + 1;
        }
        ListData<SociaxItem> list = (ListData<SociaxItem>) thread
                .getApp().getWeibaApi()
                .followingPostsFooter(pageCount, 20);
        return list;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int dType)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Fetches the followed posts without page or size, leaving paging to the API.
        return (ListData<SociaxItem>) thread
                        .getApp().getWeibaApi()
                        .followingPosts();
    }

}
