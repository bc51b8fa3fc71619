/*
 * Keeps two process-wide, two-level in-memory caches keyed by string: one holds Bitmap values and
 * the other holds String values. Each first level is an access-ordered LinkedHashMap. Once it
 * holds more than 15 entries, it pushes its least recently used entry into a ConcurrentHashMap of
 * SoftReference values, where the garbage collector may reclaim it. Lookups check the first level
 * under a lock on that map, then check the soft level, and drop soft keys whose referent has been
 * cleared. The soft maps are private and filled only by eviction, and a soft hit is returned
 * without being moved back.
 */
package com.privolix.ui.widget;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCacheInMemory {

	/**
	 * 图片缓存的最大数量
	 */
	private static int HARD_CACHE_CAPACITY = 30;

	private static final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * 图片二级缓存，由于高速缓存呈满，非在用对象（Bitmap）将一级缓存拖入二级缓存
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * 图片一级缓存，手机内存为依托<br/>
	 * LinkedHashMap(初始容量, 初始容量达到最大时再次放入值的增长系数，true为采用LRU算法线性排序)
	 * <br/>
	 * LRU-最近最少使用 算法（Least Recently Used）<br/>
	 * 当缓存满时，会优先淘汰那些最近最少使用的缓存对象。<br/>
	 * 采用LRU算法的LinkedHashMap，链表按访问顺序排序，调用get/put方法将成功访问的元素移动到链表的末尾，<br/>
	 * 每次操作都会访问链表的头尾节点，所以在多线程的情况下会出现线程冲突。
	 */
	public static final HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {

		/**
		 * id用来验证版本的一致性
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 覆写该方法用于删除LRU最少访问元素
		 */
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			boolean mustrm = false;
			// Runs after each put. With a capacity of 30 the limit is 15, so putting a 16th
			// distinct key copies the least recently accessed entry into the soft cache, and
			// returning true removes it, leaving 15.
			if (this.size() > HARD_CACHE_CAPACITY / 2) {
				mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				mustrm = true;
			}
			return mustrm;
		}
	};

	/**
	 * 字符串缓存的最大数量
	 */
	private static int CACHE_IN_MEMORY_NUM = 30;

	/**
	 * 字符串二级缓存，由于高速缓存呈满，非在用对象（String）将一级缓存拖入二级缓存
	 */
	private static final ConcurrentHashMap<String, SoftReference<String>> mSoftStringCache = new ConcurrentHashMap<String, SoftReference<String>>(
			CACHE_IN_MEMORY_NUM / 2);

	/**
	 * 字符串一级缓存，手机内存为依托<br/>
	 * LinkedHashMap(初始容量, 初始容量达到最大时再次放入值的增长系数，true为采用LRU算法线性排序)
	 * <br/>
	 * LRU-最近最少使用 算法（Least Recently Used）<br/>
	 * 当缓存满时，会优先淘汰那些最近最少使用的缓存对象。<br/>
	 * 采用LRU算法的LinkedHashMap，链表按访问顺序排序，调用get/put方法将成功访问的元素移动到链表的末尾，<br/>
	 * 每次操作都会访问链表的头尾节点，所以在多线程的情况下会出现线程冲突。
	 */
	public static final HashMap<String, String> mHardStringCache = new LinkedHashMap<String, String>(
			CACHE_IN_MEMORY_NUM / 2, 0.75f, true) {

		/**
		 * id用来验证版本的一致性
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 覆写该方法用于删除LRU最少访问元素
		 */
		protected boolean removeEldestEntry(
				Map.Entry<String, String> eldest) {
			boolean mustrm = false;
			// The limit is taken from HARD_CACHE_CAPACITY rather than CACHE_IN_MEMORY_NUM; both
			// are 30 here, so this map also spills once it passes 15 entries.
			if (this.size() > HARD_CACHE_CAPACITY / 2) {
				mSoftStringCache.put(eldest.getKey(),
						new SoftReference<String>(eldest.getValue()));
				mustrm = true;
			}
			return mustrm;
		}
	};

	/**
	 * 获取缓存中的图片<br/>
	 * 先查找一级缓存，再查找二级缓存
	 * 
	 * @param url
	 *            目标定位地址
	 * @return 图片缓存对象
	 */
	public static Bitmap getBitmapFromCache(String url) {

		// 先从一级缓存中查找，以快速拿出手机内存中的图片
		synchronized (mHardBitmapCache) {
			// In access-order mode get itself relinks the entry, so the read stays inside the
			// lock, and any other code touching this map needs the same lock.
			final Bitmap bitmap = mHardBitmapCache.get(url);
			if (bitmap != null) {
				// 存在则移动该元素到链表尾，此时是LRU
				mHardBitmapCache.remove(url);
				// Removing and re-putting the same key leaves the size where it was, so this put
				// never triggers an eviction.
				mHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}

		// 若一级缓存没有找到图片，故从二级缓存中查找
		SoftReference<Bitmap> bitmapsoftreference = mSoftBitmapCache.get(url);
		if (bitmapsoftreference != null) {
			// 存在则将其从软引用中提出
			Bitmap softbitmap = bitmapsoftreference.get();
			// A null referent means the collector reclaimed the bitmap, so the key is removed
			// below to keep dead entries out of the soft map.
			if (softbitmap != null) {
				return softbitmap;
			}
			// 无可用内容则清除该URL的键信息
			mSoftBitmapCache.remove(url);
		}

		return null;
	}

	/**
	 * 获取缓存中的字符串
	 * 
	 * @param uniqueIndex
	 *            字符串索引
	 * @return 缓存中存在则返回不存在则为null
	 */
	public static String getStringFromCache(String uniqueIndex) {
		// 先从一级缓存中查找，以快速拿出手机内存中的字符串
		synchronized (mHardStringCache) {
			String string = mHardStringCache.get(uniqueIndex);
			if (string != null) {
				// 存在则移动该元素到链表尾，此时是LRU
				mHardStringCache.remove(uniqueIndex);
				mHardStringCache.put(uniqueIndex, string);
				return string;
			}
		}

		// 若一级缓存没有找到字符串，故从二级缓存中查找
		SoftReference<String> stringsoftreference = mSoftStringCache
				.get(uniqueIndex);
		if (stringsoftreference != null) {
			// 存在则将其从软引用中提出
			String softstring = stringsoftreference.get();
			// Like the bitmap path, a soft hit is returned as is and is not put back into the
			// first-level map.
			if (softstring != null) {
				return softstring;
			}
			// 无可用内容则清除该索引的键信息
			mSoftStringCache.remove(uniqueIndex);
		}

		return null;
	}

}
