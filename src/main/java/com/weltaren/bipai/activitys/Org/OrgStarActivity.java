/*
 * Specializes the organization admin screen for star students by returning its own layout, role
 * label and endpoints for listing and removing stars, plus member type 3 for the inherited logic.
 */
package com.weltaren.bipai.activitys.Org;

import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;

/**
 * 明星学员：上方为明星学员（点击可取消），下方为机构成员（“设为明星学员”）
 */
public class OrgStarActivity extends OrgAdminActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_org_star;
    }

    @Override
    protected String role() {
        return "明星学员";
    }

    @Override
    protected String listUrl() {
        return OkhttpUtil.ORG_STAR;
    }

    @Override
    protected String deleteUrl() {
        return OkhttpUtil.DEL_STAR;
    }

    @Override
    protected int memberType() {
        return 3;
    }
}
