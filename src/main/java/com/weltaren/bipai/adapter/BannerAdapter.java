/*
 * Pager adapter in which each page is a new centre-cropped ImageView that Picasso loads from the
 * banner's image URL. Pages are added to the pager when instantiated and removed when destroyed. A
 * click passes that page's Banner to the listener set through setOnItemClickListener.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltaren.bipai.model.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

//首页顶部轮播图的适配器
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<Banner> banners;

    public BannerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The banner is captured as final so the click callback reports the item this page was
        // built for.
        final Banner banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //轮播图片
        Picasso.with(context).load(banner.getImagurl()).into(imageView);
        //点击轮播图
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(banner);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //轮播图点击的监听接口
    public interface OnItemClickListener {
        void onClick(Banner b);
    }

    /**
     * Null until it is set; clicks are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
