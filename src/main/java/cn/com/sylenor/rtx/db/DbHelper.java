/*
 * Stores text in a local SQLite database through xUtils, in three tables keyed by an int: a config
 * table, a news cache and an app cache. Every database call runs on one shared pool of five
 * threads. The Set and Save methods queue a saveOrUpdate and return at once, while the Get methods
 * and ClearDbCache submit a task and block on its Future until it finishes. Since writes are not
 * awaited and the pool runs tasks in parallel, a Get issued right after a Set for the same id is
 * not guaranteed to see the new value. All callers share the one lazily created instance and the
 * same DaoConfig.
 */
package cn.com.sylenor.rtx.db;

import cn.com.sylenor.rtx.api.Constants;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHelper {

    private static DbHelper instance;

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, stops two racing first callers from each creating an instance.
     */
    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * With five threads, queued writes and reads can run at the same time and finish in any order
     * relative to one another.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Opens database hrrtx_db at version 1, and x.getDb is given this same config object on every
     * access.
     */
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("hrrtx_db")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // Write-ahead logging lets a read on one pool thread proceed while another
                    // thread writes, which matters because reads and writes share this pool.
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                // Empty, so raising the number in setDbVersion would run no migration on any
                // table.
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /**
     * Inserts or replaces the config row with this id. A DbException is swallowed, so the caller
     * gets no signal when nothing was stored.
     */
    public void SaveConfigInfo(final int id, final String json) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    DbManager db = x.getDb(daoConfig);
                    db_Config config = new db_Config();
                    config.setId(id);
                    config.setText(json);
                    db.saveOrUpdate(config);
                } catch (DbException ex) {
                    return;
                }
            }
        };
        executorService.execute(runnable);
    }

    public String GetConfigInfo(final int id) {
        Future<String> future = executorService.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Yields the text of the first row with this id, or null when there is none; the
                // Future then delivers that null as a normal result.
                db_Config config = x.getDb(daoConfig).selector(db_Config.class).where("id", "=", id).findFirst();
                if (config != null)
                    return config.getText();
                else
                    return null;
            }
        });

        String result = null;
        try {
            future.isDone();
            // Blocks the calling thread until a pool thread has run the query, so the wait covers
            // any queued tasks ahead of it as well as the read itself.
            result = future.get();
        } catch (Exception e) {
            // Any failure, such as a DbException wrapped in an ExecutionException or an interrupt,
            // is printed, and null is returned just as for a missing row.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same pattern as SaveConfigInfo, keyed by the NewsID column of db_News.
     */
    public void SetNewsCache(final int id, final String json) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    DbManager db = x.getDb(daoConfig);
                    db_News news = new db_News();
                    news.setNewsID(id);
                    news.setText(json);
                    db.saveOrUpdate(news);
                } catch (DbException ex) {
                    return;
                }
            }
        };
        executorService.execute(runnable);
    }

    public String GetNewsCache(final int id) {
        Future<String> future = executorService.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                db_News col = x.getDb(daoConfig).selector(db_News.class).where("NewsID", "=", id).findFirst();
                if (col != null)
                    return col.getText();
                else
                    return null;
            }
        });
        String result = null;
        try {
            result = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The id goes into AppID, which maps to column ID, the column that GetAppCache filters on.
     */
    public void SetAppCache(final int id, final String json) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    DbManager db = x.getDb(daoConfig);
                    db_AppCache cache = new db_AppCache();
                    cache.setAppID(id);
                    cache.setResult(json);
                    db.saveOrUpdate(cache);
                } catch (DbException ex) {
                    return;
                }
            }
        };
        executorService.execute(runnable);
    }

    public String GetAppCache(final int id) {
        Future<String> future = executorService.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Filters on "ID" because that is the column name AppID is mapped to, not the
                // field name.
                db_AppCache cache = x.getDb(daoConfig).selector(db_AppCache.class).where("ID", "=", id).findFirst();
                if (cache != null)
                    return cache.getResult();
                else
                    return null;
            }
        });

        String result = null;
        try {
            result = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the news and app caches and deletes the files listed in Constants.PDF_DIR, but
     * leaves the config table. Returns true when no step threw; a file whose delete fails is
     * silently skipped.
     */
    public boolean ClearDbCache() {
        Future<Boolean> future = executorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DbManager db = x.getDb(daoConfig);
                db.delete(db_News.class);
                db.delete(db_AppCache.class);
                List<File> files = FileUtils.listFilesInDir(Constants.PDF_DIR, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Sorts newest first by modification time, though every listed file is
                        // deleted whatever the order.
                        return Long.compare(o2.lastModified(), o1.lastModified());
                    }
                });

                if (files.size() > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                return true;
            }
        });

        Boolean rlt = false;
        try {
            rlt = future.get();
        } catch (Exception e) {
            // A failure in the database or the file step shows this toast and leaves rlt false.
            ToastUtils.showLong("清空缓存失败！");
        }
        return rlt;
    }

    /**
     * Clears all three tables, config included, and returns without waiting. The returned Future
     * is dropped, so an error in the task is never seen by the caller.
     */
    public void LoginOut() {
        executorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DbManager db = x.getDb(daoConfig);
                db.delete(db_Config.class);
                db.delete(db_News.class);
                db.delete(db_AppCache.class);
                return true;
            }
        });
    }
}
