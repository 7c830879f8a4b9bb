/*
 * Sorts system notices by read state. Boolean ordering puts false before true, so unread notices
 * come ahead of read ones. compare casts both arguments to SysNoticeInfo and delegates to
 * compareByReadState.
 */
package com.midebex.cam;

import com.solrinor.bean.SysNoticeInfo;

import java.util.Comparator;

class SysNoticeReadComparator implements Comparator {
    final MessageCenterActivity messageCenterActivity;
    SysNoticeReadComparator(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public int compare(Object o1, Object o2) {
	SysNoticeInfo info1 = (SysNoticeInfo) o1;
	SysNoticeInfo info2 = (SysNoticeInfo) o2;
	return this.compareByReadState(info1, info2);
    }
    /**
     * 按照阅读状态比较消息对象的大小
     */
    @SuppressWarnings("unchecked")
    public int compareByReadState(SysNoticeInfo info1, SysNoticeInfo info2) {
	boolean isRead1 = info1.isRead();
	boolean isRead2 = info2.isRead();
	// Equal states return 0, which leaves their relative order to the sort.
	return Boolean.valueOf(isRead1).compareTo(isRead2);
    }
}
