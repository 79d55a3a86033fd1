/*
 * Grid adapter that shows one image per path in imageList, loading each through Glide into a view
 * sized from the screen height and width passed to the constructor. getView scales a fixed
 * 530-pixel design size through getWidth and getHeight, so each cell keeps its proportion on other
 * screen sizes.
 */
package com.elletia.videocropeditor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elletia.videocropeditor.R;

import java.util.ArrayList;

public class COM_ELLETIA_VideoGridAdapter extends BaseAdapter {
     Context context;
     int layoutResourceId;
    ArrayList<String> imageList = new ArrayList<>();
    int height;
    int width;


    public COM_ELLETIA_VideoGridAdapter(Context context, int layoutResourceId, ArrayList<String> imageList, int height, int width) {

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.imageList = imageList;
        this.height = height;
        this.width = width;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so callers cannot get a path through getItem and must index the list
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated for every position, and convertView is not reused.
        View vie = layoutInflater.inflate(R.layout.com_elletia_grid_image, null);
        ImageView image = vie.findViewById(R.id.image);
        image.setLayoutParams(new LinearLayout.LayoutParams(getWidth(530), getHeight(530)));
        Glide.with(context).load(imageList.get(position)).into(image);

        return vie;
    }
    public int getHeight(int val) {
        // Scales against a 1920-pixel design height, multiplying before dividing to keep
        // precision: a height of 1280 gives 1280*530/1920 = 353 after truncation.
        return height * val / 1920;
    }

    public int getWidth(int val) {
        // Scales the same way against a 1080-pixel design width: a width of 720 gives 720*530/1080
        // = 353.
        return width * val / 1080;
    }
}
