/*
 * Supplies video thumbnails and decoded images from an LRU memory cache keyed by file path and
 * sized in kilobytes, filling misses on a single worker thread. load() returns a cached bitmap or
 * null; on a miss it queues a BitmapLoadTask that reports through a ThumbnailHandler to the
 * caller's thread. loadFull and loadSampled also return the cached bitmap or null, and on a miss
 * they queue decode tasks without taking a callback.
 */
package com.solrinor.photoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
	private final String logTag = ThumbnailLoader.class.getSimpleName();
	private static ThumbnailLoader instance = new ThumbnailLoader();

	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService worker = Executors.newFixedThreadPool(1);

	
	public static ThumbnailLoader getInstance() {
		return instance;
	}

	private ThumbnailLoader() {
		final int MAXMEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);// 最大可利用内存空间
		// Same sizing as ImageLoader: one sixteenth of the heap, in kilobytes.
		final int cacheSize = MAXMEMORY / 16;
		memoryCache = new ThumbnailLruCache(this, cacheSize); 
	}

	
	/**
	 * 先显示内存中的缓存，没有就从本地或者视频源获取
	 */
	public Bitmap load(String videoPath, ThumbnailCallback callback,Context Context){
		return load(videoPath, null, callback);
	}

	private Bitmap load(String videoPath, Point size,ThumbnailCallback callback) {
		Bitmap cachedBitmap = getCached(videoPath);
		// Built even on a cache hit but handed to a task only on a miss; it binds to the calling
		// thread's Looper.
		final ThumbnailHandler urlImageViewHanlder = new ThumbnailHandler(this, callback, videoPath);
		//如果还没加载得到，发送异步获取缩略图
		if(cachedBitmap==null){

			worker.execute(new BitmapLoadTask(this, videoPath, size,urlImageViewHanlder));
		}
		
		return cachedBitmap;
	}

	/**
	 * 创建本地视频缩略图并，压缩到和普通图片相同的大小，并且返回
	 * @param path 视频文件路径
	 */
	final Bitmap createVideoThumbnail(String path) {
		Bitmap bitmap = null;
     	//android SDK中提供了获取视频缩略图的方法：ThumbnailUtils，使用它很简单  
        bitmap = ThumbnailUtils.createVideoThumbnail(  
               path, 3);
        
        // Scales and crops the frame to 96x96; OPTIONS_RECYCLE_INPUT recycles the larger source
        // bitmap, so only the result may be used afterwards.
        bitmap =ThumbnailUtils.extractThumbnail(bitmap, 96, 96,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        
        path.replace(".mp4", "temp.png");
        
		return bitmap;
	}
	
	final void saveThumbnail(String path, Bitmap bitmap) {
		OutputStream os = null;
		try {
			File file = new File(path);
			// createNewFile returns false when the file already exists, so an existing thumbnail
			// is never overwritten.
			if (!file.createNewFile()) {
				return;
			}
			os = new FileOutputStream(file);
            // With a null bitmap the newly created file stays empty.
            if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 75, os);
			}
		} catch (FileNotFoundException e) {
			Log.w(logTag, e);
		} catch (IOException e) {
			Log.w(logTag, e);
		} finally {
			// Close failures are ignored; other I/O errors are logged and the method returns
			// normally.
			if (os != null) {
				try {
					os.close();
				} catch (Throwable e) {
				}
			}
		}
	}
	
	final void cacheIfAbsent(String imageUri, Bitmap bitmap) {
		Bitmap cached = getCached(imageUri);
		// Entries are never replaced and null is never stored.
		if (cached == null && bitmap != null) {
			memoryCache.put(imageUri, bitmap);
		}
	}

	private Bitmap getCached(String imageUri) {
		return memoryCache.get(imageUri);
	}

	Bitmap decodeSampled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// The options from the bounds pass are reused, so the second decode allocates pixels
		// subsampled by 10.
		options.inSampleSize = 10;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 内存中加载图片，没有则异步通过FileDecodeTask线程加载
	 */
	public Bitmap loadFull(String path) {
		Bitmap cached = getCached(path);
		if (cached == null) {
			// The task runs asynchronously, so this second lookup may still miss and callers must
			// ask again later.
			worker.execute(new FileDecodeTask(this, path));
			cached = getCached(path);
		}
		return cached;
	}
	
	/**
	 * 内存中加载图片，没有则异步通过ThumbnailLoadTask线程加载
	 */
	public Bitmap loadSampled(String path) {
		Bitmap cached = getCached(path);
		if (cached == null) {
			worker.execute(new ThumbnailLoadTask(this, path));
			cached = getCached(path);
		}
		return cached;
	}
	
	
	public static interface ThumbnailCallback {
		void onThumbnailLoaded(Bitmap bitmap,String localFilePath);
	}
}
