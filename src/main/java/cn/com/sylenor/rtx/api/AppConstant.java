/*
 * Keeps one app-wide instance that reads and writes a Java Properties file in the app's private
 * storage. getAppConfig creates the instance on first call and stores the application context, so
 * later calls ignore their context argument. get loads the file named config from the private
 * directory fetched under the same name. setProps writes a whole Properties set to that file,
 * replacing its previous contents.
 */
package cn.com.sylenor.rtx.api;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConstant {
    private static AppConstant appConfig;
    private Context mContext;
    private static final String APP_CONFIG = "config";
    public final static String CONF_DOWN_DIR = "huaruiApp";//下载路径
    /**
     * Computed once when the class loads: the external storage root, then huaruiApp, then a
     * trailing separator.
     */
    public final static String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + CONF_DOWN_DIR + File.separator;// 默认保存路径

    public static AppConstant getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConstant();
            // Keeps the application context rather than the one passed in, so the instance does
            // not hold on to an activity.
            appConfig.mContext = context.getApplicationContext();
        }
        return appConfig;
    }

    private void setProps(Properties properties) {
        FileOutputStream stream = null;
        try {
            File file = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            file = new File(file, APP_CONFIG);
            stream = new FileOutputStream(file);
            // store writes every key and replaces whatever the file held, so callers must pass the
            // full set, not just the changed keys.
            properties.store(stream, null);
            stream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If the file never opened, stream is still null, and the exception from this call
                // is swallowed by the catch.
                stream.close();
            } catch (Exception e1) {
            }
        }
    }

    public String get(String key) {
        Properties props = get();
        // props is never null here, so this returns null only when the key is absent or the file
        // could not be read.
        return (props != null) ? props.getProperty(key) : null;
    }

    public Properties get() {
        FileInputStream stream = null;
        Properties props = new Properties();
        try {
            File file = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            stream = new FileInputStream(file.getPath() + File.separator + APP_CONFIG);
            props.load(stream);
        } catch (Exception e) {

        } finally {
            try {
                stream.close();
            } catch (Exception e1) {
            }
        }
        // A missing or unreadable file yields an empty set, because load errors are swallowed
        // above.
        return props;
    }
}
