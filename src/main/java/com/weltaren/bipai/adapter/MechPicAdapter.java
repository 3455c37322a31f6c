/*
 * Feeds a list of picture entries into an AdapterView such as a grid, one item_grid_type cell per
 * entry. getView reuses a recycled cell through the ViewHolder kept in its tag, inflating the cell
 * and looking up its three image views only when no cell is handed in. The holder's fill rewrites
 * the entry's cover URL to a 200x200 thumbnail, loads it with Picasso and shows a video or audio
 * badge according to the entry's type.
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
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MechPicAdapter extends BaseAdapter {

    /**
     * getView logs each requested position under this tag.
     */
    private static final String TAG = "GridViewTypeAdapter";
    private Context context;
    private List<MechanisamStatusModel.DataBean.PicBean> pic;

    public MechPicAdapter(Context context, List<MechanisamStatusModel.DataBean.PicBean> pic) {
        this.context = context;
        this.pic = pic;
    }


    @Override
    public int getCount() {
        // A null list yields no cells.
        return pic != null ? pic.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "" + position);
        ViewHolder viewHolder = null;
        // Only a fresh cell is inflated and searched for its views. The holder stored in its tag
        // lets recycled cells skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_grid_type, null);
            viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            viewHolder.imageButton = (ImageView) convertView.findViewById(R.id.image_btn);
            viewHolder.autio_play = (ImageView) convertView.findViewById(R.id.autio_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MechanisamStatusModel.DataBean.PicBean picBean = pic.get(position);

        viewHolder.fill(picBean);

        return convertView;

    }


    class ViewHolder {
        private ImageView image1;
        private ImageView imageButton;
        private ImageView autio_play;

        /**
         * Uses the same URL rule as HomeWorkGroupAdapter.fill. For example,
         * "v.mp4?vframe/jpg/offset/1" becomes "v.mp4?vframe/png/offset/4/w/200/h/200", and "p.jpg"
         * becomes "p.jpg?imageView2/1/w/200/h/200".
         */
        public void fill(MechanisamStatusModel.DataBean.PicBean picBean) {
            // Swap any existing processing suffix for a 200x200 thumbnail request
            String picStr = picBean.getCover_url();
            String cover_url;
            if (picStr != null && picStr.contains("?vframe")) {
                cover_url = picStr.substring(0, picStr.indexOf("?vframe")) + "?vframe/png/offset/4/w/200/h/200";
            } else if (picStr != null && picStr.contains("?imageView2")) {
                cover_url = picStr.substring(0, picStr.indexOf("?imageView2")) + "?imageView2/1/w/200/h/200";
            } else {
                cover_url = picStr + "?imageView2/1/w/200/h/200";
            }

            String type = picBean.getType();

            if (picBean != null) {

                // String.valueOf turns a null type into "null", which matches no case, so nothing
                // is loaded and the badges stay as the recycled cell left them.
                switch (String.valueOf(type)) {
                    case "PIC":
                    case "pic":
                        Picasso.with(MechPicAdapter.this.context).load(cover_url).into(image1);
                        imageButton.setVisibility(View.GONE);
                        autio_play.setVisibility(View.GONE);
                        break;
                    case "AUDIO":
                    case "audio":
                        Picasso.with(MechPicAdapter.this.context).load(cover_url).into(image1);
                        imageButton.setVisibility(View.GONE);
                        autio_play.setVisibility(View.VISIBLE);
                        break;
                    case "VIDEO":
                    case "video":
                        Picasso.with(MechPicAdapter.this.context).load(cover_url).into(image1);
                        // Video entries show the overlay button and hide the audio icon; audio
                        // entries do the reverse, and pictures hide both.
                        imageButton.setVisibility(View.VISIBLE);
                        autio_play.setVisibility(View.GONE);
                        break;
                }

            } else {

                image1.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                autio_play.setVisibility(View.GONE);
            }
        }
    }
}
