/*
 * Loads device images through an LRU memory cache keyed by local path, a JPEG file under
 * AppConfig.imageDir named after the image id, and the network. load() returns any cached bitmap
 * at once and queues a LoadTask on the workers pool. That task decodes or downloads, posts to a
 * CallbackHandler and queues a DownloadTask on diskWorkers to check the MD5 and refresh the file.
 * Later results reach callers only through the callback, on the thread that called load.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v4.util.LruCache;

import com.solrinor.util.AppConfig;
import com.solrinor.util.FileMd5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private String logTag = ImageLoader.class.getSimpleName();
	private static ImageLoader instance = new ImageLoader();

	private LruCache<String, Bitmap> memoryCache;
	//需要用到两个线程池
	private ExecutorService workers = Executors.newFixedThreadPool(1);
	/**
	 * Each pool has one thread, so loads run one at a time in submission order and MD5 checks
	 * queue separately without holding them up.
	 */
	ExecutorService diskWorkers = Executors.newFixedThreadPool(1);

	public static ImageLoader getInstance() {
		return instance;
	}
	
	
	public static void setInstance(ImageLoader instances){
		instance = instances;
	}
	
	private ImageLoader() {
		// Sizes are in kilobytes to match BitmapLruCache.sizeOf; with 256 MB of heap the cache
		// holds 16384 KB.
		final int MAXMEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);// 最大可利用内存空间
		final int cacheSize = MAXMEMORY / 16;	 
		memoryCache = new BitmapLruCache(this, cacheSize);  
	}

	public synchronized Bitmap load(String imageId,String url,ImageLoadCallback callback){
		return load(imageId, url, null, callback);
	}
	
	/**
	 * 1.先读取缓存 2.下载文件 3.检查是否需要下载 4.检查是否需要更新图片
	 * @param imageId 自定义图片的唯一标识
	 * @param url 图片的地址
	 * @param size 欲生成的图片的大小
	 * @param callback 回调机制，在异步完成后，执行回调，更新UI
	 */

	
	public Bitmap load(String imageId,String url, Point size,ImageLoadCallback callback){
		String localPath = AppConfig.imageDir+imageId+".jpg";//本地存储路径
		String fileName = imageId+".jpg";
		
		//先从内存缓存找，如果有，显示，如果没有，返回null
		Bitmap cachedBitmap = getCached(localPath);
			
		String md5 = "";
		if(url.split("\\?").length==2){
			md5 = url.split("\\?")[1].replace("md5=", "");
		}
	
		// Created here so its messages are handled on the calling thread's Looper.
		final CallbackHandler handler = new CallbackHandler(this, callback, localPath);
		
		workers.execute(new LoadTask(this, cachedBitmap,localPath,url,fileName,handler,md5));
		
		return cachedBitmap;
	}

	/**
	 * 根据url下载bitmap
	 */
	final Bitmap downloadBitmap(String path) {
		// Returns null if the URL is malformed, the connection fails or the data cannot be
		// decoded; errors are only printed.
		Bitmap bitmap = null;

		try {
			URL url = new URL(path);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 根据本地的时候MD5是否更改，判断是否需要重新下载图片
	 */
	boolean needsDownload(String url,String fileName,String md5) {
		// Returns true whenever a fetch was attempted, even a failed one, and false when both MD5s
		// are non-empty and equal or when computing the file MD5 throws IOException.
		boolean t=false;
		try {
			// 返回与入参相对应的 MD5 值  
			String originalMd5 = FileMd5Util.computeFileMd5(cacheFile(fileName));
			
			//本地已经存在对应的文件了,而且md5值一样的时候不需要下载
			if(!originalMd5.equals("")&&!md5.equals("")&&md5.equals(originalMd5)){
				t=false;//不需要下载
			}else{
				try {
					downloadFile(url,fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				t=true;//需要下载
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return t;
	}

	private File cacheFile(String fileName) {
		String FILE_PATH = AppConfig.imageDir+fileName;
		return new File(FILE_PATH);
	}

	void downloadFile(String url,String fileName) {
		try {
			URL Url = new URL(url);
			URLConnection conn = Url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();

			byte[] b = new byte[1024];
			OutputStream os = null;
			// Creates the image folder if needed and streams the response into it in 1 KB chunks;
			// failures are printed, not thrown.
			File file = new File(AppConfig.imageDir);
			if(!file.exists()){
				file.mkdirs();
			}
			os = new FileOutputStream(file.getPath()+File.separator
					+ fileName);// 存放的路径
			while (true) {
				int read = is.read(b);
				if (read == -1)
					break;
				os.write(b, 0, read);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cacheIfAbsent(String localFilePath, Bitmap bitmap) {
		Bitmap cached = getCached(localFilePath);
		// Never overwrites an existing entry and never stores null.
		if (cached == null && bitmap != null) {
			cache(localFilePath, bitmap);
		}
	}

	public void cache(String localFilePath, Bitmap bitmap) {
		if (bitmap != null) {
			memoryCache.put(localFilePath, bitmap);
		}
	}

	private Bitmap getCached(String localFilePath) {
		return memoryCache.get(localFilePath);
	}

	Bitmap decodeSampled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = 10;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap loadFull(String localFilePath) {
		Bitmap cached = getCached(localFilePath);
		if (cached == null) {
			// The queued task runs on another thread, so this second lookup may still be null and
			// callers must ask again later.
			workers.execute(new ImageFileDecodeTask(this, localFilePath));
			cached = getCached(localFilePath);
		}
		return cached;
	}

	public Bitmap loadSampled(String localFilePath) {
		Bitmap cached = getCached(localFilePath);
		if (cached == null) {
			// Same pattern as loadFull; SampledDecodeTask stores its result under this same path.
			workers.execute(new SampledDecodeTask(this, localFilePath));
			cached = getCached(localFilePath);
		}
		return cached;
	}

	
	
	
	
	public static interface ImageLoadCallback{
		void onImageLoaded(Bitmap bitmap,String localFilePath);
	}
}
