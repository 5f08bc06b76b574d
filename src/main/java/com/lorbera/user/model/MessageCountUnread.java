/*
 * Holds one unread count, exposed through getRightCount only.
 */
package com.lorbera.user.model;

public class MessageCountUnread {

    private int rightCount;

    public int getRightCount() {
        return rightCount;
    }
}
