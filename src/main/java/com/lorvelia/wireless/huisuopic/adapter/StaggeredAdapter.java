/*
 * Supplies one grid cell per Xiaoguotu: an ImageView a third of the screen wide and as tall as the
 * image's aspect ratio requires, whose thumbnail bitmap the ImageFetcher loads asynchronously.
 */
package com.lorvelia.wireless.huisuopic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.R;
import com.lorvelia.wireless.huisuopic.api.Config;

import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

    private List<Xiaoguotu> xiaoguotus;

    public StaggeredAdapter(Context mContext, ImageFetcher f, List<Xiaoguotu> xiaoguotus) {
        this.xiaoguotus = xiaoguotus;
        mImageFetcher = f;
    }

    ImageFetcher mImageFetcher;

    @Override
    public View getView(int i, View view, ViewGroup vgroup) {
        Xiaoguotu xiaoguotu = xiaoguotus.get(i);

        ViewHolder holder = null;

        // New cells store their ImageView holder as the tag, and reused cells read it back below.
        if (view == null) {
            view = LayoutInflater.from(vgroup.getContext()).inflate(
                    R.layout.wallter_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view
                    .findViewById(R.id.wallteritem);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        final String url;
        // Thumbnail variant of the image: "name.jpg" -> "name_r.jpg"
        String fn = xiaoguotu.getFilename().replaceFirst("\\.(\\w+)$", "_r.$1");

        url = "http://pic.decorapp.example" + fn;
        // Three columns share the screen less 6 pixels; at the default width of 480 this is (480 -
        // 6) / 3 = 158.
        int with = (Config.screenwith - 6) / 3;
        // Multiplying before dividing keeps precision, so an image 600 wide and 400 high gives 400
        // * 158 / 600 = 105; a width of 0 throws ArithmeticException.
        int height = xiaoguotu.getHeight() * (with) / xiaoguotu.getWidth();
        holder.imageView.setBackgroundResource(android.R.color.darker_gray);
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(with,
                height));
        // Without a fetcher, the cell keeps only its gray background.
        if (mImageFetcher == null) {
            Log.i("osme", "看懂 ");
        } else
            mImageFetcher.loadImage(url, holder.imageView);

        return view;
    }

    class ViewHolder {
        ImageView imageView;
    }

    @Override
    public int getCount() {

        return xiaoguotus.size();
    }

    @Override
    public Object getItem(int arg0) {
        return xiaoguotus.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
