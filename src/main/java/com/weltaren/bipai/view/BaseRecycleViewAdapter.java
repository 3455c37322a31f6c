package com.weltaren.bipai.view;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView适配器的基类
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
