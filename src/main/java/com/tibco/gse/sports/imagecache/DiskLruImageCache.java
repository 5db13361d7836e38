package com.tibco.gse.sports.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jakewharton.disklrucache.DiskLruCache;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.util.ImageUtil;
import com.tibco.gse.sports.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk LRU cache
 */
public class DiskLruImageCache {
	/**
	 * Singleton around DiskLruCache. Entries are named by the MD5 of the image URL, one value per
	 * entry.
	 */
	private AppApplication mAppContext;
	private DiskLruCache mDiskCache;
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private int mCompressQuality = 80;
	private static final int APP_VERSION = 1;
	private static final int VALUE_COUNT = 1;
	private final int IO_BUFFER_SIZE = 4 * 1024;

	private static DiskLruImageCache mInstance = new DiskLruImageCache();
	
	// 在磁盘中占用的最多大小
	private final int DISK_CACHE_SIZE = 1024 * 1024 * 100; // 100MB
	
	private DiskLruImageCache() {
		mAppContext = AppApplication.getInstance();
		try {
			mDiskCache = DiskLruCache.open(getDiskCacheDir(), APP_VERSION,
					VALUE_COUNT, DISK_CACHE_SIZE);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private void reopenDiskCache() {
		try {
			mDiskCache = DiskLruCache.open(getDiskCacheDir(), APP_VERSION,
					VALUE_COUNT, DISK_CACHE_SIZE);
		} catch (final IOException e) {
			mDiskCache = null;
			e.printStackTrace();
		}
	}
	
	public static DiskLruImageCache getInstance() {
		// Another instance is created here after closeDiskCache has cleared mInstance.
		if(mInstance == null){
			mInstance = new DiskLruImageCache();
		}
		return mInstance;
	}

	/**
	 * Write bitmap to file
	 * 
	 * @param bitmap
	 * @param editor
	 * @return true - if the bitmap is written successfully
	 * @throws IOException
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
			throws IOException {
		OutputStream out = null;
		try {
			// The buffer is sized to the bitmap's byte size. The stream is closed even when
			// compress throws.
			out = new BufferedOutputStream(editor.newOutputStream(0),
					ImageUtil.getBitmapSize(bitmap));
			return bitmap.compress(mCompressFormat, mCompressQuality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Create a unique disk cache directory for all application
	 * 
	 * @return a file represents the disk cache directory
	 */
	private File getDiskCacheDir() {
		String cacheFilePath = getDiskCacheDirectory();
		File outFile = new File(cacheFilePath);
		outFile.mkdirs(); 
		return outFile;
	}
	
	private String getDiskCacheDirectory() {
		return FileCache.getImageCacheDirectory(mAppContext);
	}

	/**
	 * return the MD5 value of the given url as the file name of image's
	 * 
	 * @param imageUrl
	 * @return
	 */
	private String getFileNameForKey(String imageUrl) {
		// Hashing turns any URL into a fixed-length name that is safe to use as a file name.
		return StringUtil.getMD5Str(imageUrl);
	}

	/**
	 * Cache to disk
	 * 
	 * @param key
	 *            the image url, which is used as key in LRU cache
	 * @param data
	 *            the bitmap to be cached
	 */
	public void cacheToDisk(String key, Bitmap data) {
		// Existing entries are never rewritten, even with different bitmap data.
		if (mDiskCache == null || containsInDisk(key)) {
			// if the bitmap exist in disk, do nothing
			return;
		}
		// Any URL containing ".png" is stored as PNG at quality 100. Every other URL is stored as
		// JPEG at 80. These settings are kept in shared fields until the next call.
		setBitmapCompressFormat(key);
		DiskLruCache.Editor editor = null;
		try {
			editor = mDiskCache.edit(getFileNameForKey(key));
			// A null editor means no edit was granted, so nothing is written.
			if (editor != null) {
				if (writeBitmapToFile(data, editor)) {
					// The cache is flushed before commit. A failed compress aborts the edit, so no
					// partial entry remains.
					mDiskCache.flush();
					editor.commit();
				} else {
					editor.abort();
				}
			}
		} catch (IOException e) {
			if (editor != null) {
				try {
					editor.abort();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Check if the specified key exsits in disk LRU cache<br>
	 * During execute this method, a snapshot is created, thus, remember to
	 * close the snapshot once it is not used
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsInDisk(String key) {
		if (mDiskCache == null) {
			return false;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(getFileNameForKey(key));
			return snapshot != null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The snapshot is closed on every path, including the true return.
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return false;
	}

	/**
	 * Read data from disk, if there is no such data in disk cache, return null
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmap(String key) {
		// Returns null on a miss, a missing stream, a decode failure or an IOException.
		if (mDiskCache == null) {
			return null;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(getFileNameForKey(key));
			Bitmap bitmap = null;
			if (snapshot != null) {
				InputStream in = snapshot.getInputStream(0);
				if (in != null) {
					BufferedInputStream buffIn = new BufferedInputStream(in,
							IO_BUFFER_SIZE);
					bitmap = BitmapFactory.decodeStream(buffIn);
				}
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return null;
	}

	private void setBitmapCompressFormat(String key) {
		if (key.contains(".png")) {
			mCompressFormat = Bitmap.CompressFormat.PNG;
			mCompressQuality = 100;
		} else {
			mCompressFormat = Bitmap.CompressFormat.JPEG;
			mCompressQuality = 80;
		}
	}
	
	public void clearCache(){
		try {
            // Unlike clearDiskCache, this prints IOException instead of ignoring it.
            if (mDiskCache != null) {
                mDiskCache.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        reopenDiskCache();
	}
	
	/**
	 * call it when application is to be closed
	 */
	public synchronized void closeDiskCache() {
		try {
			if (mDiskCache != null) {
				mDiskCache.flush();
				mDiskCache.close();
			}
		} catch (final IOException e) {
		} finally {
			// mInstance is cleared even if closing fails. Code still holding the old instance
			// keeps a closed cache.
			mInstance = null;
		}
	}
	
	public File getCacheFolder() {
		return mDiskCache == null ? getDiskCacheDir() : mDiskCache.getDirectory();
	}
	
	public void clearDiskCache(){
		try {
			if (mDiskCache != null) {
				mDiskCache.delete();
			}
		} catch (final IOException e) {
		}
		reopenDiskCache();
	}
	
	public synchronized String getFilePathInDisk(String imageUrl){
		String fileName = getFileNameForKey(imageUrl);
		// The file name is appended to the directory string with nothing in between, so that
		// string must end with a separator. DiskLruCache keeps value 0 of an entry in <key>.0.
		String filePath = getDiskCacheDirectory() + fileName + ".0";
		
		File file = new File(filePath);
		if (!file.exists()) {
			filePath = null;
		} 
		
		return filePath;
	}
	
	public synchronized Uri getFileUriInDisk(String imageUrl){
		String fileName = getFileNameForKey(imageUrl);
		String filePath = getDiskCacheDirectory() + fileName + ".0";
		
		File file = new File(filePath);
		if (file.exists()) {
			return Uri.fromFile(file);
		} else {
			return null;
		}
	}
	
	public boolean isDiskCacheClosed(){
		return mDiskCache == null || mDiskCache.isClosed();
	}

}
