/*
 * Serializable holder for the class details returned by a scan, so it can be put into an Intent or
 * Bundle.
 */
package com.weltaren.bipai.model;

import java.io.Serializable;

/**
 * 扫描返回的班级信息
 */
public class ScanJoinBean implements Serializable {
    /**
     * Every field, the number and id included, is a String kept exactly as received. None has a
     * default, so each getter returns null until its setter has been called.
     */
    private String classNumber;
    private String classId;
    private String classNameStr;
    private String classImgStr;
    private String orgid;

    public String getClassNumber() {
        return classNumber;
    }

    public void setClassNumber(String classNumber) {
        this.classNumber = classNumber;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassNameStr() {
        return classNameStr;
    }

    public void setClassNameStr(String classNameStr) {
        this.classNameStr = classNameStr;
    }

    public String getClassImgStr() {
        return classImgStr;
    }

    public void setClassImgStr(String classImgStr) {
        this.classImgStr = classImgStr;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }
}
