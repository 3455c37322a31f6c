/*
 * Feeds a ListView with draft status entries, where each ContentBean's type string picks one of
 * three row layouts: text, picture or video. getView inflates a new row or reuses a recycled one,
 * caches its child views in the holder for that type, then fills it. Text rows show the value,
 * picture rows load the value through the ImagePicker's image loader, and video rows load the
 * cover URL with Picasso. Every row's icon gets a MyListener that asks for confirmation, then
 * removes that entry from the shared list and redraws. The list is kept by reference, so removals
 * also change the caller's list.
 */
package com.weltaren.bipai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.weltaren.bipai.R;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CreateStausApdapter extends BaseAdapter
{
    /**
     * These constants are the values getItemViewType returns, and ListView requires them to lie in
     * 0 to getViewTypeCount()-1.
     */
    private final int TYPE_TEXT =0;
    private final int TYPE_PIC=1;
    private final int TYPE_VIDEO=2;
    private final int TYPE_AUDIO=3;

    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<ContentBean> items;
    private Context context;
    private ImagePicker imagePicker;

   /**
    * The context is cast to Activity when picture rows load, so it must be an Activity for any
    * "pic" entry to display.
    */
   public CreateStausApdapter(List<ContentBean> items,Context context,ImagePicker imagePicker){
        this.items=items;
       this.imagePicker=imagePicker;
        this.context=context;

    }
    /**
     * Swaps the list reference and redraws all rows, so later deletions act on the new list.
     */
    public void setData(List<ContentBean> items){
        this.items=items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public ContentBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView keeps one recycle pool per type. This count covers the three TYPE constants that
     * getItemViewType can produce.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps "txt" to 0, "pic" to 1 and "video" to 2. Any other string takes BaseAdapter's
        // default of 0, so it is drawn as a text row.
        int Type=-1;

        switch(items.get(position).getType()){
            case "txt":
                Type=TYPE_TEXT;
                break;
            case "pic":
                Type=TYPE_PIC;
                break;
            case "video":
                Type=TYPE_VIDEO;
                break;
            default:
                Type= super.getItemViewType(position);
                break;
        }
        return Type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // After the inflate-or-reuse step below, only the holder that matches this type is
        // non-null, and only that one is used in the fill step.
        int Type = getItemViewType(position);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        // A null convertView means ListView has no recycled row of this type, so the layout is
        // inflated and its views are cached in the tag.
        if (convertView == null) {
            switch (Type) {
                case TYPE_TEXT:
                    viewHolder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_status_txt, null);
                    viewHolder1.textView = (TextView) convertView.findViewById(R.id.textViews);
                    viewHolder1.imageView=(ImageView)convertView.findViewById(R.id.imageView);
                    viewHolder1.imageView.setOnClickListener(new MyListener(position));
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_PIC:
                    viewHolder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_status_pic, null);
                    viewHolder2.sdv_image=(ImageView)convertView.findViewById(R.id.sdv_image);
                    viewHolder2.imageView=(ImageView)convertView.findViewById(R.id.imageView);
                    viewHolder2.imageView.setOnClickListener(new MyListener(position));
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_VIDEO:
                    viewHolder3 = new ViewHolder3();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_status_video, null);
                    viewHolder3.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                    viewHolder3.imageView=(ImageView)convertView.findViewById(R.id.imageView);
                    viewHolder3.imageView.setOnClickListener(new MyListener(position));
                    convertView.setTag(viewHolder3);
                    break;
            }
        } else {
            // ListView passes back only a row from this type's own pool, so the tag cast matches
            // the holder that getView created for it.
            switch (Type) {
                case TYPE_TEXT:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_PIC:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_VIDEO:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }
        // recycled views keep the listener of their old position, so rebind it
        switch (Type) {
            case TYPE_TEXT:
                String string=items.get(position).getValue();
                viewHolder1.textView.setText(string);
                viewHolder1.imageView.setOnClickListener(new MyListener(position));
                break;
            case TYPE_PIC:
               // The entry's value is passed to the loader as the image path. Width and height are
               // the view's current size, which can still be 0 before the first layout pass.
               imagePicker.getImageLoader().displayImage((Activity) context,items.get(position).getValue(),viewHolder2.sdv_image,viewHolder2.sdv_image.getWidth(),viewHolder2.sdv_image.getHeight());
                viewHolder2.imageView.setOnClickListener(new MyListener(position));
                break;
            case TYPE_VIDEO:
                String Url;
                Url = items.get(position).getCover_url();
                Picasso.with(context).load(Url).into(viewHolder3.sdv_image);
                viewHolder3.imageView.setOnClickListener(new MyListener(position));
                break;
        }

        return convertView;
    }
    /**
     * Holds the row index from bind time. getView sets a fresh listener on each call, so the index
     * follows the current position after deletions.
     */
    private class MyListener implements View.OnClickListener {
        private int position;
        public MyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DialogWithYesOrNoUtils.getInstance().showDialog(context, "确认删除内容?", new DialogWithYesOrNoUtils.DialogCallBack() {
                @Override
                public void executeEvent() {
                    // Removes by index from the shared list. notifyDataSetChanged then re-runs
                    // getView, so later rows move up one place and get listeners with their new
                    // indexes.
                    items.remove(position);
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
    /**
     * Caches the views of a text row. The picture and video holders cache the same delete icon
     * plus the image view.
     */
    class ViewHolder1{
        ImageView imageView;
        TextView textView;

    }
    class ViewHolder2{
        ImageView imageView;
        ImageView sdv_image;
    }
    class ViewHolder3{
        ImageView sdv_image;
        ImageView imageView;
    }

}
