/*
 * Fills in the hooks of the class group deletion screen for an organization: title and place
 * wording, org_id as the request key, and the endpoints that list members and remove one.
 */
package com.weltaren.bipai.activitys.Org;

import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.Class.DeleteClassGroupActivity;

/**
 * 机构成员：点击成员可将其移出机构
 */
public class OrgMemberActivity extends DeleteClassGroupActivity {

    @Override
    protected String title() {
        return "机构成员";
    }

    @Override
    protected String place() {
        return "机构";
    }

    @Override
    protected String idKey() {
        return "org_id";
    }

    @Override
    protected String listUrl() {
        return OkhttpUtil.ORG_MEMBER;
    }

    @Override
    protected String deleteUrl() {
        return OkhttpUtil.DEL_ORG_MEMBER;
    }
}
