/*
 * Loads images from URLs into ImageViews without blocking the UI thread. A hit in the shared LRU
 * cache is shown at once. On a miss, one of three pool threads downloads and decodes the image,
 * caches it and posts it to the main looper. The requests map holds the last URL asked for each
 * view, and a finished download is shown only if it still matches, so a recycled list row does not
 * show a stale image.
 */
package com.alnovan.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片到ImageView
 */
public class ImageLoaderHelper {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// 已加载的图片
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 每个ImageView最后一次要显示的url，列表复用View时旧的结果不再显示
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * 在后台线程加载url的图片，加载完成后在UI线程显示；url为空时不改变ImageView（如首页补位的商品）
	 */
	public static void displayImage(final String url, final ImageView imageView) {
		if (url == null || url.equals("")) {
			synchronized (requests) {
				// Removing the entry makes any download still running for this view skip showing
				// its result.
				requests.remove(imageView);
			}
			return;
		}
		Bitmap cached = cache.get(url);
		synchronized (requests) {
			// Recorded before the cache check, so a cache hit also overrides an earlier download
			// still pending for this view.
			requests.put(imageView, url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed load is neither cached nor shown, so a later call tries it again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requests) {
							// Runs on the main thread. If the view's URL has changed or been
							// cleared since the request, the view keeps its current image.
							if (!url.equals(requests.get(imageView))) {
								return;
							}
						}
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
