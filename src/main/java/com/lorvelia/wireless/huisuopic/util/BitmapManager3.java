/*
 * Loads bitmaps for WallterImageView items through one shared instance. queueJob serves a bitmap
 * from the LruCache; otherwise it records the URL and view and submits a Myrun to the pool. Myrun
 * skips views far from the ScrollView's offset, and otherwise reads the bitmap from a disk file or
 * the network and posts it to a Handler, which saves it, caches it and sets it on the view.
 * getinstance must run before any job, and setScrollView must be called before any Myrun runs.
 */
package com.lorvelia.wireless.huisuopic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ScrollView;

import com.lorvelia.wireless.huisuopic.To8toApplication;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.WebUtils;
import com.lorvelia.wireless.huisuopic.view.WallterImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapManager3 {

    public Bitmap placeholder;
    public static LruCache<String, Bitmap> mLruCache;
    public static Map<String, WallterImageView> cache;
    /**
     * Holds the URLs submitted and not yet finished, in submit order, so index 0 is the oldest;
     * both pool threads and the Handler's thread change it.
     */
    public static List<String> urls;
    private static ThreadPoolExecutor executor;
    private static boolean sdcardisok;
    private ScrollView mScrollView;

    public ScrollView getmScrollView() {
        return mScrollView;
    }

    public void setScrollView(ScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }

    public static void init(int n, Context context) {
        urls = Collections.synchronizedList(new ArrayList<String>());
        cache = Collections
                .synchronizedMap(new LinkedHashMap<String, WallterImageView>());
        sdcardisok = sdcardisok();
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        Log.i("osme", "memClass:" + memClass);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize =   memClass * 1024 * 1024 / 8;

        // The limit is in bytes because sizeOf counts bytes: a memory class of 64 gives 64 * 1024
        // * 1024 / 8 = 8,388,608. The int product overflows from a memory class of 2048 upward.
        mLruCache = new LruCache<String, Bitmap>(
                cacheSize) {

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                Log.i("osme", "remove:::" + oldValue);
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

        };

        BlockingQueue<Runnable> workruners = new LinkedBlockingQueue<Runnable>();
        // With an unbounded queue, the pool never grows past its single core thread, so jobs run
        // one at a time in submit order, and the rejection handler is reached only for a submit
        // made after shutdown.
        executor = new ThreadPoolExecutor(1, 5, 100, TimeUnit.SECONDS,
                workruners, new ThreadPoolExecutor.DiscardOldestPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // The oldest tracked URL is dropped and its registered view is told to release its
                // bitmap; when urls is empty, get(0) throws IndexOutOfBoundsException.
                String ul = urls.get(0);
                if (cache.containsKey(ul)) {
                    cache.get(ul).releasebitmap();
                }
                urls.remove(0);
                super.rejectedExecution(r, e);
            }
        });

    }


    private static BitmapManager3 instance;

    public static BitmapManager3 getinstance(int n, Context context) {
        if (instance == null) {
            init(n, context);
            instance = new BitmapManager3();
        }
        return instance;
    }

    private BitmapManager3() {

    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so queueJob must run on a
     * thread that has one, where the bitmap is later set on the view.
     */
    public void queueJob(final String url, final WallterImageView imageView) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A failed load posts a null bitmap, which is ignored; the view stays unloaded and
                // the URL untracked, so a later call can retry.
                if (msg.obj != null) {
                    if (msg.obj != null) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        ToolUtil.savetosdcard(url, bitmap);
                        mLruCache.put(url, bitmap);
                        imageView.setbitmap(bitmap);
                        imageView.setHasloaded(true);
                        urls.remove(url);
                    }
                }
            }
        };

        try {
            if (mLruCache.get(url) != null) {
                imageView.setbitmap(mLruCache.get(url));
                imageView.setHasloaded(true);

            } else {
                // urls works as the in-flight set: a URL already pending is not submitted again,
                // even for a different view, and that second view gets no bitmap from this job.
                if (!urls.contains(url)) {
                    if (!cache.containsKey(url)) {
                        cache.put(url, imageView);
                    }

                    urls.add(url);
                    executor.submit(new Myrun(handler, url, imageView));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBitmap(String url, WallterImageView imageView) {
        if (urls.contains(url)) {
            Log.i("osme", "\u95ba\u581d\ue63b\u9421\u3129\u5d37\u986d\u6394\u7a97" + url);
        } else {
            queueJob(url, imageView);

        }
    }

    private Bitmap downloadBitmap(String url) {
        return getbitmap(url);
    }

    public static boolean sdcardisok() {
        boolean issdissok = false;
        boolean dis = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (dis) {
            issdissok = true;
        }
        return issdissok;
    }

    /**
     * The cache file name is the text after the last '/', so .../a/b.jpg maps to cachfile/b.jpg.
     * Both branches build the same path, so any query string stays in the name.
     */
    public Bitmap getbitmap(String url) {
        Bitmap bitmap = null;
        File file;
        if (!url.contains("?")) {
            String path = To8toApplication.cachfile.getPath() + "/"
                    + url.substring(url.lastIndexOf("/") + 1, url.length());
            file = new File(path);
        } else {
            file = new File(To8toApplication.cachfile.getPath()
                    + "/"
                    + url.substring(url.lastIndexOf("/") + 1,
                    url.length()));
        }
        // Cached file on disk is used first, otherwise fetched from the network
        if (file.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
            }
        } else {

            bitmap = WebUtils.getbitmap(url);

        }
        return bitmap;
    }

    /**
     * 回收
     */
    public void recycle() {
        // Queued jobs are removed first, so that shutdown lets only the running job finish. The
        // static caches are kept, and init replaces them on the next getinstance.
        BlockingQueue<Runnable> b = executor.getQueue();
        while (!b.isEmpty()) {
            b.remove();
        }
        executor.shutdown();

        instance = null;
    }

    class Myrun implements Runnable {
        int height;
        int width;
        String url;
        private Handler handler;
        WallterImageView imgview;

        public Myrun(Handler handler, String url, WallterImageView img) {
            super();
            this.handler = handler;
            this.url = url;
            this.imgview = img;
        }

        @Override
        public void run() {
            // Runs on a pool thread and needs setScrollView to have been called first. Only views
            // from one screen above to two screens below the offset load; with a height of 800 and
            // a scroll of 1000, that is y from 200 to 2600.
            int scrolly = mScrollView.getScrollY();
            // Skip images that are far outside the visible scroll area
            if (imgview.getY() < scrolly - Config.screenheight || imgview.getY() > Config.screenheight * 2 + scrolly) {
                urls.remove(url);
                cache.remove(url);
                imgview.setIsloading(false);
            } else {
                imgview.setIsloading(true);
                Bitmap bmp = downloadBitmap(url);
                Message message = Message.obtain();
                message.obj = bmp;
                urls.remove(url);
                cache.remove(url);
                imgview.setIsloading(false);
                handler.sendMessage(message);
            }
        }

    }
}
