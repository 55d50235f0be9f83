/*
 * Shows one effect picture of the detail screen in a GestureImageView. newInstance stores the
 * picture in the fragment's arguments and onCreateView builds the bare view. onActivityCreated
 * then reads the picture back and asks the host ImageDetailActivity's ImageFetcher to load its
 * thumbnail URL into that view.
 */
package com.lorvelia.wireless.huisuopic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.polites.android.example.polites.android.GestureImageView;

/**
 * 大图页的一张图
 */
public class ImageDetailFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "xiaoguotu";
	private GestureImageView mImageView;

	public static ImageDetailFragment newInstance(Xiaoguotu xiaoguotu) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(IMAGE_DATA_EXTRA, xiaoguotu);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new GestureImageView(getActivity());
		return mImageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Xiaoguotu xiaoguotu = (Xiaoguotu) getArguments().getSerializable(IMAGE_DATA_EXTRA);
		// Inserts _t before the last extension and prefixes the picture host, e.g. /pic/2/4.jpg
		// becomes /pic/2/4_t.jpg; a filename without an extension is used unchanged.
		String url = "http://pic.homedesign.example" + xiaoguotu.getFilename().replaceFirst("\\.(\\w+)$", "_t.$1");
		((ImageDetailActivity) getActivity()).getImageFetcher().loadImage(url, mImageView);
	}
}
