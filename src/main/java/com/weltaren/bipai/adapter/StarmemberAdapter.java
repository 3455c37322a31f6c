/*
 * Puts star members into the shared picture-and-name grid, taking each avatar URL as the picture
 * and the nickname as the label. Inflation, recycling and the default image live in
 * PictureNameGridAdapter.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;

import com.weltaren.bipai.model.mechanismModel.StarmemberModel;

import java.util.List;

//机构主页里的明星学员适配器
public class StarmemberAdapter extends PictureNameGridAdapter<StarmemberModel.DataBean> {

    public StarmemberAdapter(Context context, List<StarmemberModel.DataBean> list) {
        super(context, list);
    }

    //学员头像
    @Override
    protected String picture(StarmemberModel.DataBean item) {
        return item.getAvatar();
    }

    //学员昵称
    @Override
    protected String name(StarmemberModel.DataBean item) {
        return item.getNickname();
    }
}
