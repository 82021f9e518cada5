/* Replacement for the citylist library (not served): the city list, its items and data. */
package com.liucanwen.citylist.model;

import com.liucanwen.citylist.widget.ContactItemInterface;

/** A city: its name and its name in pinyin. */
public class CityItem implements ContactItemInterface {
    private final String nickName;
    private final String fullName;

    public CityItem(String nickName, String fullName) {
        this.nickName = nickName;
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String getItemForIndex() {
        return fullName.substring(0, 1).toUpperCase();
    }

    @Override
    public String getDisplayInfo() {
        return nickName;
    }
}
