/*
 * Shows the screenshots kept in a per-user folder on external storage, one at a time, in an image
 * switcher with a position counter. Folder scanning runs on a background thread through
 * ImageScanRunnable. Each call to showImage starts a BitmapLoaderRunnable thread as well. The
 * title buttons, the long-click listener and the helper handlers all receive this activity, so
 * they share imagePaths, imageViews and currentIndex with it. Back must be pressed twice to exit.
 * Sharing registers the social handlers, and onActivityResult hands sign-on results back to the
 * share service.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.solrinor.activity.base.GalleryAdapter;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstructionsActivity extends Activity implements
		ViewSwitcher.ViewFactory {
	TextView orderText;

	ImageSwitcher imageSwitcher;

	GalleryAdapter baseWidget;

	ImageView[] imageViews;
	Bitmap[] bitmaps;

	/**
	 * Full paths of the images found in the folder. showImage and confirmDeleteImage index into it
	 * with currentIndex, and the counter shows its size.
	 */
	List<String> imagePaths = new ArrayList<String>();

	// 当前显示图片的索引
	int currentIndex = -1;

	int pendingIndex = -1;

	LoadingDialog progressDialog;

	Gallery gallery;

	Context context;

	/**
	 * Receives message 7, posted 2000 ms after the first back press in handleBackPress.
	 */
	Handler exitHandler = new InstructionsLoadHandler(this);

	ImageButton leftButton;
	ImageButton rightButton;

	/**
	 * 图片缓存
	 */
	public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Receives message 8, posted 1500 ms after shareToWeixin opens its no-image dialog.
	 */
	private Handler dismissHandler =  new InstructionsDialogHandler(this);

	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** 日志标记 */
	final String logTag = InstructionsActivity.class.getSimpleName();

	/**
	 * Set by the first back press. A back press while it is true ends the process.
	 */
	boolean exitPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
		// Holds the parent activity, so this screen expects to be embedded in one. The push agent,
		// dialogs, animations and the ImageView in showImage are all built on this context rather
		// than on this activity.
		this.context = this.getParent();
		PushAgent.getInstance(context).onAppStart();

		gallery = (Gallery) findViewById(R.id.gallery);
		orderText = (TextView) findViewById(R.id.order);

		leftButton = (ImageButton) findViewById(R.id.title_btn_left);
		rightButton = (ImageButton) findViewById(R.id.title_btn_right);
		leftButton.setOnClickListener(new InstructionsPrimaryClickListener(this));
		rightButton.setOnClickListener(new InstructionsSecondaryClickListener(this));

		// Empties the list before the folder is scanned again, so paths from an earlier create are
		// not kept.
		imagePaths.clear();

		// Images are listed only when external storage is mounted; otherwise the delete and share
		// buttons are hidden and the list stays empty.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// sdcard_path就是sd卡的路径
			File sdcardDir = Environment.getExternalStorageDirectory();

			// 取得sdcard文件路径
			String path = sdcardDir.getPath() + AppConfig.screenshotDir
					+ UserInfoBean.getInstance().getUserID();
			// 获取目录文件
			File file = new File(path);
			// The folder path is the storage root, then the configured screenshot directory, then
			// the user ID with no separator added.
			AppLog.info(logTag, "截图文件路径" + path);

			orderText.setTextSize(20);
			orderText.setText("拼命加载中...");
			// 加载目录下的图片
			loadImagesFromDir(file);
		} else {
			orderText.setTextSize(20);
			orderText.setText("存储卡已拔出");
			// Gallery.GONE is the View.GONE constant inherited by Gallery, so this hides the
			// buttons entirely.
			leftButton.setVisibility(Gallery.GONE);
			rightButton.setVisibility(Gallery.GONE);
		}

		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
		imageSwitcher
				.setOnLongClickListener(new InstructionsLongClickListener(this));
		// setFactory calls makeView to build the switcher's child views, so it has to run before
		// any setImageDrawable call.
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out));

		// Registers the Sina sign-on handler so that onActivityResult can find it again by request
		// code.
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 在后台线程中后加载图片
	 */
	private void loadImagesInBackground() {
		// Each call starts a fresh thread. Because showImage calls this on every image change,
		// paging quickly starts several loaders.
		BitmapLoaderRunnable runnable = new BitmapLoaderRunnable(this);
		Thread t = new Thread(runnable);
		t.start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLog.info(logTag, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.info(logTag, "onResume");
	}

	/**
	 * 分享到微信
	 */
	final void shareToWeixin() {

		AppLog.info(logTag, "num--->" + currentIndex + "====" + imagePaths.size());
		// A negative index means no image has been shown yet. In that case the handlers are not
		// registered and a dialog is shown instead. The second handler is flagged for the moments
		// feed, the first for chat.
		if (currentIndex >= 0) {
	        // 添加微信平台
	        UMWXHandler wxHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
	        wxHandler.addToSocialSDK();

			// 支持微信朋友圈
	        UMWXHandler weixinCircleHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
	        weixinCircleHandler.setToCircle(true);
	        weixinCircleHandler.addToSocialSDK();
		} else {
			// 无图片发送
			showDialog("没有图片", 8);
			// Message 8 tells InstructionsDialogHandler to close the dialog after 1.5 seconds.
			dismissHandler.sendEmptyMessageDelayed(8, 1500);
		}
	}



	/**
	 * 显示模态对话框
	 *
	 * @param text    对话框文本
	 * @param iconRes 对话框图标
	 */
	private void showDialog(String text, int iconRes) {
		// Every call replaces progressDialog, so only the latest dialog can be reached through the
		// field. The type and message are applied after show().
		progressDialog = new LoadingDialog(context);
		progressDialog.show();
		progressDialog.setType(iconRes);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不消失
		progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
	}

	/**
	 * Finds a decode divisor from pixel and side limits, where -1 disables a limit. Example: a
	 * 4000×3000 image with maxNumOfPixels 1,000,000 gives a lowerBound of ceil(sqrt(12)) = 4. With
	 * minSideLength -1 the result is 4. With minSideLength 500 the upperBound is min(8, 6) = 6,
	 * and the result is 6.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// An image smaller than minSideLength gives an upperBound of 0. Here the lowerBound wins,
		// which is 1 when there is no pixel limit.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Rounds the raw divisor. Values up to 8 become the next power of two, so 6 becomes 8 and 3
	 * becomes 4. Larger values round up to a multiple of 8, so 10 becomes 16 and 17 becomes 24.
	 */
	public static int getSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			// 向上取最接近的2的幂
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// 向上取最接近的8的倍数
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 显示指定索引的图片
	 *
	 * @param index 图片索引
	 */
	void showImage(int index) {
		this.currentIndex = index;
		orderText.setTextSize(15);
		// Shows a 1-based position: index 0 of 5 images reads "1/5".
		orderText.setText((index + 1) + "/" + imagePaths.size());

		loadImagesInBackground();

		ImageView imageView = new ImageView(context);
		// 显示的图片
		String displayImageFile = imagePaths.get(this.currentIndex).toString();

		// The first decode with inJustDecodeBounds fills only the size fields. inSampleSize 1 then
		// makes the second decode load the file at full resolution.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(displayImageFile, options);
		options.inSampleSize = 1;
		AppLog.info(logTag, "options.inSampleSize" + options.inSampleSize);
		options.inJustDecodeBounds = false;

		imageView.setImageBitmap(BitmapFactory.decodeFile(displayImageFile,
				options));
		// The switcher is updated only once the slot for this index in imageViews has been filled
		// elsewhere. imageViews must already hold at least index+1 entries.
		if (imageViews[index] != null) {
			imageSwitcher.setImageDrawable(imageView.getDrawable());
		}
	}

	/**
	 * 删除当前预览的图片
	 *
	 * @return 始终返回true
	 */
	public boolean confirmDeleteImage() {
		// 获取图片路径
		String displayImageFile = imagePaths.get(this.currentIndex).toString();

		// The path is read before the dialog opens, so confirming deletes the image that was shown
		// at that moment. currentIndex must be 0 or more here, or the list lookup throws.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("确定删除当前预览的图片?")
				.setPositiveButton("确定",
						new DeleteFileClickListener(this,displayImageFile))
				.setNegativeButton("取消", new CancelClickListener(this)).show();

		return true;
	}

	@Override
	public View makeView() {
		// Used as the switcher's factory. Each view is black, scales the image to fit while
		// keeping its aspect ratio, and fills the switcher.
		ImageView imageView = new ImageView(this);

		imageView.setBackgroundColor(0xFF000000);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams((new ImageSwitcher.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT)));
		return imageView;
	}

	/**
	 * 从指定文件夹加载图片
	 *
	 * @param file
	 *            文件路径
	 */
	private void loadImagesFromDir(File file) {

		ImageScanRunnable runnable = new ImageScanRunnable(this,file);
		Thread t = new Thread(runnable);
		t.start();

	}

	/**
	 * 重写返回键处理方法
	 *
	 * @param keyCode
	 *            按键值
	 * @param event
	 *            按键事件
	 * @return 始终返回true
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a back press counts; auto-repeat from holding the key is
		// ignored. Returning true for every key consumes all keys, not just back.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 处理返回键的退出确认
			handleBackPress();
		}

		return true;
	}

	/**
	 * 按了返回键，处理确认重复操作
	 */
	private void handleBackPress() {

		// 第一步判断是否在等待状态，否则重新触发确认
		if (exitPending == true) {
			finish(); // 结束本app
			// Finishing and then calling System.exit ends the whole process, not only this screen.
			System.exit(0);
		} else {
			exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出",Toast.LENGTH_SHORT).show();
			// InstructionsLoadHandler gets message 7 after two seconds. Until then exitPending
			// stays set, so a second press exits.
			exitHandler.sendEmptyMessageDelayed(7, 2000);

		}

	}





	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** attention to this below ,must add this**/
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode) ;
		// Only request codes that belong to a registered sign-on handler, such as the Sina one
		// from onCreate, are forwarded. Other results are ignored.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
