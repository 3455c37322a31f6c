/*
 * Abstract RecyclerView holder shared by every post type in the class-releases list. The
 * constructor stores the view type, makes the whole item clickable and lets the subclass inflate
 * its type-specific part from the viewStub. It then binds the views common to all types. A click
 * on the item view passes that view and the holder's position to the adapter's listener; with no
 * listener the click is ignored.
 */
package com.weltaren.bipai.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.adapter.ClassReleasesAdapter;
import com.weltaren.bipai.view.CircleImageView;

public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    //view的类型
    public int viewType;

    /**
     * Values for viewType; the subclass's initSubView receives one of them to decide what the
     * ViewStub should contain.
     */
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_LIVE = 4;
    public static final int TYPE_TXT = 5;

    public CircleImageView image_person_poriter;
    public TextView text_name;
    public TextView tv_date;
    public TextView tvtitle;
    public TextView tvContent;

    public ImageView imageView1;
    public ImageView imageView2;
    public TextView tv_like;
    public TextView tv_messagne;
    public TextView from;

    public LinearLayout ll_img;
    public RelativeLayout ll_like;
    /**
     * May be null; onClick checks it before each call.
     */
    private ClassReleasesAdapter.MyItemClickListener mListener;//声明自定义的接口

    public ViewHolder(View itemView, ClassReleasesAdapter.MyItemClickListener listener, int viewType) {
        super(itemView);
        this.viewType = viewType;
        mListener = listener;
        //为ItemView添加点击事件
        itemView.setOnClickListener(this);
        //子View
        ViewStub mViewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
        // initSubView runs inside this superclass constructor. Subclass field initializers have
        // not run yet, so a value assigned there to a subclass field that has an initializer is
        // overwritten afterwards. The common views below are also still null at this point.
        initSubView(viewType, mViewStub);

        // findViewById yields null for any id the inflated layout lacks, so a field here stays
        // null for layouts that omit that view.
        image_person_poriter = (CircleImageView) itemView.findViewById(R.id.image_person_poriter);
        text_name = (TextView) itemView.findViewById(R.id.text_name);  //班级或者学校name
        tv_date = (TextView) itemView.findViewById(R.id.tv_date); //创建时间
        tvtitle = (TextView) itemView.findViewById(R.id.tv_title); //标题
        tvContent = (TextView) itemView.findViewById(R.id.tv_content); //内容
        imageView1 = (ImageView) itemView.findViewById(R.id.imageView1); //图片1
        imageView2 = (ImageView) itemView.findViewById(R.id.imageView2); //图片2
        tv_like = (TextView) itemView.findViewById(R.id.tv_like); //点赞人数
        tv_messagne = (TextView) itemView.findViewById(R.id.tv_message); //评论人数
        ll_img = (LinearLayout) itemView.findViewById(R.id.ll_img);
        ll_like = (RelativeLayout) itemView.findViewById(R.id.ll_like);
        from = (TextView) itemView.findViewById(R.id.from_to);

    }

    /**
     * 创建子view
     */
    protected abstract void initSubView(int viewType, ViewStub mViewStub);

    //实现OnClickListener接口重写的方法
    @Override
    public void onClick(View v) {
        //如果监听器对象不为空
        if (mListener != null) {
            //getPosition()获取当前的位置信息
            mListener.onItemClick(v, getPosition());
        }

    }
}
