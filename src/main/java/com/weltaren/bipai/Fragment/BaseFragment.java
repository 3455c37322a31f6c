/*
 * Base support-library fragment that other screens extend: it holds a page name, resolves a
 * Context from whichever source is available, wraps layouts under a coloured status-bar strip on
 * API 19 and later, starts activities with optional extras, and clears its child fragment manager
 * by reflection on detach.
 */
package com.weltaren.bipai.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.StringUtils;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

	/**
	 * 用来标识哪个页面
	 */
	private String _pageName;

	private Context mContext;

	public BaseFragment() {
		super();
	}

	public String getPageName() {
		return _pageName;
	}

	public void setPageName(String pageName) {
		this._pageName = pageName;
	}

	/**
	 * Resolves the context in a fixed order: the mContext field if it is set, then the host
	 * activity, then the root view's context. If none of these exists, it throws
	 * IllegalStateException instead of returning null.
	 */
	@Override
	public Context getContext() {
		Context mContext;
		if (this.mContext != null) {
			mContext = this.mContext;
		} else if (getActivity() != null) {
			mContext = getActivity();
		} else if (getView() != null) {
			mContext = getView().getContext();
		} else {
			throw new IllegalStateException("couldn't find context.");
		}
		return mContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (StringUtils.isNotBlank(_pageName)) {}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (StringUtils.isNotBlank(_pageName)) {}
	}

	/**
	 * API 19 及以上时，把布局放进带状态栏背景的容器中
	 */
	public View withSatusBarView(LayoutInflater inflater, ViewGroup container, int layoutResID) {
		// On API 19 and later, the returned view is the statusbar wrapper, not the page layout.
		// Inflating with attachToRoot true returns the root it attached to, so cv ends up as vg
		// with the page inside it. Below API 19, the bare layout is returned, also unattached, so
		// the caller can add either result to its container.
		View cv;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View vg = inflater.inflate(R.layout.statusbar, container, false); // 这里设置为false是因为
																				// 下面我们会手动将布局添加到vg中
			View sv = vg.findViewById(R.id.status_bar_bg);
			sv.setBackgroundColor(getResources().getColor(R.color.statusbar_bg));
			sv.setLayoutParams(sv.getLayoutParams());
			// 同样 vg上也是默认false = attachToRoot
			cv = inflater.inflate(layoutResID, (ViewGroup) vg, true);// true 是为了将cv放在vg中
		} else {
			cv = inflater.inflate(layoutResID, container, false);
		}
		return cv;
	}


	/**
	 * Starts the target activity from the given context. A null bundle simply means the intent
	 * carries no extras.
	 */
	protected void toTargetActivity(Context context, Class TargetActivityCalss, Bundle bundle) {
		Intent it = new Intent(context, TargetActivityCalss);
		if (bundle != null) {
			it.putExtras(bundle);
		}
		context.startActivity(it);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Sets the private mChildFragmentManager field declared by the support Fragment class to
		// null, so the detached fragment drops its old child manager. If the field does not exist,
		// the checked reflection exceptions are rethrown unchecked and detach fails.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
