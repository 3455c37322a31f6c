/*
 * Serializable holder for one contact's name, phone number, sort key and add-friends value, read
 * and written only through plain getters and setters.
 */
package com.weltaren.bipai.ui.User.Class.contacts;

import java.io.Serializable;

public class Contact implements Serializable {
    public static final String DESCRIPTOR = "com.umeng.share";
    private String add_friends;
    private String firstName;
    private String phoneNumber;
    private String sortKey;

    public String getAdd_friends() {
        return this.add_friends;
    }

    public void setAdd_friends(String add_friends) {
        this.add_friends = add_friends;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The name accessors read and write the firstName field, and no separate last name is kept.
     */
    public String getName() {
        return this.firstName;
    }

    public void setName(String firstName) {
        this.firstName = firstName;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
