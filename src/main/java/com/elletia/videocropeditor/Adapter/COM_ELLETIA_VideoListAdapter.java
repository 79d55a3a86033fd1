/*
 * Backs the video picker's grid, where each row shows a thumbnail that Glide loads from the file
 * path at that position. The thumbnail sits inside a layout resized by
 * COM_ELLETIA_Utils.SetUIRelative. The adapter keeps a reference to the caller's list rather than
 * its own copy, so changes to that list appear after notifyDataSetChanged.
 */
package com.elletia.videocropeditor.Adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elletia.videocropeditor.COM_ELLETIA_Utils;
import com.elletia.videocropeditor.R;

import java.io.File;
import java.util.ArrayList;

public class COM_ELLETIA_VideoListAdapter extends BaseAdapter {
    private Context context;
    ArrayList<String> strList = new ArrayList<>();
    LayoutInflater inflater = null;
    String path;

    public COM_ELLETIA_VideoListAdapter(Context context, ArrayList<String> stringArrayList) {
        this.context = context;
        this.strList = stringArrayList;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        path = Environment.getExternalStorageDirectory() + File.separator + "ScreenRecordings/";
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        // Recycled rows are reused and only a missing row is inflated; the size and image are
        // still set on every call, so a reused row gets this position's thumbnail.
        if (row == null) {
            row = inflater.inflate(R.layout.com_elletia_videolist_layout, null);
        }

        ImageView img = row.findViewById(R.id.image);
        RelativeLayout imageLayout = row.findViewById(R.id.image_layout);
        // The resize runs on every bind, reused rows included, always with the fixed values 242
        // and 228.
        COM_ELLETIA_Utils.SetUIRelative(context, imageLayout, 242, 228);

        Glide.with(context)
                .load(strList.get(position))
                .into(img);

        return row;

    }
}
