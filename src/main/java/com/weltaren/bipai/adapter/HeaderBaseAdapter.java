/*
 * Wraps a data list in a RecyclerView adapter with an optional header at position 0 and an
 * optional footer at the last position. Subclasses supply the view types, holder creation and
 * binding, all working with data indexes. This class shifts adapter positions down by one when a
 * header is present. For example, with 5 items, a header and a footer, the count is 7: position 0
 * is the header, 6 is the footer, and position 3 binds data index 2.
 */
package com.weltaren.bipai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * -99 and 99 are reserved for the header and footer. setItemViewType should return other
     * values, or onCreateViewHolder hands back the header or footer view.
     */
    public static final int TYPE_NORMAL =0;
    public static final int TYPE_FOOTER  =99;
    public static final int TYPE_HEADER  =-99;

    private View mHeaderView;
    private  View mFooterView;
    private List<String> mDatas;



    /**
     * Only the list's size is used here, and a null list counts as 0 items.
     */
    public HeaderBaseAdapter(List mDatas) {
        this.mDatas = mDatas;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports one insertion at 0 so RecyclerView moves the existing rows down.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already includes the new footer, so count-1 is the footer's position.
        notifyItemInserted(getItemCount()-1);
    }

    @Override
    public int getItemViewType(int position) {

        // The header is checked first, then the footer, and everything else goes to the subclass
        // with its data index.
        return (mHeaderView != null && position == 0) ? TYPE_HEADER
                : (mFooterView != null && position == getItemCount()-1) ? TYPE_FOOTER:
                (mHeaderView==null? setItemViewType(position) :setItemViewType(position-1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder((mHeaderView));
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ListHolder((mFooterView));
        }
        // The subclass builds every holder for data rows and must return a ListHolder.
        return setViewHolder(parent,viewType);

    }

    public abstract ListHolder setViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header and footer views are built beforehand, so there is nothing to bind for them.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (holder instanceof ListHolder ){
            if (mHeaderView==null){
                // Without a header the adapter position is already the data index. Otherwise 1 is
                // subtracted.
                bindListHolder((ListHolder) holder,position);
            } else {
                bindListHolder((ListHolder) holder,position-1);
            }

        }
    }

    public abstract void bindListHolder(ListHolder holder, int posi);

    public abstract int setItemViewType(int position);

    @Override
    public int getItemCount() {
        // Starts from the data size and adds 1 for each of the header and footer that is set, so
        // the result is between size and size+2.
        int begin =mDatas==null?0:mDatas.size();
        if(mHeaderView != null || mFooterView != null) {
            if (mHeaderView == null && mFooterView != null) {
                begin++;
            }
            else if (mHeaderView != null && mFooterView == null) {
                begin += 1;
            }
            else {
                begin += 2;
            }
        }
        return begin;
    }

    class ListHolder extends RecyclerView.ViewHolder {
        public ListHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
            }
            if (itemView == mFooterView) {
            }

        }

    }

    public int getRealPosition(ListHolder holder) {
        int position = holder.getLayoutPosition();
        // For a data row this gives its data index, counted from its layout position.
        return mHeaderView == null? position: position-1;
    }

}
