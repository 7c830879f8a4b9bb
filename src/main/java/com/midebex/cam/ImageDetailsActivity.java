/*
 * Full-screen pager over the shared PhotoList.imagePaths list, starting at the "image_position"
 * extra. The title shows the page as index/total, and currentPosition follows the selected page.
 * The share and delete actions use currentPosition as their target. Sharing goes through one
 * social service; onActivityResult passes login results back to its SSO handlers. When deleted is
 * true, leaving with back returns RESULT_OK.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrinor.activity.view.ViewPagerFixed;
import com.solrinor.photowallfallsdemo.ZoomImageView;
import com.solrinor.photowallfallsdemo.PhotoList;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.instagram.controller.UMInstagramHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ImageDetailsActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	private Context context;
	private View backButton;
	private Button deleteButton;
	ViewPagerFixed viewPager;
	ZoomImageView photoView;
	private Bitmap bitmap;

	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	TextView indexText;
	PopupWindow popup;
	int currentPosition;
	ImagePagerAdapter pagerAdapter;
	/**
	 * Obtained with the "com.umeng.share" descriptor, the same string passed to supportAppPlatform
	 * below.
	 */
	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	boolean deleted = false;
	private Button shareButton;

	private Handler handler = new ImageDetailsHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.image_details);
		context = this;
		PushAgent.getInstance(context).onAppStart();
		indexText = (TextView) findViewById(R.id.Titletext);

		backButton = findViewById(R.id.back);
		deleteButton = (Button) findViewById(R.id.next);
		deleteButton.setBackgroundResource(R.drawable.del_image_down);
		deleteButton.setOnClickListener(new ImageDetailsShowClickListener(this));

		backButton.setOnClickListener(new ImageDetailsCloseClickListener(this));

		Intent i = getIntent();

		// Defaults to 0 when the extra is missing.
		int position = i.getIntExtra("image_position", 0);

		shareButton = (Button) findViewById(R.id.shareImg_btn);
		shareButton.setOnClickListener(new ImageDetailsMenuClickListener(this));
		viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Runs before the page listener is registered, so onPageSelected does not fire for the
		// first page; the title and currentPosition are set by hand below.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(true);
		// Shown as one-based: start position 2 in a list of 5 paths reads "3/5".
		indexText.setText((position + 1) + "/" + PhotoList.imagePaths.size());
		currentPosition = position;

		// SSO handlers registered here are later found by request code in onActivityResult.
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());

		shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
		// 添加微信、微信朋友圈
		UMWXHandler wxHandler = new UMWXHandler(context,
				"YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				"YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMInstagramHandler instagramHandler = new UMInstagramHandler(
				getApplication());
		instagramHandler.addToSocialSDK();
		// Hides email, SMS, both WeChat entries, Sina and Tencent from the share panel, while
		// Instagram, Twitter, Facebook and Google+ are enabled below.
		shareService.getConfig().removePlatform(SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.SMS,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE , SHARE_MEDIA.SINA ,
				SHARE_MEDIA.TENCENT);
		shareService.getConfig().supportAppPlatform(context,
				SHARE_MEDIA.INSTAGRAM, "com.umeng.share", true);
		shareService.getConfig().supportAppPlatform(context,
				SHARE_MEDIA.TWITTER, "com.umeng.share", true);
		shareService.getConfig().supportAppPlatform(context,
				SHARE_MEDIA.FACEBOOK, "com.umeng.share", true);
		shareService.getConfig().supportAppPlatform(context,
				SHARE_MEDIA.GOOGLEPLUS, "com.umeng.share", true);

		// Message 1 reaches the handler 400 ms after setup.
		handler.sendEmptyMessageDelayed(1, 400);
	}

	@Override
	public void onBackPressed() {
		// setResult must come before finish() for the caller to receive it.
		if (deleted)
			setResult(RESULT_OK, null);
		try {
			// Only the bitmap decoded most recently is held here; the isRecycled check avoids
			// recycling it twice, and any exception is ignored so finish() still runs.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception e) {
		}
		finish();
	}

	final void share() {
		// An empty list shares nothing; otherwise the file at currentPosition is decoded at full
		// size for the share.
		if (PhotoList.imagePaths.size() > 0) {
			shareService.setShareMedia(new UMImage(context, BitmapFactory
					.decodeFile(PhotoList.imagePaths.get(currentPosition))));
			shareService.openShare(this, false);
		}
	}

	public boolean confirmDelete() {
		// The path is read when the dialog opens and passed to the listener, so turning the page
		// afterwards does not change which file is deleted.
		final String path = PhotoList.imagePaths.get(currentPosition).toString();
		new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_tip)
				.setMessage(R.string.photo_delete_image)
				.setNegativeButton(R.string.photo_delete,
						new ImageDeleteConfirmListener(this, path))
				.setPositiveButton(R.string.normal_cancel,
						new ImageDetailsEmptyDialogClickListener(this)).show();
		// Returns true in every case, whatever the user later picks.
		return true;
	}

	/**
	 * Builds each page from the shared path list, so its count and pages follow that list whenever
	 * the pager refreshes.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// resolvePath returns its argument unchanged, so the stored path is decoded as is.
			String path = resolvePath(PhotoList.imagePaths.get(position));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 设置inJustDecodeBounds为true  
	        options.inJustDecodeBounds = true;  
			// inJustDecodeBounds is set back to false before decoding, so real pixels load; sample
			// size 2 halves each side, e.g. 4000x3000 loads as 2000x1500, a quarter of the memory.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			// The shared field is overwritten for every page built, including neighbours the pager
			// builds ahead of time, so it holds the page built last.
			bitmap = BitmapFactory.decodeFile(path, options);
			LayoutInflater inflater = LayoutInflater.from(ImageDetailsActivity.this);
			View view = inflater.inflate(R.layout.zoom_image_layout, null);
			photoView = (ZoomImageView)view.findViewById(R.id.zoom_image_view);
			// decodeFile returns null for a missing or unreadable file, and the default_fail
			// drawable is shown instead.
			if (bitmap == null)
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_fail);
			
			photoView.setImageBitmap(bitmap);
			
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return PhotoList.imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Pages are keyed by the inflated view itself, which instantiateItem returns.
			return v == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}
		@Override
		public int getItemPosition(Object object) {
		  // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so the pages match
		  // the list after it changes.
		  return POSITION_NONE;
		}
	}

	private String resolvePath(String path) {
		return path;

	}

	// 媒体扫描器
	final void scanMedia() {
		MediaScannerConnection.scanFile(this, new String[] { "image/jpeg",
				"image/png" }, null, new MediaScanLogListener(this));
	}

	// 删除图片
	final void deleteImage(final String path) {
		// Removes MediaStore image rows whose DATA column equals the path; the path is bound as a
		// selection argument, not joined into the SQL.
		getContentResolver().delete(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + "=?", new String[] { path });
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentIndex) {
		// Keeps the target of share and delete in step with the visible page.
		currentPosition = currentIndex;
		indexText.setText((currentIndex + 1) + "/" + PhotoList.imagePaths.size());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A handler exists only if one was registered for this request code; other results pass
		// through untouched.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
