/*
 * Shows one picture category as a three-column grid that loads pages of effect pictures from the
 * picture API as the user scrolls. onCreateView builds the grid's adapter over the xiaoguotus
 * list. loadimgs asks for the page after the ones already loaded, pagesieze items of the category
 * id, and its callback runs on the main thread, where it appends the items, advances page and
 * clears isloading. onScroll starts the next load when the last item is visible, unless a load is
 * running or the last page came back short. Tapping a picture copies the list into the
 * application's xiaoguotus and opens ImageDetailActivity at that index.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.adapter.StaggeredAdapter;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.To8toParameters;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterfaceImp;
import com.lorvelia.wireless.huisuopic.api.To8toResponseListener;
import com.lorvelia.wireless.huisuopic.bean.SerchFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个分类的图库：三列网格，滚到底加载下一页
 */
public class WallterFragment2 extends Fragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Only its id is used here, as the hx parameter; after recreation it is rebuilt from the id
	 * argument alone.
	 */
	private SerchFilter serchFilter;
	private ImageFetcher imageFetcher;
	private int position;
	private List<Xiaoguotu> xiaoguotus = new ArrayList<Xiaoguotu>();
	private StaggeredAdapter mAdapter;
	/**
	 * Number of pages already loaded; the request asks for page + 1, so the first request sends
	 * p=1.
	 */
	private int page = 0;
	private int pagesieze = 15;
	/**
	 * isloading stays true while a request is in flight and keeps both loadfirst and onScroll from
	 * starting another; loadover turns true once a page returns fewer than pagesieze items.
	 */
	private boolean isloading = false;
	private boolean loadover = false;

	/** 系统重建页面时用：分类和位置从 getArguments() 取回 */
	public WallterFragment2() {
	}

	/**
	 * Puts the id and position into the arguments as well as the fields, so the empty-constructor
	 * path can restore them; the ImageFetcher is not stored and is read from WallterPicActivity on
	 * that path.
	 */
	public WallterFragment2(SerchFilter serchFilter, ImageFetcher imageFetcher, int position) {
		this.serchFilter = serchFilter;
		this.imageFetcher = imageFetcher;
		this.position = position;
		Bundle args = new Bundle();
		args.putInt("id", serchFilter.getId());
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null filter means the fragment was built through the empty constructor, so the
		// category id, position and fetcher come from the arguments and the activity.
		if (serchFilter == null) {
			serchFilter = new SerchFilter();
			serchFilter.setId(getArguments().getInt("id"));
			position = getArguments().getInt("position");
			imageFetcher = ((WallterPicActivity) getActivity()).imageFetcher;
		}
		GridView gridview = new GridView(getActivity());
		gridview.setNumColumns(3);
		mAdapter = new StaggeredAdapter(getActivity(), imageFetcher, xiaoguotus);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);
		gridview.setOnScrollListener(this);
		// 第一页不会触发 onPageSelected，自己加载
		if (position == 0) {
			loadfirst();
		}
		return gridview;
	}

	/**
	 * Runs only while no page has loaded and none is loading, so calling it again after page 1 has
	 * arrived does nothing.
	 */
	public void loadfirst() {
		if (page == 0 && !isloading) {
			loadimgs();
		}
	}

	public void loadimgs() {
		// Set before the request starts, so a scroll event arriving during the request cannot
		// start a second one.
		isloading = true;
		To8toParameters params = new To8toParameters();
		params.addParam("p", "" + (page + 1));
		params.addParam("pg", String.valueOf(pagesieze));
		params.addParam("hx", String.valueOf(serchFilter.getId()));
		params.addParam("requestype", "get");
		params.addParam("url", Config.TUKU_URL);
		new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
			@Override
			public void onException(Exception e, int tag) {
				Log.i("osme", "" + e.getMessage());
				// page is left as it was, so the next scroll to the bottom, or loadfirst, retries
				// the same page.
				isloading = false;
			}

			@Override
			public void onComplete(JSONObject json, int tag) {
				GsonBuilder mGsonBuilder = new GsonBuilder();
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson mGson = mGsonBuilder.create();
				Type listType = new TypeToken<List<Xiaoguotu>>() {
				}.getType();
				JSONArray content = json.optJSONArray("content");// 没有 content 时当作空页
				List<Xiaoguotu> pbs = mGson.fromJson(content == null ? "[]" : content.toString(), listType);
				// page advances only on a successful answer; with pagesieze 15, a page of 15 items
				// keeps loading on, while 7 items or an empty page set loadover and end it.
				page++;
				loadover = pbs.size() < pagesieze;
				xiaoguotus.addAll(pbs);
				// The adapter was built over this same list, so notifying it is enough to show the
				// new items.
				mAdapter.notifyDataSetChanged();
				isloading = false;
			}
		}, getActivity(), 1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last item is in view, e.g. first 6 plus 9 visible against 15 total gives
		// 15 >= 15; totalItemCount > 0 keeps an empty grid from loading before its first page,
		// which loadfirst handles.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !isloading && !loadover) {
			loadimgs();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The application-wide list is cleared and refilled with this grid's items, so it holds
		// exactly what the passed index refers to.
		To8toApplication.getInstance().xiaoguotus.clear();
		To8toApplication.getInstance().xiaoguotus.addAll(xiaoguotus);
		Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
		intent.putExtra("index", position);
		// from 1 marks the grid as the caller; the likes screen sends 2.
		intent.putExtra("from", 1);
		startActivity(intent);
	}
}
