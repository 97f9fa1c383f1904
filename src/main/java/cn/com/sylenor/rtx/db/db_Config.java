/*
 * xUtils table mapping that keeps one text per id the caller chooses; getText and setText read and
 * write the result column.
 */
package cn.com.sylenor.rtx.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:配置信息 (one JSON text per config id)
 */
@Table(name = "db_Config")
public class db_Config {

    /**
     * autoGen is false, so the id must be given through setId before the row is stored.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "result")
    private String result;

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return result;
    }

    public void setText(String result) {
        this.result = result;
    }
}
