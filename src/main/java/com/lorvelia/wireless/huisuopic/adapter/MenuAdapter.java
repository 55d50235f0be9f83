/*
 * Binds Filter objects to menu rows that show each name, and gives a selected background to the
 * one row whose index is stored here. Changing that index does not redraw rows by itself, so the
 * list has to rebuild its views to show it.
 */
package com.lorvelia.wireless.huisuopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.wireless.huisuopic.R;
import com.lorvelia.wireless.huisuopic.entity.Filter;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Filter> filters;

    public MenuAdapter(List<Filter> filters, Context context) {
        this.filters = filters;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated from
        // item_menulist.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_menulist, null);
        }

        TextView nameTextview = (TextView) convertView
                .findViewById(R.id.name);
        View layout=convertView.findViewById(R.id.bglayout);
        nameTextview.setText(filters.get(position).getName());
        // Both branches set the background, because a reused row may still carry the highlight
        // from the position it showed before.
        if (position==selectedpositiion) {
            layout.setBackgroundResource(R.drawable.item_menulistselected);
        }else {
            layout.setBackgroundResource(R.color.item_menulistbg);
        }
        return convertView;
    }

    /**
     * -1 matches no position, so no row is highlighted until a caller sets an index.
     */
    public int selectedpositiion = -1;

    public int getSelectedpositiion() {
        return selectedpositiion;
    }

    public void setSelectedpositiion(int selectedpositiion) {
        this.selectedpositiion = selectedpositiion;
    }
}
