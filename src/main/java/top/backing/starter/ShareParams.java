/*
 * Share content read from JSON. It extends BaseModel so it can travel inside InvestDetailVO when
 * that object is put into an Intent.
 */
package top.backing.starter;

import top.backing.base.BaseModel;

/**
 * 分享内容，随详情一起下发
 */
public class ShareParams extends BaseModel {
    private String link;
    private String photo;
    private String title;
    private String desc;
    private String miniprogramPath;

    public String getLink() {
        return link;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getMiniprogramPath() {
        return miniprogramPath;
    }
}
