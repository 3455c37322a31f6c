/*
 * Shows class status media as a grid of thumbnails. Each cell's ViewHolder.fill rewrites the
 * item's cover URL into a 200 by 200 variant, loads it with Picasso, and picks an overlay by type.
 * getItem returns null and getItemId returns 0, so callers need the position and their own list to
 * find the item behind a cell.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.ClassGroupStatusModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridViewClassStatusAdapter extends BaseAdapter {
    private Context context;
    private List<ClassGroupStatusModel.DataBeans> pic;
    private final static String TAG = "GridViewTypeAdapter";
    public GridViewClassStatusAdapter(Context context, List<ClassGroupStatusModel.DataBeans> pic) {

        this.context = context;
        this.pic = pic;
    }


    @Override
    public int getCount() {

        // A null list gives an empty grid.
        return  pic!=null?pic.size():0;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every position as it is bound.
        Log.i(TAG,position + "");
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_type, null);
            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.imageButton = (ImageView) convertView.findViewById(R.id.image_btn);
            holder.autio_play = (ImageView) convertView.findViewById(R.id.autio_play);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassGroupStatusModel.DataBeans picBean = pic.get(position);
        holder.fill(picBean);


        return convertView;
    }
    class ViewHolder {
        private ImageView image1;
        private ImageView imageButton;
        private ImageView autio_play ;

        public void fill(ClassGroupStatusModel.DataBeans picBean){

            // The URL is rewritten three ways. "a.mp4?vframe/jpg" becomes
            // "a.mp4?vframe/png/offset/4/w/200/h/200", "b.jpg?imageView2/2/w/800" becomes
            // "b.jpg?imageView2/1/w/200/h/200", and "c.jpg" becomes
            // "c.jpg?imageView2/1/w/200/h/200".
            String picStr = picBean.getCover_url();
            //截取视频封面
            String cover_url;
            if (picStr!=null && picStr.contains("?vframe")){
                // Cutting at the marker drops the old parameters, so the new suffix replaces them
                // instead of being added after them.
                String baseUrl = picStr.substring(0, picStr.indexOf("?vframe"));
                cover_url=baseUrl+"?vframe/png/offset/4/w/200/h/200";
            }else if (picStr!=null && picStr.contains("?imageView2")){
                String baseUrl = picStr.substring(0, picStr.indexOf("?imageView2"));
                cover_url = baseUrl+"?imageView2/1/w/200/h/200";
            }else {
                cover_url=picStr+"?imageView2/1/w/200/h/200";
            }
            String type = picBean.getType();
            if (picBean!=null) {
                // The match is case-sensitive. Only "PIC", "VIDEO" and "AUDIO" load an image and
                // set the overlays.
                switch (type) {
                    case "PIC":
                        Picasso.with(context).load(cover_url).into(image1);
                        // Both overlays are set on every fill because the cell may have shown a
                        // different type before.
                        imageButton.setVisibility(View.GONE);
                        autio_play.setVisibility(View.GONE);
                        break;
                    case "VIDEO":
                        Picasso.with(context).load(cover_url).into(image1);
                        imageButton.setVisibility(View.VISIBLE);
                        autio_play.setVisibility(View.GONE);
                        break;
                    case "AUDIO":
                        Picasso.with(context).load(cover_url).into(image1);
                        imageButton.setVisibility(View.GONE);
                        autio_play.setVisibility(View.VISIBLE);
                        break;
                }

            }else {
                image1.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                autio_play.setVisibility(View.GONE);
            }
        }
    }

}
