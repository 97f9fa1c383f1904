/*
 * Row type for the db_News table, keyed by a caller-assigned NewsID, with the text kept in column
 * result behind getText and setText, and CreateDate set when the object is constructed.
 */
package cn.com.sylenor.rtx.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:缓存
 */
@Table(name = "db_News")
public class db_News {

    @Column(name = "NewsID", isId = true, autoGen = false)
    private int NewsID;

    @Column(name = "result")
    private String result;

    @Column(name = "CreateDate")
    public Date CreateDate;

    public db_News(){
        CreateDate = new Date();
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int NewsID) {
        this.NewsID = NewsID;
    }

    public String getText() {
        return result;
    }

    public void setText(String result) {
        this.result = result;
    }
}
