/*
 * Plain mutable holder for a timestamp, user info, session detail and count.
 */
package com.zendezo.model;

import com.zendezo.im.ExtendedUserInfo;

public class Snapshot {
    public long timestamp;
    public ExtendedUserInfo info;
    public ChatSessionSummary detail;
    public int count;
}
