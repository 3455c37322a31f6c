/*
 * Screen for searching groups by name and listing the matches. Tapping the search text reads the
 * trimmed query into the name field, posts it through getConnSearch, then hides the keyboard. The
 * asynchronous callback parses the reply into SearchListModel and either fills the list or shows
 * the server's info message in a toast. The adapter is built on the first successful search and
 * refilled on later ones.
 */
package com.weltaren.bipai.ui.User;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.SearchResultAdapter;
import com.weltaren.bipai.model.SearchListModel;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchClassActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_serach;
    private TextView tv_serach;
    private ListView listView;
    /**
     * Kept so the anonymous callback, where this is the callback itself, can build the adapter and
     * toasts.
     */
    private Context context;
    private SearchResultAdapter adapter;
    /**
     * Query from the last tap; getConnSearch reads this field, so it must be set before each call.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        setTitle("搜索班级");
        context = this;
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    private void initView() {
        et_serach = (EditText) findViewById(R.id.et_serach);
        tv_serach = (TextView) findViewById(R.id.tv_serach);
        tv_serach.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_serach:
                // Only outer spaces are removed; an empty query is still sent.
                name = et_serach.getText().toString().trim();
                // The request runs asynchronously, so the keyboard is hidden right away without
                // waiting for the reply.
                getConnSearch();
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the call is guarded.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                break;
        }
    }


    private void getConnSearch() {
        OkHttpUtils.getInstance();

        // The cache key is the fixed string "cacheKey", not tied to group_name, so every search
        // shares one cache entry.
        PostRequest postRequest = OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=searchgroup")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_name", name);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                Gson gson = new Gson();
                SearchListModel searchListModel;
                try {
                    searchListModel = gson.fromJson(s, SearchListModel.class);
                } catch (JsonSyntaxException e) {
                    searchListModel = null;
                }
                // An empty or non-JSON body is no reply of the search: it is taken as a failed
                // request, like onError below.
                if (searchListModel == null) {
                    return;
                }
                List<SearchListModel.SearchData> data = searchListModel.getData();
                String info = searchListModel.getInfo();
                int status = searchListModel.getStatus();
                // Results are shown only when data is non-null and status is 1. For example,
                // status 0 with a list, or any status with null data, both show info in a toast.
                if (data != null) {
                    if (status == 1) {
                        // The first successful search creates and attaches the adapter. Later
                        // searches pass new data through setData, so the ListView keeps one
                        // adapter.
                        if (adapter == null) {
                            adapter = new SearchResultAdapter(context, data);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(data);
                        }
                    } else {
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only delegates to the base callback; nothing is shown to the user on failure.
                super.onError(call, response, e);
            }

        });

    }


    // Switches the window's soft input state from visible to hidden.
    private void hideSoftInput() {
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // Acts only when the mode is exactly SOFT_INPUT_STATE_VISIBLE; any other state is left
        // alone.
        if (attr.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Also updates the attributes object read above, so later reads of it agree with the
            // mode just set.
            attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }
    }
}
