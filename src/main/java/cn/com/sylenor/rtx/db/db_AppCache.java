/*
 * Row type for the db_AppCache table: AppID maps to column ID as a key the caller must assign,
 * result holds the cached text, and CreateDate records when the object was built.
 */
package cn.com.sylenor.rtx.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:缓存
 */
@Table(name = "db_AppCache")
public class db_AppCache {

    @Column(name = "ID", isId = true, autoGen = false)
    private int AppID;

    @Column(name = "result")
    private String result;

    @Column(name = "CreateDate")
    public Date CreateDate;

    public db_AppCache(){
        CreateDate = new Date();
    }

    public void setAppID(int AppID) {
        this.AppID = AppID;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
