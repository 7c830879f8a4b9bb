/*
 * Rebuilds LockPatternView.SavedState from a Parcel during Android state restore. Each interface
 * method delegates to a public helper: one builds a state from the parcel and the other allocates
 * an array of the given size, every entry null.
 */
package com.midebex.cam;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements
        Parcelable.Creator<LockPatternView.SavedState> {
    
    @Override
    public LockPatternView.SavedState createFromParcel(Parcel parcel) {
        return createSavedState(parcel);
    }
    
    @Override
    public LockPatternView.SavedState[] newArray(int size) {
        return newSavedStateArray(size);
    }
    
    public LockPatternView.SavedState createSavedState(Parcel parcel) {
        return new LockPatternView.SavedState(parcel);
    }
    
    public LockPatternView.SavedState[] newSavedStateArray(int size) {
        return new LockPatternView.SavedState[size];
    }

}
