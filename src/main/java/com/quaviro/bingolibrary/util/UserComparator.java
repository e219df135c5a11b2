/*
 * Sorts users by login time, newest first, because user2 is compared against user1.
 */
package com.quaviro.bingolibrary.util;

import com.quaviro.bingolibrary.bean.User;

import java.util.Comparator;

/**
 * 用户比较器，
 * 供Collections.sort()
 */
public class UserComparator implements Comparator<User> {

    @Override
    public int compare(User user1, User user2) {
        return Long.compare(user2.getLoginTime(), user1.getLoginTime());
    }
}
