/*
 * Abstract list adapter whose rows all allow swiping unless a subclass overrides
 * getSwipEnableByPosition for chosen positions.
 */
package com.weltaren.bipai.ui.User.Message;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public  boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
