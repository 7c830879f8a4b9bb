/*
 * A raw-typed Comparator, so compare casts both arguments to SysNoticeInfo; any other element type
 * makes the cast fail.
 */
package com.midebex.cam;

import com.solrinor.bean.SysNoticeInfo;

import java.util.Comparator;

/**
 * Orders notices by read flag through string comparison: "false" sorts before "true", so unread
 * items come first.
 */
class SysNoticeInfoReadComparator implements Comparator {

    final SysMessageActivity activity;

    SysNoticeInfoReadComparator(SysMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareReadStatus((SysNoticeInfo) a, (SysNoticeInfo) b);
    }

    public int compareReadStatus(SysNoticeInfo a, SysNoticeInfo b) {
        // Equal read flags compare as 0, so under a stable sort the notices keep their earlier
        // order within the unread group and within the read group.
        return String.valueOf(a.isRead()).compareTo(String.valueOf(b.isRead()));
    }
}
