package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * native/reply: the comment and one page of its replies. replys starts as an empty list, since
 * the presenter puts a section row in front of it.
 */
public class CommentPageBean {
    @SerializedName("comment")
    private CommentInfo comment;
    @SerializedName("reply")
    private List<CommentInfo> replys = new ArrayList<>();

    public CommentInfo getComment() {
        return comment;
    }

    public List<CommentInfo> getReplys() {
        return replys;
    }
}
