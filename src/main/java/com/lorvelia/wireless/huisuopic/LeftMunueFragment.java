/*
 * Fills the side menu with categories, first from a bundled asset file and then from a network
 * request whose reply replaces them. Both sources go through parseCatogry, which reads a "content"
 * array with Gson into the filters list that backs MenuAdapter, and the adapter is notified after
 * each refill. Tapping a row marks it selected and hands its Filter to the hosting MainActivity.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.wireless.huisuopic.adapter.MenuAdapter;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.To8toParameters;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterfaceImp;
import com.lorvelia.wireless.huisuopic.api.To8toResponseListener;
import com.lorvelia.wireless.huisuopic.entity.Filter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftMunueFragment extends Fragment implements
        AdapterView.OnItemClickListener
{
    private MenuAdapter mMenuAdapter;
    /**
     * Backing list given to MenuAdapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the current data.
     */
    private List<Filter> filters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_leftmenu, null);
        ListView listview = (ListView) v.findViewById(R.id.listview);
        filters = new ArrayList<Filter>();
        mMenuAdapter = new MenuAdapter(filters, getActivity());
        listview.setAdapter(mMenuAdapter);
        listview.setOnItemClickListener(this);        
        // Runs after the adapter is attached, so the asset categories show as soon as the view
        // appears.
        getCategory();
        v.findViewById(R.id.set).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                getActivity().startActivity(intent);
            }
        });
        
        
        return v;
    }

    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        mMenuAdapter.setSelectedpositiion(position);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.changetype(filters.get(position));
        mMenuAdapter.notifyDataSetChanged();
    }

    public void getCategory()
    {
        try
        {
            // The whole asset is read into one string before it is parsed as a single JSON object.
            InputStream input = getActivity().getAssets().open("catogry.txt");
            JSONObject json;
            byte[] buffer = new byte[1024];
            int length = 0;
            StringBuffer sb = new StringBuffer();
            while ((length = input.read(buffer)) != -1)
            {
                sb.append(new String(buffer, 0, length, "utf-8"));
            }
            input.close();
            String content = sb.toString();
            json = new JSONObject(content);
            filters.clear();
            filters.addAll(parseCatogry(json));
            mMenuAdapter.notifyDataSetChanged();
            // The network load starts only after the asset parses; an IOException or JSONException
            // above skips it, leaving the menu empty.
            loadCateGory();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void loadCateGory()
    {
        To8toParameters paramters = new To8toParameters();
        paramters.addParam("requestype", "get");
        paramters.addParam("url", Config.getCatogry);
        // When the request completes the menu is replaced with the server list; errors are
        // ignored, so the asset categories stay shown.
        new To8toRequestInterfaceImp().dorequest(paramters,
                new To8toResponseListener()
                {

                    @Override
                    public void onException(Exception e, int tag)
                    {

                    }

                    @Override
                    public void onComplete(JSONObject json, int tag)
                    {
                        filters.clear();
                        filters.addAll(parseCatogry(json));
                        mMenuAdapter.notifyDataSetChanged();
                    }

                }, getActivity(),1);
    }

    public List<Filter> parseCatogry(JSONObject json)
    {
        JSONArray jsonArray = null;
        try
        {
            jsonArray = json.getJSONArray("content");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // A reply without a "content" array yields an empty list, so it clears the menu rather
        // than keeping older entries.
        if (jsonArray == null) return new ArrayList<Filter>();
        GsonBuilder mGsonBuilder = new GsonBuilder();
        // Only Filter fields marked with @Expose are filled; any other JSON keys are ignored.
        mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson mGson = mGsonBuilder.create();
        // The anonymous TypeToken subclass keeps the generic type List<Filter>, so Gson builds
        // Filter objects instead of generic maps.
        Type listType = new TypeToken<List<Filter>>()
        {
        }.getType();
        List<Filter> mfilters = mGson.fromJson(jsonArray.toString(),
                listType);
        return  mfilters;
    }

}
