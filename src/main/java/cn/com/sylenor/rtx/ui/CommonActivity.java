package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.AppManager;

/**
 * Base of the app's screens: mA is the activity itself, mC the application, and every screen is on
 * AppManager's stack from onCreate to onDestroy.
 */
public class CommonActivity extends AppCompatActivity {
    protected Activity mA;
    protected AppContext mC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mA = this;
        mC = (AppContext) getApplication();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
