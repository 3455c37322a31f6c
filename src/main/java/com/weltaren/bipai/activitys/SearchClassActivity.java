/*
 * Searches for classes by name and lists the matches. Each change to the search box is run through
 * MD5Util.StringFilter, and the filtered text is posted. The keyboard's search key posts the
 * trimmed text and hides the keyboard. getConnSearch parses the reply into SearchListModel. With
 * status 1 it fills the list through a single adapter, which is made on the first result and
 * refreshed after that; other replies show the server's info text.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.MD5Util;
import com.weltaren.bipai.adapter.SearchResultAdapter;
import com.weltaren.bipai.model.SearchListModel;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchClassActivity extends BaseActivity {

    private EditText et_serach;
    private TextView tv_serach;
    private ListView listView;
    /**
     * Null until the first successful result; after that it is reused, so later searches only
     * replace its data.
     */
    private SearchResultAdapter adapter;
    private String name;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The back button is shown and the right button is hidden.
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
        listView = (ListView) findViewById(R.id.listView);



        //软件盘的搜索按钮
        et_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Every action returns false, so the search key still gets the editor's default
                // handling after the search starts.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    name = et_serach.getText().toString().trim();

                    getConnSearch(name);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getSystemService may return null, which is checked before hiding the
                    // keyboard.
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }

                return false;
            }
        });



        // 输入框变化监听
		et_serach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is read from the field rather than from s, then compared with its
				// filtered form.
				String textchange = et_serach.getText().toString();

                String filtered = MD5Util.StringFilter(textchange);

                // setText calls this listener again with the filtered text. That inner call finds
                // nothing left to filter, so the loop stops after one round. The cursor is then
                // moved to the end, because setText does not keep its position.
                if (!textchange.equals(filtered)) {
                    et_serach.setText(filtered);

                    et_serach.setSelection(filtered.length());
                }



				// Runs on every change, so each keystroke sends a search; an empty box searches
				// with an empty name.
				getConnSearch(filtered);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


    }

    private void getConnSearch(String name) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://backend.example/?m=home&c=group&a=searchgroup")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_name", name)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        Logger.json(str);
                        Gson gson = new Gson();
                        SearchListModel searchListModel;
                        try {
                            // Malformed JSON throws here, and the catch turns it into null so that
                            // the check below handles it.
                            searchListModel = gson.fromJson(str, SearchListModel.class);
                        } catch (JsonSyntaxException e) {
                            searchListModel = null;
                        }
                        // An empty or non-JSON body is no reply of the search: it is taken as a
                        // failed request, like onError below.
                        if (searchListModel == null) {
                            return;
                        }
                        List<SearchListModel.SearchData> list= searchListModel.getData();
                        String info = searchListModel.getInfo();
                        int status = searchListModel.getStatus();
                        // A null list shows the info text even when status is 1; a non-null list
                        // is shown only when status is 1.
                        if (list != null) {
                            if (status == 1) {
                                // The adapter is created and attached to the ListView once; later
                                // results go through setData.
                                if (adapter == null) {
                                    adapter = new SearchResultAdapter(context, list);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.setData(list);
                                }
                            }else{
                                Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures get only the library's default handling, and the list keeps its
                        // last results.
                        super.onError(call, response, e);
                    }

                });

    }


}
