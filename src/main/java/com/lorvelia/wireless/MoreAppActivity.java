/*
 * Shows a settings screen whose list of apps is fetched from a remote endpoint, with each app's
 * icon loaded through a cached image fetcher, plus back and cache-clearing actions. init wires the
 * views, creates the adapter over the shared applis list, starts loadapplist and then builds the
 * ImageFetcher. The response callback parses the JSON "content" array into App objects, appends
 * them to applis and notifies the adapter. Tapping a row opens ShowWebViewActivity with that app's
 * link and name. onResume, onPause and onDestroy switch the fetcher's background work on and off,
 * flush its cache and close it.
 */
package com.lorvelia.wireless;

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
import com.lorvelia.wireless.huisuopic.R;
import com.lorvelia.wireless.huisuopic.ShowWebViewActivity;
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

public class MoreAppActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView btn_left,btn_right;
	private TextView title_tv;
	private List<App> applis;
	/**
	 * Any message shows the completion toast, because msg.what is never read; the 2 sent from
	 * onClick serves only as a marker.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MoreAppActivity.this, "清理完毕", 1500).show();
		};
	};
	private ListView listview;
	private LinearLayout aboutus,wexin,cleancach;
	private WebView webView;
	private ApplistAdapter mApplistAdapter;
	private ImageFetcher mImageFetcher;
	/**
	 * Subdirectory name handed to ImageCacheParams for the on-disk image cache.
	 */
	private static final String IMAGE_CACHE_DIR = "images";
	public static final String EXTRA_IMAGE = "extra_image";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bibeiactivity);
		init();
	}

	private void init() {
		btn_left = (ImageView)findViewById(R.id.menu);
		btn_left.setVisibility(View.VISIBLE);
		btn_right =(ImageView)findViewById(R.id.like);
		title_tv = (TextView)findViewById(R.id.title);
		btn_left.setOnClickListener(this);
		btn_left.setBackgroundResource(R.drawable.btn_back);
		btn_right.setVisibility(View.INVISIBLE);
		title_tv.setText("设置");
		listview=(ListView)findViewById(R.id.listview);
		// The adapter keeps this same list reference. Rows appear only by appending to applis and
		// then notifying the adapter, so assigning a new list here would detach the adapter from
		// it.
		applis= new  ArrayList<App>();
		mApplistAdapter = new ApplistAdapter(applis,this);
		listview.setAdapter(mApplistAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MoreAppActivity.this, ShowWebViewActivity.class);
				// arg2 is the clicked row's position, and it indexes applis directly because the
				// adapter is backed by that same list.
				intent.putExtra("url", applis.get(arg2).getLink());
				intent.putExtra("title", applis.get(arg2).getAppname());
				startActivity(intent);
			}
		});
		aboutus = (LinearLayout)findViewById(R.id.aboutus);
		cleancach  = (LinearLayout) findViewById(R.id.cleancach);
		wexin = (LinearLayout)findViewById(R.id.weixin);
		aboutus.setOnClickListener(this);
		cleancach.setOnClickListener(this);
		wexin.setOnClickListener(this);
		// The request starts before mImageFetcher is created below, and getView calls
		// mImageFetcher, so it has to be set before any row is drawn.
		loadapplist();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int height = metrics.heightPixels;
		final int width = metrics.widthPixels;
		// Half the longer screen side becomes the fetcher's target image size; for example,
		// 1080x1920 gives 1920 / 2 = 960.
		final int longest = (height > width ? height : width) / 2;

		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		// Lets the in-memory bitmap cache use a quarter of the app's available memory.
		cacheParams.setMemCacheSizePercent(this,0.25f);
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
			// The completion toast comes from a fixed 1900 ms delay on handler, not from any
			// signal sent by RemoveCachFile.
			new RemoveCachFile().start();
			Toast.makeText(this, "清理中...", 2000).show();
			handler.sendEmptyMessageDelayed(2, 1900);
			break;
		default:
			break;
		}
	}
	
	public void loadapplist(){
		To8toParameters params = new To8toParameters();
		// A GET to Config.appurl; the trailing 1 passed to dorequest comes back as the tag
		// argument of both callbacks.
		params.addParam("requestype", "get");
		params.addParam("url", Config.appurl);
		new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, int tag) {
				Log.i("osme",""+e.getMessage());
				// The progress view is also hidden on failure, so the screen settles on an empty
				// list instead of a spinner that never stops.
				findViewById(R.id.prg).setVisibility(View.GONE);
			}
			
			@Override
			public void onComplete(JSONObject json, int tag) {
				// New entries are appended rather than replacing the list, so a second call to
				// loadapplist would add duplicate rows.
				applis.addAll(parseapp(json));
				mApplistAdapter.notifyDataSetChanged();
				findViewById(R.id.prg).setVisibility(View.GONE);
				
			}
		}, MoreAppActivity.this, 1);
		
	}
	
	public List<App> parseapp(JSONObject json){
		Log.i("osme", json.toString());
		List<App> apps = new ArrayList<App>();
		JSONArray jary = null;
		try {
			// getJSONArray throws when "content" is missing or is not an array, which leaves jary
			// null, and the method then returns an empty list.
			jary  = json.getJSONArray("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jary==null)return apps;
	
		GsonBuilder mGsonBuilder = new GsonBuilder();
		// Only App fields marked with @Expose are filled from the JSON; all other fields keep
		// their defaults.
		mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson mGson  = mGsonBuilder.create();
		// The anonymous TypeToken subclass keeps the List<App> generic type, which erasure would
		// otherwise lose, so Gson can build App elements.
		Type type = new TypeToken<List<App>>(){}.getType();
		 
		List<App> app = mGson.fromJson(jary.toString(), type);
		if(app!=null)apps.addAll(app);
		
		return apps;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the fetcher's background loading that onPause suspended.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending image loads stop early while the screen is hidden, and flushCache writes the
		// disk cache out.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}
	
	/**
	 * Binds each App to a row showing its name, description and icon. It reads the activity's
	 * applis list directly, so its count follows whatever that list holds.
	 */
	class ApplistAdapter extends BaseAdapter{

		List<App> datas;
		public ApplistAdapter(List<App> daa,Context cx){
			mInflater = LayoutInflater.from(cx);
			datas = daa;
		}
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
			if(convertView == null){
				// A recycled row is reused as it is, and every field below is rebound, so no stale
				// text or image is left over from an earlier position.
				convertView = mInflater.inflate(R.layout.iterm_applist, null);
			}
			
			TextView title = (TextView) convertView.findViewById(R.id.name);
			TextView des = (TextView) convertView.findViewById(R.id.describtion);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		
			App app = datas.get(position);
			title.setText(app.getAppname());
			des.setText(app.getAppdesc());
			// The icon loads asynchronously through the shared fetcher, using its memory and disk
			// caches.
			mImageFetcher.loadImage(datas.get(position).getIcon(), icon);
			return convertView;
		}
		
	}
    
	/**
	 * Passes a WebView download URL to an ACTION_VIEW intent, so an external app such as a browser
	 * carries out the download.
	 */
	private class MyWebViewDownLoadListener implements
	DownloadListener {
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			// 用浏览器下载  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	class MyWebViewCilent extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL in the same view keeps link navigation inside
			// the WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
