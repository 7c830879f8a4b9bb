/*
 * Lists the current user's photos and videos as month albums and lets the user delete them.
 * loadPhotos clears photosByMonth and, when external storage is mounted, runs PhotoWallMediaQuery
 * on a worker thread; buildAlbums turns a month-keyed map of paths into PhotoAlbum entries, newest
 * month first, and refills the shared PhotoList.imagePaths with the non-video paths. The static
 * editMode switches between normal and selection mode, with a bottom popup holding share and
 * delete buttons. Deletion runs PhotoWallPathsRunnable behind a loading dialog, and deletePhoto
 * removes a file, its list entry and its MediaStore row. Back leaves edit mode first, then needs
 * two presses to exit.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.log.AppLog;
import com.solrinor.photoView.AlbumAdapter;
import com.solrinor.photoView.PhotoAlbum;
import com.solrinor.photowallfallsdemo.PhotoList;
import com.solrinor.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhotoWallAallsActivity extends Activity {

	final String tag = PhotoWallAallsActivity.class.getSimpleName();
	String userDir;
	
	/**
	 * Static, so every instance and any other class see the same mode; 0 is normal mode, which
	 * exitEditMode restores and handleBack tests.
	 */
	public static int editMode = 0; // 编辑模式，普通或勾选模式
	protected final int defaultMode = 1;

	TextView rightTitle;
	TextView leftTitle;
	private View popupView;
	List<PhotoAlbum> albums;
	Button deleteButton;
	private Button shareButton;

	TextView emptyText;
	Context context;
	View rootView;

	ArrayList<String> paths;

	ListView dataList;
	AlbumAdapter adapter;
	LoadingDialog loadingDialog;

	OperatingInstructionsDialog exitDialog;

	/**
	 * A TreeMap iterates its keys in ascending string order, which buildAlbums depends on when it
	 * reverses the albums.
	 */
	TreeMap<String, List<String>> photosByMonth = new TreeMap<String, List<String>>();
	boolean exitPending = false;
	PopupWindow popupWindow = null;

	Handler handler = new PhotoWallHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photowallfalls);
		context = this;
		loadingDialog = new LoadingDialog(context);
		paths = new ArrayList<String>();

		initViews();
		bindListeners();
		initPopup();
	}

	/** 控件初始化 */
	private void initViews() {
		dataList = (ListView) this.findViewById(R.id.datalist);
		emptyText = (TextView) this.findViewById(R.id.photo_no_photo_tv);
		rightTitle = (TextView) this.findViewById(R.id.photo_wall_title_right_tv);
		leftTitle = (TextView) this.findViewById(R.id.photo_wall_title_left_tv);

		rightTitle.setEnabled(false);
		rightTitle.setText(R.string.normal_edit);
		leftTitle.setText(R.string.normal_cancel);
		leftTitle.setVisibility(View.GONE);

		// Runs inside initViews, so the query thread starts before bindListeners and initPopup
		// have run.
		loadPhotos();
	}

	/** 退出编辑模式 */
	final void exitEditMode() {
		editMode = 0;
		leftTitle.setVisibility(View.GONE);
		rightTitle.setText(R.string.normal_edit);
		// Dereferences adapter, so this must not run before an adapter has been set.
		adapter.notifyDataSetChanged();
		hidePopup();
	}

	/** 顶部控件事件绑定 */
	private void bindListeners() {
		leftTitle.setOnClickListener(new PhotoWallRefreshClickListener(this));
		rightTitle.setOnClickListener(new CheckAllToggleClickListener(this));
	}

	private void initPopup() {
		// The idle handler runs once the main thread's queue has no pending work, after the calls
		// in onCreate have been processed.
		Looper.myQueue().addIdleHandler(new PopupPositionIdleHandler(this));

		rootView = findViewById(R.id.photo_wall_root);
		popupView = getLayoutInflater().inflate(R.layout.photo_wall_bottom_popup_layout, null);

		popupWindow = new PopupWindow(popupView);
		shareButton = (Button) popupView.findViewById(R.id.photo_wall_share_btn);
		deleteButton = (Button) popupView.findViewById(R.id.photo_wall_del_btn);

		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}

	/** 删除勾选的照片 */
	final void deleteSelectedPhotos() {
		loadingDialog.show();
		new Thread(new PhotoWallPathsRunnable(this)).start();
	}

	/** 删除传入路径指定的照片 */
	final void deletePhoto(String filePath) {
		// Order: file on disk first, then the shared path list, then the MediaStore record.
		new File(filePath).delete(); // 删除照片
		PhotoList.imagePaths.remove(filePath); // 从当前集合中移除
		if(filePath.contains(".mp4")) {
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,   
					MediaStore.Video.VideoColumns.DATA + "=?", new String[] { filePath });
			// Every ".mp4" in the path is replaced: "/d/clip.mp4" gives "/d/cliptemp.png".
			String tempName = filePath.replace(".mp4", "temp.png");
			File file = new File(tempName); 
			if(file.exists()) {
				file.delete();
			}
		} else { // 删除数据库中存储的纪录
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,   
					 MediaStore.Images.Media.DATA + "=?", new String[] { filePath });
		}
	}

	/** 显示底部编辑菜单 */
	final void showPopup() {
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}

	/** 隐藏底部编辑菜单 */
	private void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 根据已有信息构建数据集合
	 * @param data 数据集合
	 * @return 最终的数据集合
	 */
	protected List<PhotoAlbum> buildAlbums(TreeMap<String, List<String>> data) {
		AppLog.debug(tag, "aaaaaaaaaaaaaaaaaaaaa");
		PhotoAlbum album = null;
		// Cleared first so the shared list holds only the paths from this build.
		PhotoList.imagePaths.clear();

		// An empty map returns null, not an empty list.
		if(data.size() != 0) {
			List<PhotoAlbum> tmpalbums = new ArrayList<PhotoAlbum>();

			for(Map.Entry<String, List<String>> entry: data.entrySet()) {
				album = new PhotoAlbum();//相册
				String time = entry.getKey();
				List<String> value = entry.getValue();//每个月所有图片路径
				album.setTitle(time + "" );
				album.setCount(value.size());//每个月数量
				// The first path is the cover; an empty path list for a month would make get(0)
				// throw.
				album.setCoverPath(value.get(0));//缩略图

				tmpalbums.add(album);

				// Reversed copy of the month's paths: [a, b, c] becomes [c, b, a].
				List<String> listPath = new ArrayList<String>();
				for(int j=0;j<value.size();j++){
					listPath.add(value.get(value.size() - j - 1) );
				}

				// 视频以外的路径加入图片列表
				for(int j=0;j<value.size();j++){
					if(!listPath.get(j).contains(".mp4")) {
						PhotoList.imagePaths.add(listPath.get(j));
					}
				}
			}


			// Reverses the ascending albums, so the last key comes first.
			List<PhotoAlbum> list = new ArrayList<PhotoAlbum>();
			for(int i=0;i<tmpalbums.size();i++){
				list.add(tmpalbums.get(tmpalbums.size() - i - 1));
			}

			// Trace with months M1 [a, b] and M2 [c, d]: the loop adds b, a, d, c, and reversing
			// gives c, d, a, b, so the newest month comes first and each month keeps its original
			// order.
			Collections.reverse(PhotoList.imagePaths);
			return list;

		}
		return null;
	}

	/**
	 * 加载目录下所有照片和视频
	 */
	final void loadPhotos() {
		AppLog.debug(tag, "1111111111111111111111111");
		// 在此清空数组
		photosByMonth.clear();
		userDir = AppConfig.photoRootPath + UserInfoBean.getInstance().getUserID();
		// Without mounted storage no query runs and photosByMonth stays empty.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new Thread(new PhotoWallMediaQuery(this)).start();
		}
	}

	/**
	 * 根据月份缩写返回月份数字
	 * @param param 月份的缩写
	 * @return 月份数字
	 */
	protected String monthToNumber(String param) {
		// Exact, case-sensitive match: "Mar" gives "03", while "mar" or "March" gives null.
		return param.equals("Jan") ? "01" : (param.equals("Feb") ? "02" :(param.equals("Mar") ? "03" :( param.equals("Apr") ? "04" : (param.equals("May") ? "05" : (param.equals("Jun") ? "06" : 
			(param.equals("Jul") ? "07" : (param.equals("Aug") ? "08" : (param.equals("Sep") ? "09" : (param.equals("Oct") ? "10" : (param.equals("Nov") ? "11" : (param.equals("Dec") ? "12" :null)))))))))));	
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(adapter != null) {
			// Resets the adapter's click lock each time the screen returns; adapter is null until
			// one has been set.
			adapter.clickLocked = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_OK triggers a full reload.
		if(resultCode == Activity.RESULT_OK) {
			loadPhotos();
		}
		
	}

	/** 返回键处理 */
	@Override 
	public void onBackPressed() { 
		handleBack();
	}

	/** 返回键处理 */
	private void handleBack() {
		if(editMode != 0) {
			exitEditMode();
		} else {
			// The first press sets exitPending, shows a toast and posts message 7 after 2000 ms; a
			// press while exitPending is still true finishes the activity.
			if(!exitPending) {
				exitPending = true;
				Toast.makeText(this.getApplicationContext(), R.string.normal_exit_tip, Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(7, 2000);
			} else {
				finish();
			}
		}

	}

	/** 显示退出对话框 */
	final void showExitDialog(int strRes, View.OnClickListener rightBtnClickListener) {
		exitDialog = new OperatingInstructionsDialog(context, R.style.MyDialog_exit, "", "", 
				getResources().getString(strRes), getResources().getString(R.string.normal_cancel), rightBtnClickListener , 
				new PhotoWallDismissDialogClickListener(this), "exit");
		// Cancelable, so the back key can close this dialog without a button.
		exitDialog.setCancelable(true);
		exitDialog.show();
	}

}
