/*
 * Shows a three-column waterfall of remote images that loads page by page and refreshes on a pull
 * from the top. onResume either requests page 1 or restarts polling, depending on whether any
 * image views exist. loadimgs increments page and sends a request; on success it parses the
 * "content" array with Gson and posts message 6 one second later. The handler then calls additem,
 * which puts each item in the shortest column and starts message 2, a 400 ms loop. That loop
 * refreshes every image against the scroll position and requests the next page when scrolled to
 * the end. The static lists imageviews, filenames and savetosdcardlist are reachable from other
 * classes.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.To8toParameters;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterface;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterfaceImp;
import com.lorvelia.wireless.huisuopic.api.To8toResponseListener;
import com.lorvelia.wireless.huisuopic.entity.Filter;
import com.lorvelia.wireless.huisuopic.util.BitmapManager3;
import com.lorvelia.wireless.huisuopic.util.ToolUtil;
import com.lorvelia.wireless.huisuopic.view.WallterImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalterViewFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
	private BitmapManager3 bManager;
	/**
	 * Rebuilt in onCreateView and cleared when page 1 arrives; each view's position here equals
	 * its view id and its index in datas.
	 */
	public static List<WallterImageView> imageviews;
	/**
	 * Holds only the last path segment of each resized file name, in the same order as imageviews.
	 */
	public static List<String> filenames = new ArrayList<String>();
	private PullToRefreshScrollView mpuPullToRefreshScrollView;
	private List<LinearLayout> waterfall_items;
	private ScrollView mScrollView;
	private LinearLayout mLinearLayout;
	private float coumnu_with;// 每列的宽
	private RelativeLayout rootview;
	private final int column_count = 3;// 瀑布的列数
	private List<Xiaoguotu> datas;
	private To8toRequestInterface xiaoguotuapi;
	private boolean refresh = false;// 判断是否刷新
	/**
	 * Cleared by onClick before opening the detail screen so onPause keeps the bitmaps, and set
	 * back to true in onResume.
	 */
	public boolean canreleas = true;
	public boolean onrefres = false;
	/**
	 * Gates additem from starting the polling loop; false between onPause and the next onResume.
	 */
	public boolean isinvisible = true;
	private ImageView upjiantou;
	/**
	 * Set when a page returns fewer than pagesieze items, which stops the polling loop from
	 * requesting more pages.
	 */
	private boolean loadover = false;

	private ProgressBar loadprogressbar;
	private TextView loadtext;
	private int lastscrolly;
	/**
	 * Sent as the "hx" request parameter and replaced by changeCatogry.
	 */
	public String hxid="217";
	int tag = 1;// 1为刷新，2为加载
	/**
	 * Zero before the first request; loadimgs pre-increments it, so the first request asks for
	 * page 1, and a failed request decrements it so the same page is asked again.
	 */
	private int page = 0;
	/**
	 * While true the polling loop neither refreshes images at the end of the list nor starts
	 * another load; onPause sets it to block loads in the background.
	 */
	public boolean isloading;
	private int pagesieze = 15;
	private int imagviewmargin = 8;
	private boolean canload = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pictrues2, null);
		// The static lists are replaced on each view creation so they never hold views from an
		// earlier layout.
		imageviews = new ArrayList<WallterImageView>();
		savetosdcardlist = new ArrayList<HashMap<String, Bitmap>>();
		rootview = (RelativeLayout) view.findViewById(R.id.mainLayout);
		// onTouch returns false, so this listener observes touches without consuming them.
		rootview.setOnTouchListener(this);
		init(view);
		return view;
	}


	public void showSelectView(Context context, int tag) {
	}

	/**
	 * 初始化组件
	 * 
	 * @param view
	 */
	private void init(View view) {
		datas = new ArrayList<Xiaoguotu>();
	    bManager=BitmapManager3.getinstance(50, getActivity());
		mpuPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView1);
		// Only a pull from the top is allowed, and its refresh callback reloads from page 1.
		mpuPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollView = mpuPullToRefreshScrollView.getRefreshableView();
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.piccontent, null);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.picontents);
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		Config.screenwith = outMetrics.widthPixels;
		Config.screenheight = outMetrics.heightPixels;
		// With a 1080 px wide screen each column is 360 px wide; the same width is used for every
		// image in additem.
		coumnu_with = Config.screenwith / column_count;
		mScrollView.setOnTouchListener(this);
		// The inflated content, holding the columns and the loading footer, becomes the scroll
		// view's only child.
		mScrollView.addView(v);
		layout_load =(LinearLayout) v.findViewById(R.id.layout_load);
		loadprogressbar =  (ProgressBar) view.findViewById(R.id.loadprogressbar);
		loadtext = (TextView) view.findViewById(R.id.loadtext);
		mpuPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

				if (state.name().equals(PullToRefreshBase.State.RESET) && direction.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
				}
			}
		});
		mpuPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				reloadimgs();
			}
		});

		// Must run after coumnu_with is computed, because column widths are taken from it.
		initcoumparams();
		
	
	}

	/**
	 * 初始化列参数
	 */
	private void initcoumparams() {
		// Index in this list is the column number passed to each WallterImageView and used by
		// additem.
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams((int) coumnu_with, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(4, 2, 4, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			mLinearLayout.addView(itemLayout);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Returning false lets the scroll view and pull-to-refresh still handle every gesture.
		return false;
	}

 
	/**
     * 加载图库成功刷新后将图库添加到到瀑布流
     * 
     * @param pbs
     */
	public void additem(List<Xiaoguotu> pbs) {
		isloading = false;
		//判断是否为刷新还是加载
		if (page == 1) {
			waterfall_items.get(0).removeAllViews();
			waterfall_items.get(1).removeAllViews();
			waterfall_items.get(2).removeAllViews();
			datas.clear();
			imageviews.clear();
			filenames.clear();
		}
		// Ids continue from the existing data so they stay aligned with datas when a page is
		// appended.
		int lastsize = datas.size();
		 
		for (int i = 0; i < pbs.size(); i++) {
			int last_cum = 0;
			Xiaoguotu p = pbs.get(i);
			LinearLayout firt = waterfall_items.get(0);
			LinearLayout se = waterfall_items.get(1);
			LinearLayout three = waterfall_items.get(2);
			//取有最短高度的图库列
			if (firt.getChildCount() == 0) {
				last_cum = 0;
			} else if (se.getChildCount() == 0) {
				last_cum = 1;
			} else if (three.getChildCount() == 0) {
				last_cum = 2;
			}
			if (firt.getChildCount() == se.getChildCount() && se.getChildCount() == three.getChildCount()
					&& three.getChildCount() == 0) {
				last_cum = 0;
			}
			// With every column non-empty the bottom edges are compared; e.g. bottoms 500, 300,
			// 400: min starts at 500, j=0 picks column 1 with min 300, j=1 finds 400 not lower, so
			// column 1 wins; for 300, 500, 400 nothing beats 300 and column 0 stays.
			if (firt.getChildCount() != 0 && se.getChildCount() != 0 && three.getChildCount() != 0) {
				WallterImageView fImageView = (WallterImageView) firt.getChildAt(firt.getChildCount() - 1);
				WallterImageView sImageView = (WallterImageView) se.getChildAt(se.getChildCount() - 1);
				WallterImageView tImageView = (WallterImageView) three.getChildAt(three.getChildCount() - 1);
				float fh = fImageView.getY() + fImageView.getLayoutParams().height;
				float sh = sImageView.getY() + sImageView.getLayoutParams().height;
				float th = tImageView.getY() + tImageView.getLayoutParams().height;
				float sss[] = new float[3];
				sss[0] = fh;
				sss[1] = sh;
				sss[2] = th;
				float min = fh;
				for (int j = 0; j < 2; j++) {
					if (sss[j] > sss[j + 1]) {
						if (sss[j + 1] < min) {
							last_cum = j + 1;
							min = sss[j + 1];
						}
					}
					if (sss[j] == sss[j + 1]) {
						if (sss[j] < min) {
							last_cum = j;
							min = sss[j];
						}
						continue;
					} else if (sss[j] < sss[j + 1]) {
						if (sss[j] < min) {
							last_cum = j;
							min = sss[j];
						}
					}
				}
			}
			 // 计算图片高度
			int with = (int) coumnu_with;
			// Keeps the aspect ratio at column width, e.g. 360 wide for an 800x600 image gives
			// 360*600/800 = 270; a zero width throws ArithmeticException.
			int height = (with * p.getHeight()) / p.getWidth();
			// Inserts "_r" before the extension, so "/a/b.jpg" becomes "/a/b_r.jpg", and only
			// "b_r.jpg" is kept in filenames.
			String fn = p.getFilename().replaceFirst("\\.(\\w+)$", "_r.$1");
			filenames.add(fn.substring(fn.lastIndexOf("/") + 1, fn.length()));
			String urlString = "http://pic.images.example" + fn;
			LinearLayout layout = waterfall_items.get(last_cum);
			int y = imagviewmargin;
			//重新设置y值
			if (layout.getChildCount() > 0) {
				WallterImageView lastImageView = (WallterImageView) layout.getChildAt(layout.getChildCount() - 1);
				y = (int) (lastImageView.getY() + lastImageView.getLayoutParams().height+imagviewmargin);
			}
			WallterImageView imgviewImageView = new WallterImageView(getActivity(), with, height, urlString, last_cum, y,
					waterfall_items.get(last_cum).getChildCount());
			imgviewImageView.setBackgroundColor(Color.parseColor("#e6ebe6"));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with, height);
			lp.setMargins(0, imagviewmargin, 0, 0);
			imgviewImageView.setLayoutParams(lp);
			waterfall_items.get(last_cum).addView(imgviewImageView);
			imgviewImageView.setObject(p);
			imgviewImageView.setOnClickListener(this);
			// onClick sends this id as the index into the copied data list, so it must match the
			// item's position in datas.
			imgviewImageView.setId(lastsize + i);
			imageviews.add(imgviewImageView);
			datas.add(p);
		}
		// The check on queued messages keeps a single polling loop running even when several pages
		// arrive.
		if (isinvisible && !handler.hasMessages(2)) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Every 80 ms while cansave holds, takes the oldest map from savetosdcardlist, writes each
	 * entry through ToolUtil.savetosdcard with its key as name, then drops that map.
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
	 * Cleared in onPause and releaseall, which ends the SaveBitmap loop after its current pass.
	 */
	private boolean cansave = true;
	/**
	 * Queue filled by addbitmaptolist and drained in order by SaveBitmap.
	 */
	public static List<HashMap<String, Bitmap>> savetosdcardlist = new ArrayList<HashMap<String, Bitmap>>();

	/**
	 * 加载图库业务
	 * @param tag
	 */
	public synchronized void loadimgs(final int tag) {
		++page;
		To8toParameters params = new To8toParameters();
		params.addParam("p", "" + page);
		params.addParam("pg", String.valueOf(pagesieze));
		params.addParam("hx", hxid);
		params.addParam("requestype", "get");
		params.addParam("url", Config.TUKU_URL);
		new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
			@Override
			public void onException(Exception e, int tag) {
				Log.i("osme", "" + e.getMessage());
				mpuPullToRefreshScrollView.computeScroll();
				mpuPullToRefreshScrollView.onRefreshComplete();
				isloading = false;
				if (tag == 1) {
					refresh = false;
					mpuPullToRefreshScrollView.computeScroll();
				}
				loadprogressbar.setVisibility(View.INVISIBLE);
				--page;
			}

			@Override
			public void onComplete(JSONObject json, int tag) {
				mpuPullToRefreshScrollView.computeScroll();
				mpuPullToRefreshScrollView.onRefreshComplete();

				// Starts as an empty array so a response without "content" parses into an empty
				// list instead of failing.
				JSONArray jobb = new JSONArray();
				try {
					jobb = json.getJSONArray("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GsonBuilder mGsonBuilder = new GsonBuilder();
				// Only fields marked with Gson's Expose annotation are filled.
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson mGson = mGsonBuilder.create();
				final Type listType = new TypeToken<List<Xiaoguotu>>() {
				}.getType();

				List<Xiaoguotu> pbs = mGson.fromJson(jobb.toString(), listType);
				// A short page is the last one: loadover stops further loads and the loading
				// footer is hidden; either way the items reach additem through message 6 a second
				// later, on the handler's thread.
				if (pbs.size() < pagesieze) {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = pbs;
					msg.arg1 = 0;
					if (tag == 1) {
						msg.arg1 = 1;
					}
					handler.sendMessageDelayed(msg, 1000);
					loadprogressbar.setVisibility(View.INVISIBLE);
					loadtext.setVisibility(View.INVISIBLE);
					loadover = true;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = pbs;
					msg.arg1 = 0;
					if (tag == 1) {
						msg.arg1 = 1;
					}
					handler.sendMessageDelayed(msg, 1000);
					loadover = false;
					loadprogressbar.setVisibility(View.VISIBLE);
					loadtext.setVisibility(View.VISIBLE);
				}
			}
		}, getActivity(), tag);

	}


	private Handler handler = new Handler() {
		// 6：添加数据到瀑布流；2：轮询滚动位置，刷新图片并在到底时加载下一页
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 6) {
				additem((List<Xiaoguotu>) msg.obj);
			}
			if (msg.what == 2) {
				int mLastY = mScrollView.getScrollY();
				// Compares exact values, e.g. columns 3000 px high, footer 100 px and viewport
				// 1000 px match only at scrollY 2100, so a near miss does not trigger a load.
				if ((mLastY - layout_load.getHeight()) == (mLinearLayout.getHeight() - mScrollView.getHeight())) {
					/**
					 * 加载图片刷新
					 */
					if (!isloading) {
						for (WallterImageView img : imageviews) {
							img.refresh(mScrollView);
						}
						if (!loadover) {
							isloading = true;
							Log.i("osme", "isloading:" + isloading);
							loadimgs(2);
						}
					}
					// The loop re-posts itself every 400 ms until a lifecycle method or a click
					// removes message 2.
					handler.sendEmptyMessageDelayed(2, 400);
				} else {
					lastscrolly = mScrollView.getScrollY();
					for (WallterImageView img : imageviews) {
						img.refresh(mScrollView);
					}
					handler.sendEmptyMessageDelayed(2, 400);
				}
			}
		};
	};
	
	@Override
	public void onPause() {
		// Stops polling and marks the fragment hidden so additem does not restart the loop.
		isinvisible = false;
		handler.removeMessages(2);
		MobclickAgent.onPause(getActivity());
		isloading = true;
		cansave = false;

		// Bitmaps are kept when the pause comes from opening the detail screen.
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

	@Override
	public void onStop() {
		handler.removeMessages(2);

		super.onStop();
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(2);
		handler.removeMessages(6);

		super.onDestroy();
		
	}

	public static void addbitmaptolist(HashMap<String, Bitmap> b) {
		savetosdcardlist.add(b);
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		// Re-reads the display size in case it changed while paused, since other code reads these
		// Config values.
		Config.screenheight = mDisplay.getHeight();
		Config.screenwith = mDisplay.getWidth();
		isloading = false;
		canreleas = true;
		isinvisible = true;
		if (handler != null) {
			// With no image views the first page is requested; otherwise the existing list only
			// needs polling restarted.
			if (imageviews != null && imageviews.size() == 0) {
				page = 0;
				loadimgs(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	    BitmapManager3.getinstance(10, getActivity()).setScrollView(mScrollView);	
		super.onResume();
	}

	public void setloation(int index) {
		// Splits the screen into four slots and centres the arrow in one, e.g. width 1080, index
		// 1, arrow 40 gives 270 + 135 - 20 = 385.
		int size = Config.screenwith / 4;
		int with = upjiantou.getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) upjiantou.getLayoutParams();
		lp.leftMargin = (index * size) + size / 2 - (with / 2);
		upjiantou.setLayoutParams(lp);
	}

	/**
	 * Switches the hx parameter and clears the columns before loading page 1 of the new filter.
	 */
	public void changeCatogry(Filter filter) {
		hxid = filter.id;
		imageviews.clear();
		datas.clear();
		waterfall_items.get(0).removeAllViews();
		waterfall_items.get(1).removeAllViews();
		waterfall_items.get(2).removeAllViews();
		reloadimgs();

	}
	/**
	 * Resetting page to 0 makes loadimgs request page 1, which makes additem clear all columns
	 * first.
	 */
	public void  reloadimgs(){
		isloading = false;
		page = 0;
		loadimgs(1);
	}
	private LinearLayout layout_load;
	@Override
	public void onClick(View v) {
		// Stops polling before leaving, copies all loaded items into the application's list for
		// the detail screen, and sets canreleas false so onPause keeps the bitmaps.
		handler.removeMessages(2);
		WallterImageView view = (WallterImageView) v;
		To8toApplication.getInstance().xiaoguotus.clear();
		To8toApplication.getInstance().xiaoguotus.addAll(datas);
		Intent intent = new Intent();
		intent.putExtra("index", view.getId());
		intent.putExtra("from", 1);
		intent.setClass(getActivity(), ImageDetailActivity.class);
		canreleas = false;
		startActivity(intent);
	}

}
