package com.qualetia.completemathematics.model;

import java.io.Serializable;

/**
 * One bookmarked page of a chapter, as read from the bookmark table.
 */
public class BookmarkPageModel implements Serializable {
    private int id, chapterno, pageno;

    public void setId(int id) {
        this.id = id;
    }

    public void setChapterno(int chapterno) {
        this.chapterno = chapterno;
    }

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }
}
