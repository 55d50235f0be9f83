/*
 * Shows a full-screen, swipeable pager of effect images and lets the user like the current one,
 * share it, open the free design request page or go back. onCreate chooses the list to show from
 * the "from" extra: the application-wide list when it is 1, otherwise the stored favourites. It
 * then builds an ImageFetcher whose cache is sized from the screen, and moves the pager to the
 * "index" extra. Like state comes from collectXiaoguotus, an in-memory list of favourites that
 * contain, addcollect and deletecollect keep in step with the ShouCangutile store. selectxiaoguotu
 * follows the selected page and is the item the share and like buttons act on, while the fetcher's
 * loading and cache are tied to onResume, onPause and onDestroy.
 */
package com.lorvelia.wireless.huisuopic;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.wireless.huisuo.db.ShouCangutile;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a {@link ViewPager} of images within a fixed set by using the
 * {@link ImagePagerAdapter}.
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE = "extra_image";

    /**
     * Directory name given to ImageCacheParams for this activity's image cache.
     */
    private static final String IMAGE_CACHE_DIR = "images";
    private ImagePagerAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private ViewPager mPager;
    private ShouCangutile mShouCangutile;
    /**
     * Favourites used for like checks; it is a separate ArrayList, so every change made here must
     * also reach the store, as addcollect and deletecollect do.
     */
    private List<Xiaoguotu> collectXiaoguotus;
    /**
     * The list the pager pages through; which source it holds depends on the "from" extra read in
     * onCreate.
     */
    private List<Xiaoguotu> currentXiaoguotus;
    private ImageView likeimg;
    /**
     * Start page from the "index" extra; it indexes currentXiaoguotus directly, so it must be
     * below that list's size.
     */
    int selectpostion;
    private View shenqing;
    private View goup;
    private View share;
    private View changelike;

    private TextView liketextview;
    /**
     * Item on the selected page; set in onCreate, updated by onPageSelected, and read by the share
     * and like handlers.
     */
    private Xiaoguotu selectxiaoguotu;
    /**
     * Value of the "shoucang" extra, 0 when absent; when it equals 1 the like button does nothing.
     */
    private int shoucang = 0;
    private int From;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager); // inflate and set our
                                                     // layout view
        // Fetch screen height and width, to use as our max size when loading
        // images as this
        // activity runs full screen
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        // For a 1080x1920 display the larger side is 1920, so longest becomes 1920 / 2 = 960, the
        // size passed to the fetcher.
        final int width = displayMetrics.widthPixels;

        // For this sample we'll use half of the longest width to resize our
        // images. As the
        // image scaling ensures the image is larger than this, we should be
        // left with a
        // resolution that is appropriate for both portrait and landscape. For
        // best image quality
        // we shouldn't divide by 2, but this will use more memory and require a
        // larger memory
        // cache.
        final int longest = (height > width ? height : width) / 2;

        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(this, 0.25f); // Set memory cache to
                                                         // 25% of app memory

        // The ImageFetcher takes care of loading images into our ImageView
        // children asynchronously
        mImageFetcher = new ImageFetcher(this, longest);
        // Attaches the cache described by cacheParams through the support fragment manager; share
        // later builds a file path under ImageCache.ImageCacheParams.diskCacheDir.
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(false);
        mShouCangutile = new ShouCangutile(this);
        collectXiaoguotus = new ArrayList<Xiaoguotu>();
        // addAll puts the stored favourites into a new list owned by this activity, which the like
        // handlers then edit alongside the store.
        collectXiaoguotus.addAll(mShouCangutile.get());

        // A missing "from" extra defaults to 2, so only an explicit 1 selects the application-wide
        // list; any other value shows the favourites.
        if (getIntent().getIntExtra("from", 2) == 1) {
            currentXiaoguotus = To8toApplication.getInstance().xiaoguotus;

        } else {
            currentXiaoguotus = mShouCangutile.get();
        }
        // Set up ViewPager and backing adapter
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
                currentXiaoguotus);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin((int) getResources().getDimension(
                R.dimen.image_detail_pager_margin));
        // Keeps two pages on each side of the current one alive, so neighbouring images are
        // usually loaded before they are swiped to.
        mPager.setOffscreenPageLimit(2);

        // Set up activity to go full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set the current item based on the extra passed in to this activity

        selectpostion = getIntent().getIntExtra("index", 0);
        // The index must lie within currentXiaoguotus; an out-of-range value makes get throw and
        // onCreate fails.
        selectxiaoguotu = currentXiaoguotus.get(selectpostion);
        shoucang = getIntent().getIntExtra("shoucang", 0);
        likeimg = (ImageView) findViewById(R.id.likeimg);
        liketextview = (TextView) findViewById(R.id.liketextview);

        // On every page change the selected item is re-read and the like icon, label and colour
        // are redrawn from contain(), so the button matches the shown image.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                Log.i("osme", "current:" + arg0);
                selectxiaoguotu = currentXiaoguotus.get(arg0);
                if (contain(selectxiaoguotu)) {
                    likeimg.setBackgroundResource(R.drawable.liked);
                    liketextview.setText("已喜欢");
                    liketextview.setTextColor(getResources().getColor(
                            R.color.liked_text));
                } else {
                    likeimg.setBackgroundResource(R.drawable.nolike);
                    liketextview.setText("喜欢");
                    liketextview.setTextColor(getResources().getColor(
                            R.color.white));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        shenqing = this.findViewById(R.id.shenqing);
        goup = this.findViewById(R.id.goup);
        share = this.findViewById(R.id.share);
        changelike = this.findViewById(R.id.like);
        shenqing.setOnClickListener(this);
        goup.setOnClickListener(this);
        share.setOnClickListener(this);
        changelike.setOnClickListener(this);

        // For a non-zero index the page changes and onPageSelected draws the like state; when the
        // index is 0 the page does not change, so the block below draws it instead.
        mPager.setCurrentItem(selectpostion);

        // Only the icon and text colour are set here; the label text is left as the layout
        // provides it.
        if (selectpostion == 0) {
            if (contain(selectxiaoguotu)) {
                likeimg.setBackgroundResource(R.drawable.liked);
                liketextview.setTextColor(getResources().getColor(
                        R.color.liked_text));
            } else {
                likeimg.setBackgroundResource(R.drawable.nolike);
                liketextview.setTextColor(getResources().getColor(R.color.white));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher's background loads run normally again after a pause.
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks in-progress loads to stop early and writes out pending cache data while the
        // activity is hidden.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cache once the activity is gone; the fetcher should not be used after this.
        mImageFetcher.closeCache();
    }

    /**
     * Exposes the activity's single fetcher so callers holding this activity reuse its cache
     * instead of building another.
     */
    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    /**
     * The main adapter that backs the ViewPager. A subclass of
     * FragmentStatePagerAdapter as there could be a large number of items in
     * the ViewPager and we don't want to retain them all in memory at once but
     * create/destroy them on the fly.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Held by reference from the activity, so getCount and getItem reflect the list's current
         * contents.
         */
        private List<Xiaoguotu> xiaoguotus;

        public ImagePagerAdapter(FragmentManager fm, List<Xiaoguotu> xiaoguotus) {
            super(fm);
            this.xiaoguotus = xiaoguotus;
        }

        @Override
        public int getCount() {
            return xiaoguotus.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new ImageDetailFragment built from the item at that position; the
            // state adapter can destroy and recreate these as the user swipes.
            return ImageDetailFragment.newInstance(xiaoguotus.get(position));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shenqing:
            // Opens the web view activity with a fixed title and page address for the free design
            // request.
            Intent mintent = new Intent(this,ShowWebViewActivity.class);
            mintent.putExtra("title", "申请免费设计");
            mintent.putExtra("url", "http://homedesign.example/mobileapp/freeapply.php?sid=120");
            startActivity(mintent);
            break;
        case R.id.goup:
            // Result code 2 with no data, the same code onBackPressed sets, so the caller sees one
            // result for both ways out.
            setResult(2,null);
            finish();
           break;
        case R.id.share:
            if (selectxiaoguotu != null) {
            	String imgfilename = selectxiaoguotu.getFilename();
    			// Inserts "_t" before the extension, e.g. "/a/b.jpg" becomes "/a/b_t.jpg"; a name
    			// with no extension matches nothing and stays unchanged.
    			imgfilename = imgfilename.replaceFirst("\\.(\\w+)$", "_t.$1");
    			// the shared image is the cached thumbnail file on disk
    			share("在家装图库发现这张效果图，很喜欢，分享给大家", Uri.fromFile(new File(ImageCache.ImageCacheParams.diskCacheDir,
    					ImageCache.hashKeyForDisk("http://pic.homedesign.example" + imgfilename) + ".0")));
            }
            break;
        case R.id.like:
            if (selectxiaoguotu != null) {
                // When shoucang is 1 the button is inert; otherwise it toggles the like state of
                // the shown item.
                if (shoucang != 1) {
                    // Membership is by filename; removal or addition updates both the list and the
                    // store before the button is redrawn to match.
                    if (contain(selectxiaoguotu)) {
                        deletecollect(selectxiaoguotu);
                        likeimg.setBackgroundResource(R.drawable.nolike);
                        liketextview.setText("喜欢");
                        liketextview.setTextColor(getResources().getColor(
                                R.color.white));
                    } else {
                        addcollect(selectxiaoguotu);
                        likeimg.setBackgroundResource(R.drawable.liked);
                        liketextview.setText("已喜欢");
                        liketextview.setTextColor(getResources().getColor(
                                R.color.liked_text));
                    }
                }

            }
            break;
        default:
            ;
        }
    }

    /**
     * Linear search comparing filenames rather than object identity, so an item counts as liked
     * when any favourite has the same filename.
     */
    public boolean contain(Xiaoguotu xiaoguotu) {
        boolean contain = false;
        for (Xiaoguotu x : collectXiaoguotus) {
            if (x.getFilename().equals(xiaoguotu.getFilename())) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Removes only the first favourite with a matching filename; the break right after remove is
     * required because continuing the for-each after a removal makes the iterator throw
     * ConcurrentModificationException.
     */
    public void deletecollect(Xiaoguotu xiaoguotu) {
        for (Xiaoguotu x : collectXiaoguotus) {
            if (x.getFilename().equals(xiaoguotu.getFilename())) {
                collectXiaoguotus.remove(x);
                mShouCangutile.delete(x);
                break;
            }
        }
    }

    /**
     * No duplicate check here; the like handler calls it only after contain() has returned false.
     */
    public void addcollect(Xiaoguotu xiaoguotu) {
        collectXiaoguotus.add(xiaoguotu);
        mShouCangutile.add(xiaoguotu);
    }

    @Override
    public void onBackPressed() {
        // Sets result code 2 before finishing, as the up button does.
        setResult(2,null);
        finish();
        super.onBackPressed();
    }
    
    /**
     * Builds a share chooser from one explicit intent per app that accepts an image send, each
     * carrying the text, the image URI and that app's package; handlers whose package or class
     * name contains "bluetooth" or one of the listed system labels are left out.
     */
    public void share(String shareText, Uri imageUri) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// This plain intent is only used to find which apps can handle an image send; the intents
		// actually started are the targeted copies built below.
		List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(intent, 0);
		// When no app handles the send at all, the method returns without any message.
		if (!resInfo.isEmpty()) {

			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			for (ResolveInfo info : resInfo) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("image/*");

				ActivityInfo activityInfo = info.activityInfo;

				if (activityInfo.packageName.contains("bluetooth") || activityInfo.name.contains("bluetooth") || activityInfo.packageName.contains("Android 系统")
						|| activityInfo.packageName.contains("Android系统") || activityInfo.name.contains("Android系统"))
					continue;

				targeted.putExtra(Intent.EXTRA_TEXT, shareText);
				targeted.putExtra(Intent.EXTRA_STREAM, imageUri);
				targeted.setPackage(activityInfo.packageName);
				targeted.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

				targetedShareIntents.add(targeted);
			}
			// If every handler was filtered out, a toast reports that no share app was found.
			if (targetedShareIntents.isEmpty()) {
				Toast.makeText(this, "没找到分享的应用", Toast.LENGTH_SHORT).show();
				return;
			}
			// The first targeted intent becomes the chooser's main intent and the rest go in as
			// EXTRA_INITIAL_INTENTS; with three allowed apps, intent 0 is the main one and intents
			// 1 and 2 are the extras, so each app is listed once.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "选择程序分享");
			if (chooserIntent != null) {
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				try {
					this.startActivity(chooserIntent);
				} catch (ActivityNotFoundException ex) {
					// A failure to start the chooser is reported with the same toast instead of
					// crashing.
					Toast.makeText(this, "没找到分享的应用", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
