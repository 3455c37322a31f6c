/*
 * Maps each entry of a picture list to one of four row kinds by its type string, and sizes the
 * RecyclerView from that list, which is held as passed in and not copied here.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltaren.bipai.model.ClassGroupStatusModel;
import com.weltaren.bipai.view.BaseRecycleViewAdapter;

import java.util.List;

public class ClassPicAdapter extends BaseRecycleViewAdapter {
    private Context context;
    private List<ClassGroupStatusModel.DataBeans> pic;
    /**
     * Row kinds returned by getItemViewType; only all-lowercase or all-uppercase type strings
     * match, so "Pic" matches none of them.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PIC = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AUDIO = 3;
    public ClassPicAdapter(Context context, List<ClassGroupStatusModel.DataBeans> pic){
        this.context = context;
        this.pic = pic;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {

        int type = TYPE_TEXT;
        switch (pic.get(position).getType()) {
            case "txt":
            case "TXT":
                type = TYPE_TEXT;
                break;
            case "pic":
            case "PIC":
                type = TYPE_PIC;
                break;
            case "video":
            case "VIDEO":
                type = TYPE_VIDEO;
                break;
            case "audio":
            case "AUDIO":
                type = TYPE_AUDIO;
                break;
            default:
                // Any other spelling, such as "Pic" or "Video", takes whatever view type the base
                // adapter reports for this position.
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // The position is the item id, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return pic != null ? pic.size() : 0;
    }

    /**
     * Holds the views of a picture or audio row: the picture itself, a button image and the audio
     * play control.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        //图片imageview
        private ImageView image1;
        private ImageView imageButton;
        //播放audio
        private ImageView autio_play;
        public ViewHolder1(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder2 {

    }

    class ViewHolder3 {

    }

    class ViewHolder4{

    }

}
