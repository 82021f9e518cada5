/* Replacement for the citylist library (not served): the city list, its items and data. */
package com.liucanwen.citylist.widget;

public interface ContactItemInterface {
    /** The index letter the item is listed under. */
    String getItemForIndex();

    String getDisplayInfo();
}
