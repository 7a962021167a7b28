/*
 * Holds a group type id and a boolean add flag behind plain getters and setters, with no JSON
 * mapping and no other logic.
 */
package com.dalrezo.game.box.data.bean;

public class ArticleEvent {
    private String groupTypeId;
    private boolean isAdd;
    public String getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }
}
