/*
 * Builds a swipeable screen of wallpaper pages with a header holding a title, a settings button, a
 * favourites button and a small indicator image. The pager's adapter turns each SerchFilter into a
 * WallterFragment2, and all pages share one ImageFetcher whose target size is half the larger
 * screen side. Selecting a page moves the indicator to that page's slot and calls loadfirst on the
 * matching fragment. Umeng update checks and analytics sessions are tied to the creation, resume
 * and pause callbacks.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.bean.SerchFilter;
import com.lorvelia.wireless.huisuopic.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class WallterPicActivity extends FragmentActivity implements  View.OnClickListener{
	TextView title;
	private SlidingMenu menu;
	private View aboveview;
	ImageFetcher imageFetcher;
	/**
	 * Index of the page the indicator currently sits under; starts at 0 and changes only when an
	 * indicator animation ends.
	 */
	private int lastpostion;
	private ImageView imageview;
	private ImageView refreshImageView;
	private ProgressBar progressBar;
	/**
	 * A message whose what is 1 runs an update check with this activity as context; other values
	 * fall through and do nothing.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UmengUpdateAgent.update(WallterPicActivity.this); 
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallterpic);
		
		// Runs the update check on every creation, so a rotation or a recreated activity checks
		// again.
		WallterPicActivity.update(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		fragment2List = new ArrayList<WallterFragment2>();
		
		// The list holds a single filter, so the adapter reports exactly one page.
		List<SerchFilter> serchFilterList = new ArrayList<SerchFilter>();
		SerchFilter filter = new SerchFilter();
		filter.setName("o");
		filter.setId(2);
		serchFilterList.add(filter);
		

		findViewById(R.id.menu).setBackgroundResource(R.drawable.btn_set);
		findViewById(R.id.menu).setOnClickListener(this);	
		findViewById(R.id.like).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		imageview = (ImageView) findViewById(R.id.upjiantou);
		title.setText(getResources().getString(R.string.app_name));
		// Set up the ViewPager with the fragment adapter.
		
		mAdapter = new MyAdapter(getSupportFragmentManager(),
				serchFilterList);
		mPager = (ViewPager) findViewById(R.id.pager);
		
		mPager.setCurrentItem(0,false);
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			

			@Override
			public void onPageSelected(int position) {
				if (position==2) {
					MobclickAgent.onEvent(WallterPicActivity.this, "view_gusslike");
				}
				moveimg(position);
				// fragment2List index equals page position only while getItem is asked for
				// positions in order, since it appends just one fragment at the list's end.
				fragment2List.get(position).loadfirst();
			}
		});
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				Utils.dirname);
		// Gives the in-memory bitmap cache an eighth of the app's available memory.
		cacheParams.setMemCacheSizePercent(0.125f);
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Takes the larger screen side and halves it, e.g. a 720x1280 screen gives 1280, then 640
		// as the fetcher's image size.
		int dimen=dm.heightPixels;
		if (dimen<=dm.widthPixels) {
			dimen=dm.widthPixels;
		}
		dimen=dimen/2;
		imageFetcher = new ImageFetcher(this, dimen);
		imageFetcher
				.addImageCache(getSupportFragmentManager(),
						cacheParams);
		imageFetcher.setImageFadeIn(false);

	

	}

	ViewPager mPager;
	private List<WallterFragment2> fragment2List;
	private MyAdapter mAdapter;

	public class MyAdapter extends
			FragmentStatePagerAdapter {
		List<SerchFilter> serchFilters;
		public MyAdapter(FragmentManager fm,List<SerchFilter> serchFilters) {
			super(fm);
			this.serchFilters=serchFilters;
		}

		@Override
		public int getCount() {
			return serchFilters.size();
		}

		@Override
		public Fragment getItem(int position) {
			Log.i("osme", "position:"+position);
			// Creates a fragment only the first time a position is requested; later calls,
			// including those after the state adapter destroyed a page, return the stored
			// instance.
			if (position>fragment2List.size()-1) {
				fragment2List.add(new WallterFragment2(serchFilters.get(position),imageFetcher,position));
			}
			return fragment2List.get(position);
		}
	}
	@Override
	protected void onResume() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Saves the current screen size in shared static fields on every resume, so a size change
		// after rotation is picked up.
		Config.screenheight = mDisplay.getHeight();
		Config.screenwith = mDisplay.getWidth();
		MobclickAgent.onResume(this);
		super.onResume();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			// The settings button opens MoreAppActivity and the favourites button opens
			// CollectWalterViewActivity; the current screen stays on the back stack.
			Intent mintent=new Intent(this, MoreAppActivity.class);
			startActivity(mintent);
			break;
		case R.id.like:
			Intent intent1=new Intent(this,CollectWalterViewActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	public void moveimg(int postion) {
		TranslateAnimation ta;
		if (postion != lastpostion) {
			if (lastpostion == 0) {
				if (postion == 1) {
					 ta = new TranslateAnimation(0, ToolUtil.dip2px(this,
							80), 0, 0);
				}
				if (postion == 2) {
					 ta = new TranslateAnimation(0, ToolUtil.dip2px(this,
							80) * 2, 0, 0);
				}
			}
			if (lastpostion == 1) {
				if (postion == 0) {
					 ta = new TranslateAnimation(ToolUtil.dip2px(this,
							80), 0, 0, 0);
				}
				if (postion == 2) {
					 ta = new TranslateAnimation(ToolUtil.dip2px(this,
							80), ToolUtil.dip2px(this, 80), 0, 0);
				}

			}
			if (lastpostion == 2) {
				if (postion == 1) {
					 ta = new TranslateAnimation(ToolUtil.dip2px(this,
							80) * 2, ToolUtil.dip2px(this, 80), 0, 0);
				}
				if (postion == 0) {
					 ta = new TranslateAnimation(ToolUtil.dip2px(this,
							80) * 2, 0, 0, 0);
				}
			}
			ta=new TranslateAnimation(0, 0,0, 0);
			ta.setFillAfter(true);
			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					LinearLayout.LayoutParams pa=(LinearLayout.LayoutParams) imageview.getLayoutParams();
					// Places the indicator at position times 80dp, e.g. page 2 gives a 160dp left
					// margin. Because lastpostion changes only here, a second selection before the
					// animation ends is compared with the old position.
					pa.leftMargin=postion* ToolUtil.dip2px(WallterPicActivity.this, 80);
					imageview.setLayoutParams(pa);
					lastpostion = postion;
				}
			});
			ta.setDuration(400);
			imageview.startAnimation(ta);
		}
	}

	public void hideporgressbar(int lastpostion) {
	}
	public void showeporgressbar(int lastpostion) {
	}
	public static void update(Context context) {
		// Starts the check, then enables the automatic prompt and allows checks over mobile data
		// as well as Wi-Fi.
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}
	@Override
	public void onPause() {
		super.onPause();
		 // Closes the analytics session opened in onResume; the two calls must stay paired.
		 MobclickAgent.onPause(this);
	}
}
