/*
 * Shows the saved images read from ShouCangutile as a three-column waterfall inside a scroll view.
 * onResume calls loadimgs when no image views exist yet. loadimgs posts message 6, and the handler
 * passes that list to additem. additem puts each item into the shortest column and starts message
 * 2, which makes every WallterImageView refresh against the scroll view every 400 ms. Tapping an
 * image copies the list into the application object and opens ImageDetailActivity. On return,
 * onActivityResult sets page to 1 and reloads, so additem clears the columns first. onPause stops
 * the loop and releases bitmaps unless the detail screen was opened from here.
 */
package com.lorvelia.wireless.huisuopic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorvelia.wireless.huisuo.db.ShouCangutile;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterface;
import com.lorvelia.wireless.huisuopic.entity.Filter;
import com.lorvelia.wireless.huisuopic.util.BitmapManager3;
import com.lorvelia.wireless.huisuopic.util.ToolUtil;
import com.lorvelia.wireless.huisuopic.view.WallterImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectWalterViewActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Every view added by additem, in insertion order. The refresh loop and releaseall walk this
	 * list, and onResume treats an empty list as nothing loaded yet.
	 */
	public static List<WallterImageView> imageviews;
	/**
	 * Queue of file-name to bitmap maps, filled by addbitmaptolist and drained from the front by
	 * SaveBitmap.
	 */
	public static List<HashMap<String, Bitmap>> savetosdcardlist;
	/**
	 * Base names of the "_r" image files, in the order they were added; cleared when page is 1.
	 */
	public static List<String> filenames = new ArrayList<String>();
	private BitmapManager3 bManager;
	/**
	 * Column width in pixels, using integer division of the screen width, e.g. 1080 / 3 = 360.
	 */
	private float coumnu_with;
	private ScrollView mScrollView;
	private PullToRefreshScrollView mpuPullToRefreshScrollView;
	private List<Xiaoguotu> datas;
	private List<LinearLayout> waterfall_items;
	private LinearLayout mLinearLayout;
	private RelativeLayout rootview;
	private To8toRequestInterface xiaoguotuapi;
	private boolean cansave = true;
	private boolean isrefreshing;
	private int lastscrolly;
	/**
	 * additem indexes columns 0, 1 and 2 directly, so this must stay 3.
	 */
	private final int column_count = 3;
	private boolean refresh = false;
	/**
	 * Cleared in onClick so that onPause keeps the bitmaps while the detail screen covers this
	 * one; set again in onResume.
	 */
	public boolean canreleas = true;
	public boolean onrefres = false;
	/**
	 * True while in the foreground; additem only starts the refresh loop when this is set.
	 */
	public boolean isinvisible = true;
	public String hxid = "30";
	int tag = 1;
	private ImageView upjiantou;
	private LinearLayout layout_load;
	private TextView loadtext;
	private ProgressBar loadprogressbar;
	/**
	 * 0 for the first load. 1 after returning from the detail screen, which makes additem wipe the
	 * old content before adding.
	 */
	private int page = 0;
	private boolean isloading = false;
	private int pagesieze = 15;// 每页加载多少张图片;
	/**
	 * Vertical gap above each image, used both as its top margin and in the running y position.
	 */
	private int imagviewmargin = 8;
	private boolean canload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		// These lists are static, so each new instance replaces the ones left by an earlier
		// instance.
		imageviews = new ArrayList<WallterImageView>();
		savetosdcardlist = new ArrayList<HashMap<String, Bitmap>>();
		rootview = (RelativeLayout) findViewById(R.id.mainLayout);
		init();
	}

	private void init() {
		datas = new ArrayList<Xiaoguotu>();
		bManager = BitmapManager3.getinstance(50, this);
		mpuPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
		mpuPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollView = mpuPullToRefreshScrollView.getRefreshableView();
		View v = LayoutInflater.from(this).inflate(R.layout.piccontent, null);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.picontents);
		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		// Screen size is stored in the shared Config fields and read again in onResume.
		Config.screenwith = outMetrics.widthPixels;
		Config.screenheight = outMetrics.heightPixels;
		coumnu_with = Config.screenwith / column_count;
		// The inflated content goes inside the scroll view before its children are looked up.
		mScrollView.addView(v);
		layout_load = (LinearLayout) v.findViewById(R.id.layout_load);
		loadtext = (TextView) findViewById(R.id.loadtext);
		loadtext.setVisibility(View.GONE);
		loadprogressbar = (ProgressBar) findViewById(R.id.loadprogressbar);
		// This undoes the PULL_FROM_START mode set above, so the list cannot be pulled to reload;
		// reloads come only from onResume and onActivityResult.
		mpuPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		ImageView left = (ImageView) findViewById(R.id.menu);
		ImageView right = (ImageView) findViewById(R.id.like);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的喜欢");
		left.setBackgroundResource(R.drawable.btn_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.INVISIBLE);
		initcoumparams();
	}

	private void initcoumparams() {
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			// Each column is a vertical LinearLayout, coumnu_with wide and wrap-content tall,
			// added to mLinearLayout in order 0 to 2.
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					(int) coumnu_with, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(4, 2, 4, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			mLinearLayout.addView(itemLayout);
		}
	}

	public void additem(List<Xiaoguotu> pbs) {
		// page 1 means a full reload, so old columns and lists are emptied before the new batch
		// goes in.
		if (page == 1) {
			waterfall_items.get(0).removeAllViews();
			waterfall_items.get(1).removeAllViews();
			waterfall_items.get(2).removeAllViews();
			datas.clear();
			imageviews.clear();
			filenames.clear();
		}
		// Offset so that view ids continue across batches and match positions in datas.
		int lastsize = datas.size();
		for (int i = 0; i < pbs.size(); i++) {
			int last_cum = 0;
			Xiaoguotu p = pbs.get(i);
			LinearLayout firt = waterfall_items.get(0);
			LinearLayout se = waterfall_items.get(1);
			LinearLayout three = waterfall_items.get(2);
			// The first empty column wins, so the first three items fill columns 0, 1 and 2 from
			// left to right.
			if (firt.getChildCount() == 0) {
				last_cum = 0;
			} else if (se.getChildCount() == 0) {
				last_cum = 1;
			} else if (three.getChildCount() == 0) {
				last_cum = 2;
			}
			if (firt.getChildCount() == se.getChildCount()
					&& se.getChildCount() == three.getChildCount()
					&& three.getChildCount() == 0) {
				last_cum = 0;
			}
			// Once every column has a child, the bottom edge of each column's last view (y plus
			// layout height) decides where the next item goes.
			if (firt.getChildCount() != 0 && se.getChildCount() != 0
					&& three.getChildCount() != 0) {
				WallterImageView fImageView = (WallterImageView) firt
						.getChildAt(firt.getChildCount() - 1);
				WallterImageView sImageView = (WallterImageView) se
						.getChildAt(se.getChildCount() - 1);
				WallterImageView tImageView = (WallterImageView) three
						.getChildAt(three.getChildCount() - 1);
				float fh = fImageView.getY()
						+ fImageView.getLayoutParams().height;
				float sh = sImageView.getY()
						+ sImageView.getLayoutParams().height;
				float th = tImageView.getY()
						+ tImageView.getLayoutParams().height;
				float min = fh;
				float sss[] = { fh, sh, th };
				// Scans for the lowest bottom edge. For {500, 300, 200}: j=0 picks column 1 (min
				// 300), then j=1 picks column 2 (min 200). If all are equal, last_cum keeps 0.
				for (int j = 0; j < 2; j++) {
					if (sss[j] > sss[j + 1] && sss[j + 1] < min) {
						last_cum = j + 1;
						min = sss[j + 1];
					}
					if ((sss[j] == sss[j + 1] || sss[j] < sss[j + 1])
							&& sss[j] < min) {
						last_cum = j;
						min = sss[j];
					}
				}
			}
			int with = (int) coumnu_with;
			// Keeps the aspect ratio with integer maths, e.g. an 800x600 image in a 360 column
			// gets 600*360/800 = 270. A width of 0 throws ArithmeticException.
			int height = p.getHeight() * with / p.getWidth();
			// Inserts "_r" before the last extension, e.g. "/a/b.jpg" becomes "/a/b_r.jpg". A name
			// without an extension is left unchanged.
			String fn = p.getFilename().replaceFirst("\\.(\\w+)$", "_r.$1");
			// Keeps only the part after the last slash, e.g. "b_r.jpg".
			filenames.add(fn.substring(fn.lastIndexOf("/") + 1, fn.length()));
			String urlString = "http://pic.home-design.example" + fn;
			LinearLayout layout = waterfall_items.get(last_cum);
			// The first image in a column sits at the margin. Each later one sits at the previous
			// view's y plus its height plus the margin.
			int y = imagviewmargin;
			if (layout.getChildCount() > 0) {
				WallterImageView lastImageView = (WallterImageView) layout
						.getChildAt(layout.getChildCount() - 1);
				y = (int) (lastImageView.getY()
						+ lastImageView.getLayoutParams().height + imagviewmargin);
			}
			WallterImageView imgviewImageView = new WallterImageView(this,
					with, height,
					urlString
					, last_cum, y, waterfall_items.get(last_cum).getChildCount());
			imgviewImageView.setBackgroundColor(Color.parseColor("#e6ebe6"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with, height);
			lp.setMargins(0, imagviewmargin, 0, 0);
			imgviewImageView.setLayoutParams(lp);
			waterfall_items.get(last_cum).addView(imgviewImageView);
			imgviewImageView.setObject(p);
			imgviewImageView.setOnClickListener(this);
			// The id equals the item's index in datas, which onClick sends as "index".
			imgviewImageView.setId(lastsize + i);
			imageviews.add(imgviewImageView);
			datas.add(p);
		}
		// Starts the refresh loop only if the screen is visible and no message 2 is pending, so
		// two loops never run at once.
		if (isinvisible && !handler.hasMessages(2))
			handler.sendEmptyMessage(2);
	}

	/**
	 * Reads all saved items synchronously and hands them to additem after a one-second delay. The
	 * noc view is shown only when the list is empty.
	 */
	public void loadimgs(int tag) {
		ShouCangutile shouc = new ShouCangutile(this);
		List<Xiaoguotu> pbs = shouc.get();
		mpuPullToRefreshScrollView.computeScroll();
		isloading = false;
		Message msg = handler.obtainMessage();
		msg.what = 6;
		msg.obj = pbs;
		msg.arg1 = 0;
		handler.sendMessageDelayed(msg, 1000);
		loadprogressbar.setVisibility(View.INVISIBLE);
		if (pbs.size() == 0) {
			findViewById(R.id.noc).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.noc).setVisibility(View.GONE);
		}
	}

	public void onPause() {
		// Clearing isinvisible and message 2 halts the refresh loop. cansave false ends any
		// SaveBitmap loop.
		isinvisible = false;
		handler.removeMessages(2);
		MobclickAgent.onPause(this);
		isloading = true;
		cansave = false;
		if (canreleas) {
			releaseall();
		}
		super.onPause();
	}

	private void releaseall() {
		cansave = false;
		handler.removeMessages(2);
		for (WallterImageView img : imageviews) {
			img.releasebitmap();
		}
	}

	public void onStop() {
		handler.removeMessages(2);
		super.onStop();
	}

	public void onDestroy() {
		handler.removeMessages(2);
		handler.removeMessages(6);
		super.onDestroy();
	}

	/**
	 * Polls every 80 ms. It writes each entry of the head map through ToolUtil.savetosdcard,
	 * removes that map, and stops once cansave turns false.
	 */
	class SaveBitmap extends Thread {
		@Override
		public void run() {
			while (cansave) {
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (savetosdcardlist.size() > 0) {
					HashMap<String, Bitmap> b = savetosdcardlist.get(0);
					if (b != null) {
						Set<Map.Entry<String, Bitmap>> s = b.entrySet();
						for (Map.Entry<String, Bitmap> ss : s) {
							ToolUtil.savetosdcard(ss.getKey(), ss.getValue());
						}
						try {
							savetosdcardlist.remove(0);
						} catch (Exception e) {
						}

					}
				}
			}
		}
	}

	/**
	 * savetosdcardlist is created only in onCreate, so calling this before any instance exists
	 * throws NullPointerException.
	 */
	public static void addbitmaptolist(HashMap<String, Bitmap> b) {
		savetosdcardlist.add(b);
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		Config.screenheight = mDisplay.getHeight();
		Config.screenwith = mDisplay.getWidth();
		isloading = false;
		canreleas = true;
		isinvisible = true;
		if (handler != null) {
			// With no views yet, it does a first load with page 0. Otherwise it only restarts the
			// refresh loop.
			if (imageviews != null && imageviews.size() == 0) {
				page = 0;
				loadimgs(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
		BitmapManager3.getinstance(10, this).setScrollView(mScrollView);
		super.onResume();
	}

	/**
	 * Centres upjiantou under slot index of four equal slots. For width 1080 the slot is 270, so
	 * index 1 has its centre at 405 and leftMargin 405 minus half the arrow width.
	 */
	public void setloation(int index) {
		int size = Config.screenwith / 4;
		Log.i("osme", "" + (index * size + size / 2));
		int with = upjiantou.getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) upjiantou
				.getLayoutParams();
		lp.leftMargin = index * size + size / 2 - with / 2;
		upjiantou.setLayoutParams(lp);
	}

	/**
	 * Stores the filter id and empties views and data. Nothing is reloaded here.
	 */
	public void changeCatogry(Filter filter) {
		hxid = filter.id;
		imageviews.clear();
		datas.clear();
		waterfall_items.get(0).removeAllViews();
		waterfall_items.get(1).removeAllViews();
		waterfall_items.get(2).removeAllViews();
	}

	@Override
	public void onClick(View v) {
		// Stops the loop and copies datas into the application's xiaoguotus, so the detail screen
		// gets the same order the view ids index into.
		handler.removeMessages(2);
		WallterImageView view = (WallterImageView) v;
		To8toApplication.getInstance().xiaoguotus.clear();
		To8toApplication.getInstance().xiaoguotus.addAll(datas);
		Intent intent = new Intent();
		intent.putExtra("index", view.getId());
		Log.i("osme", "" + v.getId());
		intent.putExtra("from", 2);
		intent.setClass(this, ImageDetailActivity.class);
		// Keeps bitmaps alive through the coming onPause.
		canreleas = false;
		startActivityForResult(intent, 2);
	}

	// what 6: add loaded items; what 2: refresh visible images every 400ms
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 6) {
				additem((List<Xiaoguotu>) msg.obj);
			}
			// Each pass refreshes every image against the scroll view and schedules itself 400 ms
			// later. The loop ends only when message 2 is removed in onPause, onStop, onDestroy,
			// onClick or releaseall.
			if (msg.what == 2) {
				if (!isrefreshing) {
					lastscrolly = mScrollView.getScrollY();
					isrefreshing = true;
					for (WallterImageView img : imageviews) {
						img.refresh(mScrollView);
					}
					isrefreshing = false;
					handler.sendEmptyMessageDelayed(2, 400);
				} else {
					lastscrolly = mScrollView.getScrollY();
					handler.sendEmptyMessageDelayed(2, 400);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloading with page 1 clears and rebuilds the grid from the saved list, so it picks up
		// any change made on the detail screen.
		page = 1;
		loadimgs(1);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
