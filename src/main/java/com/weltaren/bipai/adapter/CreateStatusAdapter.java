/*
 * Lists the pieces of a status being composed, text, picture, video or audio, each with a control
 * that removes it. The type string of each ContentBean picks one of four row layouts, in either
 * lowercase or uppercase. Tapping a delete control opens a yes/no dialog; on confirmation the item
 * is removed from the list held by reference and all rows re-bind. When a picture is removed, a
 * host that implements DelPicListener is told first. Local pictures are drawn through
 * ImagePicker's loader, which needs the context to be an Activity.
 */
package com.weltaren.bipai.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.weltaren.bipai.R;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CreateStatusAdapter extends RecyclerView.Adapter {

    /**
     * Codes returned by getItemViewType; TYPE_TEXT is 0, which is also what the base class returns
     * for unknown type strings.
     */
    private final int TYPE_TEXT = 0;
    private final int TYPE_PIC = 1;
    private final int TYPE_VIDEO = 2;
    private final int TYPE_AUDIO = 3;

    private List<ContentBean> items;
    private Context context;
    private LayoutInflater mLayoutInflater;

    private DelPicListener delPicListener;

    public CreateStatusAdapter(List<ContentBean> items, Context context) {
        this.context = context;
        this.items = items;
        // The delete callback is optional: a context that does not implement DelPicListener leaves
        // it null, and picture deletion then skips the notification.
        try {
            this.delPicListener = (DelPicListener) context;
        } catch (ClassCastException e) {
            // context 未实现 DelPicListener 时不设置回调
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater comes from the constructor's context, not the parent's.
        mLayoutInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_TEXT:
                // Only text rows take the item click listener, and they copy it at creation, so
                // setOnItemClickListener must be called before rows are built.
                viewHolder = new ViewHolder1(mLayoutInflater.inflate(R.layout.item_status_txt, parent, false),mItemClickListener);
                break;
            case TYPE_PIC:
                viewHolder = new ViewHolder2(mLayoutInflater.inflate(R.layout.item_status_pic, parent, false));
                break;
            case TYPE_VIDEO:
                viewHolder = new ViewHolder3(mLayoutInflater.inflate(R.layout.item_status_video, parent, false));
                break;
            case TYPE_AUDIO:
                viewHolder = new ViewHolder4(mLayoutInflater.inflate(R.layout.item_status_audio, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // value is the text for text rows and the file path or URL for picture rows; cover_url is
        // used only by video and audio rows.
        String imagePath = items.get(position).getValue();
        String cover_url = items.get(position).getCover_url();

        if (holder instanceof ViewHolder1) {
//文字
            ((ViewHolder1) holder).textView.setText(imagePath);

            ((ViewHolder1) holder).imageView.setOnClickListener(new MyListener(position));

        } else if (holder instanceof ViewHolder2) {

            // Values containing the media server prefix are remote and loaded with Picasso;
            // anything else is treated as a local path picked on the device.
            if (imagePath.contains("http://media.example/")) {
                Picasso.with(context).load(imagePath).into(((ViewHolder2) holder).sdv_image);
            } else {

                // Casts the context to Activity, so this branch requires the adapter to be built
                // with an Activity.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, items.get(position).getValue(), ((ViewHolder2) holder).sdv_image, ((ViewHolder2) holder).sdv_image.getWidth(), 100);
            }
            ((ViewHolder2) holder).imageView.setOnClickListener(new MyListener(position));
        } else if (holder instanceof ViewHolder3) {

            // Video and audio rows show only the cover image; their delete controls share
            // MyListener with the other rows.
            Picasso.with(context).load(cover_url).into(((ViewHolder3) holder).sdv_image);
            ((ViewHolder3) holder).imageView.setOnClickListener(new MyListener(position));
        } else if (holder instanceof ViewHolder4) {

            Picasso.with(context).load(cover_url).into(((ViewHolder4) holder).backgroundImg);
            ((ViewHolder4) holder).status_clearImg.setOnClickListener(new MyListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Matching is on exact spellings: "pic" and "PIC" give TYPE_PIC, but "Pic" falls to the
     * default.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        String type = items.get(position).getType();
        switch (type) {
            case "txt":
            case "TXT":
                viewType = TYPE_TEXT;
                break;
            case "pic":
            case "PIC":
                viewType = TYPE_PIC;
                break;
            case "video":
            case "VIDEO":
                viewType = TYPE_VIDEO;
                break;
            case "audio":
            case "AUDIO":
                viewType = TYPE_AUDIO;
                break;
            default:
                // The base class returns 0 here, so any unrecognised type is laid out as a text
                // row.
                viewType = super.getItemViewType(position);
                break;
        }
        return viewType;
    }

    /**
     * Replaces the list reference and re-binds everything; deletions then act on the new list.
     */
    public void setData(List<ContentBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;
        MyItemClickListener mListener;

        public ViewHolder1(View itemView,MyItemClickListener mListener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textViews);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.mListener=mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener!= null){
                // Reports the row's position at click time rather than the position it had when
                // bound.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    private class ViewHolder2 extends RecyclerView.ViewHolder {

        ImageView sdv_image;
        ImageView imageView;

        public ViewHolder2(View itemView) {
            super(itemView);
            sdv_image = (ImageView) itemView.findViewById(R.id.sdv_image);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    private class ViewHolder3 extends RecyclerView.ViewHolder {
        ImageView sdv_image;
        ImageView imageView;

        public ViewHolder3(View itemView) {
            super(itemView);
            sdv_image = (ImageView) itemView.findViewById(R.id.sdv_image);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    private class ViewHolder4 extends RecyclerView.ViewHolder {
        ImageView backgroundImg;
        ImageView status_clearImg;
        ImageView recordPlayerImg;

        public ViewHolder4(View itemView) {
            super(itemView);
            backgroundImg = (ImageView) itemView.findViewById(R.id.record_status_back);
            status_clearImg = (ImageView) itemView.findViewById(R.id.record_status_clear);
            recordPlayerImg = (ImageView) itemView.findViewById(R.id.record_status_recordPlay);
        }
    }
    /**
     * Delete handler for one row; it captures the position it was bound at, which stays correct
     * because every deletion calls notifyDataSetChanged and re-binds all rows.
     */
    private class MyListener implements View.OnClickListener {

        private int position;

        public MyListener(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            DialogWithYesOrNoUtils.getInstance().showDialog(context, "是否确认删除", new DialogWithYesOrNoUtils.DialogCallBack() {
                @Override
                public void executeEvent() {
                    // The item is looked up when the dialog is confirmed, not when the button is
                    // tapped.
                    ContentBean contentBean = items.get(position);

                    String type = contentBean.getType();

                    // The check ignores case, so "pic" and "PIC" both notify the host, and the
                    // host is told before the item leaves the list.
                    if ("PIC".equalsIgnoreCase(type) && delPicListener != null){
                        delPicListener.delPicItem();
                    }

                    // Removes the first element equal to contentBean; for [txt, pic, video],
                    // confirming on position 1 leaves [txt, video].
                    items.remove(contentBean);

                    // A full refresh, so every remaining row's MyListener is rebuilt with its new
                    // position.
                    notifyDataSetChanged();
                }

                @Override
                public void executeEditEvent(String editText) {

                }

                @Override
                public void updatePassword(String oldPassword, String newPassword) {
                }
            });

        }
    }
    public interface MyItemClickListener{
        public void onItemClick(View view,int postion);
    }
    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener=listener;
    }

    /**
     * The host implements this to hear that a picture item is about to be removed from the list.
     */
    public interface DelPicListener{
        //删除图片条目时回调
        void delPicItem();
    }

}
