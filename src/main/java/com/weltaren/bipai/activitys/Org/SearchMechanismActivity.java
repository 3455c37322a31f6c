package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.MD5Util;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.SearchOrgAdapter;
import com.weltaren.bipai.model.SearchOrgModel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMechanismActivity extends BaseActivity {

    private AutoCompleteTextView et_serach;
    private TextView tv_serach;
    private String name = "";
    private ListView listView;
    private List<SearchOrgModel.DataBean> orgList;
    private SearchOrgAdapter adapter;
    private Context context;
    private SearchOrgModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setTitle("搜索机构");
        setLeftBtnVisible(true);

        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.serach_mechanism_activity;
    }

    private void initView() {
        et_serach = (AutoCompleteTextView) findViewById(R.id.et_serach);
        tv_serach = (TextView) findViewById(R.id.tv_serach);
        listView = (ListView)findViewById(R.id.listView);

        et_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //如果actionId是搜索的id，则进行下一步的操作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    name = et_serach.getText().toString().trim();
                    getConnSearch(name);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        et_serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence textchange, int start, int before, int count) {


                String text = et_serach.getText().toString();
                String filtered = MD5Util.StringFilter(text);
                if (!text.equals(filtered)) {

                    et_serach.setText(filtered);
                    et_serach.setSelection(filtered.length());
                }

                getConnSearch(filtered);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        });
    }

    public void getConnSearch(final String name) {

        OkHttpUtils.getInstance().post("http://app-server.example/?m=home&c=orgnization&a=searchorg")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("name", name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        parsonjson(s);
                        Gson gson = new Gson();
                        model = gson.fromJson(s, SearchOrgModel.class);
                        if (model != null){
                            if (model.getStatus() == 1){
                                orgList = model.getData();
                                if (adapter == null){
                                    adapter = new SearchOrgAdapter(context,orgList);
                                    listView.setAdapter(adapter);
                                }else {
                                    adapter.setData(orgList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void parsonjson(String s) {
        if (!"".equals(s) && s != null) {
            JSONObject json;
            try {
                json = new JSONObject(s);
                json.getInt("status");
                json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
