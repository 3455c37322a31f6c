/*
 * Puts class list items into the shared picture-and-name grid, using each cover URL as the picture
 * and the group name as the label. Inflation, recycling and the default image are handled by
 * PictureNameGridAdapter.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;

import com.weltaren.bipai.model.AllClassModel;

import java.util.List;

//机构下所有班级的适配器（更多班级页）
public class AllClassAdapter extends PictureNameGridAdapter<AllClassModel.DataBean> {

    public AllClassAdapter(Context context, List<AllClassModel.DataBean> list) {
        super(context, list);
    }

    //班级图片
    @Override
    protected String picture(AllClassModel.DataBean item) {
        return item.getCover_url();
    }

    //班级名称
    @Override
    protected String name(AllClassModel.DataBean item) {
        return item.getGroup_name();
    }
}
