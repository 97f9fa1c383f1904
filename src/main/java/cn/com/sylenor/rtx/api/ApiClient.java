/*
 * Wraps xUtils HTTP calls and supplies the device id that the API classes send. getImsi resolves
 * the id at most once per process, from a cache, a file on external storage or the phone and
 * device APIs. A newly found id is written back to that file. HttpGet and HttpPost pass the raw
 * response text to a QueryCallBack, then parse its StatusCode and hand any response with code 220
 * to Utils.isChangeDev. Failures become toasts or, with the three-argument HttpGet, an
 * ErrorCallBack message.
 */
package cn.com.sylenor.rtx.api;

import android.os.Environment;
import android.util.Log;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.widget.Utils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiClient {


    /**
     * 生成设备ID
     * 卸载，重装不会清空
     */
    public static String getImsi() {
        // While the privacy flag is set (true when never stored), no device data is read and 1 is
        // returned. Nothing is cached on this path, so the real id is looked up on the first call
        // after the flag is cleared.
        if (SPStaticUtils.getBoolean(Constants.IS_PRIVACY_DIALOG_OPEN, true)) {
            return "1";
        }
        if (!StringUtils.isEmpty(Imsi)) {
            return Imsi;
        }
        // The file read assigns Imsi even when it returns null or empty; the fallbacks below then
        // fill it in.
        if (!StringUtils.isEmpty((Imsi = ReadImsiBySD()))) {
            return Imsi;
        } else {
            // Each source is tried only if the ones before it left Imsi empty. Exceptions from the
            // phone APIs are swallowed so that the next source is still tried.
            try {
                if (StringUtils.isEmpty(Imsi)) {
                    Imsi = PhoneUtils.getIMSI();
                }
            } catch (Exception e) {
            }
            try {
                if (StringUtils.isEmpty(Imsi)) {
                    Imsi = PhoneUtils.getDeviceId();
                }
            } catch (Exception e) {
            }
            if (StringUtils.isEmpty(Imsi)) {
                Imsi = DeviceUtils.getUniqueDeviceId();
            }
            // Persisted so that a later process finds the same id in the file before trying the
            // phone APIs.
            SaveImsiToSD(Imsi);
            return Imsi;
        }
    }

    private static void SaveImsiToSD(String imsi) {
        // Writing needs fully mounted storage; otherwise the id lives only in memory for this
        // process.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File dir = new File(Constants.Imis_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File imsiFilepath = new File(Constants.Imis_DIR, file_name);
            FileIOUtils.writeFileFromString(imsiFilepath, imsi);
        }
    }

    private static String ReadImsiBySD() {
        String state = Environment.getExternalStorageState();
        // Reading also accepts read-only storage; with any other state it returns null, and
        // getImsi generates a new id.
        if (state.equals(Environment.MEDIA_MOUNTED)
                || Environment.MEDIA_MOUNTED_READ_ONLY
                .equals(state)) {
            File imsiFilepath = new File(Constants.Imis_DIR, file_name);
            return FileIOUtils.readFile2String(imsiFilepath);
        } else {
            return null;
        }
    }

    /**
     * Process-wide cache filled by getImsi; once it is non-empty, it is returned without touching
     * storage.
     */
    private static String Imsi;
    private static final String file_name = "imsi.ini";


    /**
     * xutils 封装Get请求
     *
     * @param params   RequestParams
     * @param callBack 请求接口
     */
    public static void HttpGet(RequestParams params, final QueryCallBack callBack) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An exception thrown by the caller's onSuccess is caught and logged, so the
                // status check below still runs.
                try {
                    if (callBack != null) {
                        callBack.onSuccess(s);
                    }
                } catch (Exception e) {
                    Log.d("lgh", "Exception: " + e);
                }
                //状态码为 220 时检查设备变更
                if (callBack != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getInt throws JSONException when the body is not a JSON object or has no
                        // StatusCode; that case is only printed.
                        int statusCode = jsonObject.getInt("StatusCode");
                        if (statusCode == 220) {
                            Utils.isChangeDev(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d("lgh", "onError: " + throwable.toString());
                // An offline device gets a fixed long toast; otherwise the throwable's text is
                // shown. The caller receives no error notice, only onFinished.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(R.string.network_not_connected);
                } else {
                    ToastUtils.showShort(throwable.toString());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Forwarded after success and after failure alike, so this is the only hook a
                // caller gets when a request fails.
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        });
    }

    /**
     * Same as the two-argument HttpGet, except that failures go to errorCallBack, which must be
     * non-null because it is called without a check.
     */
    public static void HttpGet(RequestParams params, final QueryCallBack callBack, final ErrorCallBack errorCallBack) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (callBack != null) {
                        callBack.onSuccess(s);
                    }
                } catch (Exception e) {
                    Log.d("lgh", "Exception: " + e);
                }
                //状态码为 220 时检查设备变更
                if (callBack != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int statusCode = jsonObject.getInt("StatusCode");
                        if (statusCode == 220) {
                            Utils.isChangeDev(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d("lgh", "onError: " + throwable.toString());
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_not_connected);
                    // An offline failure gets both a short toast and a fixed message; any other
                    // failure passes the throwable's text on without a toast.
                    errorCallBack.onError("网络连接失败，请检查网络设置");
                } else {
                    errorCallBack.onError(throwable.toString());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        });
    }

    /**
     * xutils 封装Post请求
     *
     * @param params   RequestParams
     * @param callBack 请求接口
     */
    public static void HttpPost(RequestParams params, final QueryCallBack callBack) {
        // callBack must be non-null: onFinished calls it without a check, while a failure inside
        // onSuccess is only logged.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    callBack.onSuccess(s);
                } catch (Exception e) {
                    Log.d("lgh", "Exception: " + e);
                }
                //状态码为 220 时检查设备变更
                if (callBack != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int statusCode = jsonObject.getInt("StatusCode");
                        if (statusCode == 220) {
                            Utils.isChangeDev(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d("lgh", "HttpPost onError: " + throwable.toString());
                // Only the offline case is reported to the user; other errors are only logged, and
                // the caller then sees onFinished.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(R.string.network_not_connected);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d("lgh", "HttpPost onCancelled: " + e.toString());
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }
}
