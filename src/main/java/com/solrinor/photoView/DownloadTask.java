/*
 * Second stage of a load, run on the disk pool: needsDownload refetches the file unless its MD5
 * matches the one taken from the URL. When a fetch happened, the file is decoded and sent to the
 * handler, so the view updates a second time. The memory cache keeps any bitmap it already had for
 * that path.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

class DownloadTask implements Runnable{
	final LoadTask loadTask;
	private final String url;
	private final String fileName;
	private final String md5;
	private final Handler handler;
	private final String localPath;
	

	DownloadTask(final LoadTask loadTask,String url,String fileName,String md5,String localPath,Handler handler) {
		this.loadTask = loadTask;
		this.url = url;
		this.fileName = fileName;
		this.md5 = md5;
		this.localPath = localPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean b = loadTask.owner.needsDownload(url, fileName, md5);
		
		//URL地址的MD5与下载到本地的MD5不相等的时候需要重新下载
		if(b){
			Bitmap localBitmap = BitmapFactory.decodeFile(localPath);
			final Message message = handler.obtainMessage();
			message.obj = localBitmap;
			handler.sendMessage(message);
			loadTask.owner.cacheIfAbsent(localPath, localBitmap);
		}
	}
}
