/*
 * First stage of an image load, run on the workers pool. With external storage mounted, it keeps
 * the bitmap load() found in the cache, or else decodes the local file, downloading it first when
 * decoding fails. It then posts and caches that result and always queues a DownloadTask for the
 * MD5 check. Without storage it decodes straight from the network and skips the disk and MD5
 * steps.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

class LoadTask implements Runnable {

	final ImageLoader owner;
	private final Bitmap cached;
	private final String localPath;
	private final String url;
	private final String fileName;
	private final String md5;
	private final Handler handler;

	LoadTask(ImageLoader owner, Bitmap cached, String localPath,String url,String fileName,Handler handler,String md5) {
		this.owner=owner;
		this.cached = cached;
		this.localPath = localPath;
		this.url = url;
		this.fileName = fileName;
		this.handler = handler;
		this.md5 = md5;
	}

	@Override
	public void run() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//检验SD卡是否存在
			if(cached==null){//如果缓存为null，立即生成图片显示用户
				Bitmap tmp = BitmapFactory.decodeFile(localPath);
				
				if(tmp==null){
					//下载的网络图片保存到SD卡
					owner.downloadFile(url,fileName);
					tmp = BitmapFactory.decodeFile(localPath);
				}
				
				final Message message = handler.obtainMessage();
				message.obj = tmp;
				handler.sendMessage(message);
				owner.cacheIfAbsent(localPath, tmp);
			}
			
			// Queued even after a cache hit, so a changed image on the server is still picked up.
			owner.diskWorkers.execute(new DownloadTask(this,url,fileName,md5,localPath,handler));
			
		}else{
			//如果SD卡不存在，直接从网络上下载
			Bitmap tmp = owner.downloadBitmap(url);
			
			final Message message = handler.obtainMessage();
			message.obj = tmp;
			handler.sendMessage(message);
			owner.cacheIfAbsent(localPath, tmp);
		}
	}
}
