package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Part of the Umeng social SDK stand-in (see UMSocialService): a picture to share. */
public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
