/* Replacement for the citylist library (not served): the city list, its items and data. */
package com.liucanwen.citylist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list of items grouped by index letter; in search mode its adapter holds the matches only. */
public class ContactListViewImpl extends ListView {
    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInSearchMode(boolean inSearchMode) {
    }
}
