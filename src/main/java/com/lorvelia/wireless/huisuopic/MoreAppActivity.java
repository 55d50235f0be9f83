/*
 * A settings screen that lists other apps fetched from a remote endpoint, with rows for clearing
 * the cache, "about" and a social account. init wires up the title bar and the list, starts the
 * app-list request, and then builds the image fetcher. The request callback parses the response's
 * "content" array with Gson into App objects and appends them to the list that the adapter reads.
 * It then hides the progress view. Each row loads its icon through the image fetcher, whose work
 * is paused, flushed and closed along with the activity's lifecycle, and tapping a row opens
 * ShowWebViewActivity with that app's link and name.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.wireless.huisuo.entity.App;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.To8toParameters;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterfaceImp;
import com.lorvelia.wireless.huisuopic.api.To8toResponseListener;
import com.lorvelia.wireless.huisuopic.util.RemoveCachFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends FragmentActivity implements
		View.OnClickListener {

	public static final String EXTRA_IMAGE = "extra_image";
	/**
	 * Created at the end of init and used by the adapter for icons, so it must exist before any
	 * row is drawn.
	 */
	private ImageFetcher mImageFetcher;
	/**
	 * View 区
	 */
	private ListView listview;

	private ImageView btn_left;
	private ImageView btn_right;
	private TextView title_tv;
	private LinearLayout aboutus;
	private LinearLayout cleancach;
	private LinearLayout wexin;
	private WebView webView;

	/**
	 * The adapter wraps this same list instance, so adding to it and calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private List<App> applis;
	private ApplistAdapter mApplistAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bibeiactivity);
		init();

	}

	private static final String IMAGE_CACHE_DIR = "images";

	private void init() {
		btn_left = (ImageView) findViewById(R.id.menu);
		btn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageView) findViewById(R.id.like);
		title_tv = (TextView) findViewById(R.id.title);
		btn_left.setOnClickListener(this);
		btn_left.setBackgroundResource(R.drawable.btn_back);
		btn_right.setVisibility(View.INVISIBLE);
		title_tv.setText("设置");

		listview = (ListView) findViewById(R.id.listview);
		applis = new ArrayList<App>();
		mApplistAdapter = new ApplistAdapter(applis, MoreAppActivity.this);
		listview.setAdapter(mApplistAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MoreAppActivity.this,
						ShowWebViewActivity.class);
				// The position indexes applis directly, which works because the adapter shows
				// exactly this list in the same order.
				intent.putExtra("url", applis.get(position).getLink());
				intent.putExtra("title", applis.get(position).getAppname());
				startActivity(intent);
			}
		});

		aboutus = (LinearLayout) findViewById(R.id.aboutus);
		cleancach = (LinearLayout) findViewById(R.id.cleancach);
		wexin = (LinearLayout) findViewById(R.id.weixin);
		aboutus.setOnClickListener(this);
		cleancach.setOnClickListener(this);
		wexin.setOnClickListener(this);
		// The list is still empty here, so no row needs mImageFetcher before it is assigned below.
		loadapplist();

		/**
		 * image loader
		 */
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		int longest = (displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.heightPixels
				: displayMetrics.widthPixels) / 2;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(this, 0.25f); // Set memory cache to
															// 25% of app memory
		mImageFetcher = new ImageFetcher(this, longest);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			finish();
			break;
		case R.id.cleancach:
			RemoveCachFile removeCachFile = new RemoveCachFile();
			removeCachFile.start();
			Toast.makeText(this, "清理中...", 2000).show();
			// The "done" toast fires on a fixed 1900 ms delay and is not tied to when the cleanup
			// finishes.
			handler.sendEmptyMessageDelayed(2, 1900);
			break;
		case R.id.aboutus:
			break;
		case R.id.weixin:
			break;
		}
	}

	/**
	 * Any message shows the "done" toast; msg.what is not checked, so the value 2 has no effect.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MoreAppActivity.this, "清理完毕", 1500).show();

		};
	};

	/**
	 * 获取app列表
	 */
	public void loadapplist() {
		To8toParameters params = new To8toParameters();
		params.addParam("requestype", "get");
		params.addParam("url", Config.appurl);
		To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
		imp.dorequest(params, new To8toResponseListener() {

			@Override
			public void onException(Exception errorMsg, int tag) {
				Log.i("osme", "" + errorMsg.getMessage());
				// Hides the progress view on failure too, so the spinner does not stay up; the
				// list simply remains empty.
				findViewById(R.id.prg).setVisibility(View.GONE);
			}

			@Override
			public void onComplete(JSONObject msg, int tag) {
				// The parsed apps are appended rather than replacing the list, so each further
				// successful response would add duplicate rows.
				applis.addAll(parseapp(msg));
				mApplistAdapter.notifyDataSetChanged();
				findViewById(R.id.prg).setVisibility(View.GONE);
			}
		}, this, 1);
	}

	/**
	 * 解析app列表数据
	 * 
	 * @param json
	 */
	public List<App> parseapp(JSONObject json) {
		// Returns an empty list when "content" is missing or is not an array, and never returns
		// null.
		Log.i("osme", json.toString());
		List<App> apps = new ArrayList<App>();

		JSONArray jary = null;
		try {
			jary = json.getJSONArray("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jary == null)
			return apps;

		GsonBuilder mGsonBuilder = new GsonBuilder();
		// Only App fields marked with @Expose are filled in; any other field stays at its default.
		mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson mGson = mGsonBuilder.create();
		Type template = new TypeToken<List<App>>() {
		}.getType();
		// Gson can return null, for example for a JSON null; the check below skips adding in that
		// case.
		List<App> app = mGson.fromJson(jary.toString(), template);
		if (app != null)
			apps.addAll(app);
		return apps;
	}

	/**
	 * 对app列表进行包装的容器适配器
	 *
	 */
	class ApplistAdapter extends BaseAdapter {
		/**
		 * Keeps a reference to the caller's list, so later changes to applis show up after
		 * notifyDataSetChanged.
		 */
		public ApplistAdapter(List<App> datas, Context context) {
			mInflater = LayoutInflater.from(context);
			this.datas = datas;
		}

		List<App> datas;
		LayoutInflater mInflater;

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Rows are inflated only when there is no recycled view; a recycled view is
				// refilled below with the current position's data.
				convertView = mInflater.inflate(R.layout.iterm_applist, null);

			}
			TextView title = (TextView) convertView.findViewById(R.id.name);
			TextView des = (TextView) convertView
					.findViewById(R.id.describtion);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			App app = datas.get(position);
			title.setText(app.getAppname());
			des.setText(app.getAppdesc());
			// The icon is set by URL on every bind, so a recycled ImageView is pointed at the new
			// row's icon.
			mImageFetcher
					.loadImage(datas.get(position).getIcon(), icon);
			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher run its loads again after a pause.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tells pending image work to stop early while the screen is hidden, and writes the cache
		// out so it is not lost.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the image cache when the activity goes away; the fetcher is not used after this.
		mImageFetcher.closeCache();
	}

	/**
	 * Keeps link navigation inside the WebView instead of handing it to an outside browser.
	 */
	class MyWebViewCilent extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			view.loadUrl(url);
			// Returning true tells the WebView that the URL has already been handled by the
			// loadUrl call above.
			return true;
		}
	}

	/**
	 * Download links are not fetched here: the URL is passed to an ACTION_VIEW intent so another
	 * app on the device handles it.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
