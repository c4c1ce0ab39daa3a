/*
 * Lists documents returned by the app's document API, showing each one as an icon chosen from its
 * type string plus its name. refreshNew is the only refresh that loads data; refreshHeader and
 * refreshFooter pause for about a second on the calling thread and return null. Rows are recycled
 * through a holder stored in each view's tag, so the layout is inflated and its views looked up
 * once per row.
 */
package com.melbeno.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.api.ApiDocument;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.Document;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

public class DocumentListAdapter extends SociaxListAdapter {



    public DocumentListAdapter(ThinksnsAbscractActivity thread, ListData<SociaxItem> list) {
        super(thread, list);
    }

    /**
     * Holder kept in each row's tag; only documentType and documentName are looked up and bound,
     * and the other fields stay null.
     */
    private static class ContactItem
    {
        ImageView documentType;
        TextView documentName;
        TextView documentSize;
        TextView documentTime;
        ImageView contactArrow;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactItem contactItem = null;

        // Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
        // found in their tag.
        if (convertView == null)
        {
            contactItem = new ContactItem();
            convertView = inflater.inflate(R.layout.document_item2, null);

            contactItem.documentType = (ImageView) convertView.findViewById(R.id.document_type);
            contactItem.documentName = (TextView) convertView.findViewById(R.id.document_name);

            convertView.setTag(contactItem);
        }
        else
        {
            contactItem = (ContactItem) convertView.getTag();
        }
        Document document = (Document) getItem(position);
        // The icon depends only on getdType(); getTypeImage holds the mapping.
        contactItem.documentType.setImageResource(getTypeImage(document.getdType()));
        contactItem.documentName.setText(document.getdName());

        return convertView;
    }

    /**
     * Matching is exact and case-sensitive. "docx" maps to the Word icon, but "DOCX" falls through
     * to the PDF icon, as does any unknown type. A null type throws a NullPointerException at the
     * first equals.
     */
    private int getTypeImage(String type) {
        if (type.equals("pdf")) {
            return R.drawable.pdf;
        }else if (type.equals("doc") || type.equals("docx")) {
            return R.drawable.word;
        }else if (type.equals("xls") || type.equals("xlsx")){
            return R.drawable.excel;
        }else if (type.equals("ppt") || type.equals("pptx")){
            return R.drawable.ppt;
        }else {
            return R.drawable.pdf;
        }
    }
    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Sleeps about one second on the calling thread; an interrupt only prints its stack trace,
        // and the method still returns null with no data.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Same one-second pause and null result as refreshHeader, so reaching the end of the list
        // loads nothing new.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int dType)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Loads the whole document list in one call; dType is not used.
        return getApiStatuses().getDocumentList();
    }

    /**
     * Reaches the document API through the application object held by the activity in thread.
     */
    private ApiDocument getApiStatuses() {
        Thinksns app = thread.getApp();
        return app.getDocument();
    }

}
