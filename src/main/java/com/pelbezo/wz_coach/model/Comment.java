/*
 * Holds one review: author avatar and name, text, creation time and the ids commentId and guserId,
 * all as Strings.
 */
package com.pelbezo.wz_coach.model;

/**
 * 评价
 */
public class Comment {
    private String avatar;
    private String commentId;
    private String content;
    private String createTime;
    private String guserId;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * commentId and, below, guserId have setters only; nothing here returns them.
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGuserId(String guserId) {
        this.guserId = guserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
