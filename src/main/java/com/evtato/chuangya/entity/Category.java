/*
 * One class serves both levels of the attribute tree. A group uses aid, attrName and child
 * attrList; a child uses aid and name and leaves the other fields unset.
 */
package com.evtato.chuangya.entity;

import java.util.List;

/**
 * 属性分类: 分组为 {aid, attrName, attrList}, attrList 中的每个属性为 {aid, name}
 */
public class Category {
    private int aid;
    private String attrName;
    private String name;
    private List<Category> attrList;

    public int getAid() {
        return aid;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getName() {
        return name;
    }

    public List<Category> getAttrList() {
        return attrList;
    }
}
