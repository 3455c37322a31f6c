/*
 * Puts joined-class items into the shared picture-and-name grid, using each cover URL as the
 * picture and the group name as the label. Everything else comes from PictureNameGridAdapter.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;

import com.weltaren.bipai.model.JoinGroupModel;

import java.util.List;

//已加入的班级的适配器（加入班级页）
public class JoinGroupAdapter extends PictureNameGridAdapter<JoinGroupModel.DataBean> {

    public JoinGroupAdapter(Context context, List<JoinGroupModel.DataBean> list) {
        super(context, list);
    }

    //班级图片
    @Override
    protected String picture(JoinGroupModel.DataBean item) {
        return item.getCover_url();
    }

    //班级名称
    @Override
    protected String name(JoinGroupModel.DataBean item) {
        return item.getGroup_name();
    }
}
