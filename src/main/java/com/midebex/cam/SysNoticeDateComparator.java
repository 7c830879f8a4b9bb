/*
 * Sorts system notices by their date strings in reverse natural order, so a notice whose date
 * sorts higher is placed first. compare casts both arguments to SysNoticeInfo and delegates to
 * compareByDate.
 */
package com.midebex.cam;

import com.solrinor.bean.SysNoticeInfo;

import java.util.Comparator;

class SysNoticeDateComparator implements Comparator{
    final MessageCenterActivity messageCenterActivity;
    SysNoticeDateComparator(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public int compare(Object o1, Object o2) {
	SysNoticeInfo info1 = (SysNoticeInfo) o1;
	SysNoticeInfo info2 = (SysNoticeInfo) o2;
	return this.compareByDate(info1, info2);
    }
    /**
     * 按照消息对象的日期进行比较
     */
    @SuppressWarnings("unchecked")
    public int compareByDate(SysNoticeInfo info1, SysNoticeInfo info2) {
	String date1 = info1.getDate();
	String date2 = info2.getDate();
	// Both notices need a non-null date for compareTo.
	return date2.compareTo(date1);
    }
}
