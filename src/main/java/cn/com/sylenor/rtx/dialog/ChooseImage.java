/*
 * Lets the user set a profile picture by picking a gallery image or taking a camera photo, then
 * cropping it and uploading it. Show opens a two-item chooser; each item either starts its
 * activity at once or first shows a hint dialog that leads to a runtime permission request. The
 * picker, camera and crop activities are all started for a result with distinct request codes, so
 * their results reach the given activity separately. startPhotoZoom and SetImageToView take a Uri
 * or a result Intent and pass the bitmap on to uploadPic. The camera stage shares its output
 * location through the static Constants.HeadImg.tempUri, and a stored "IS_PERMISSION_DENIED" flag
 * stops further hint dialogs once it is set.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.StringResult;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.PermissionHintDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.IOException;

/**
 * 弹窗设置头像
 *
 */

public class ChooseImage {

    public static void Show(Activity mA) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mA);
        builder.setTitle("设置头像");

        String[] items = new String[]{"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                // Item 0 needs only the read permission set. When that is missing
                                // and the stored denied flag is unset, the hint dialog is shown,
                                // and its confirm button leads to requestReadPermissionAndPick.
                                // Refusing this hint leaves the flag untouched.
                                if (PermissionUtils.isGranted(UIUtils.PERMISSIONS_PICS_READE)) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    ActivityUtils.startActivityForResult(mA, intent, Constants.HeadImg.CHOOSE_PICTURE);
                                } else {
                                    PermissionHintDialog dialog = new PermissionHintDialog(mA, new PermissionHintDialog.OnClickListener() {
                                        @Override
                                        public void onRefuseClicked() {

                                        }

                                        @Override
                                        public void onClicked() {
                                            requestReadPermissionAndPick(mA);
                                        }
                                    });
                                    // Once the flag is true, neither item makes a hint dialog or
                                    // system request; only the toast pointing to the app settings
                                    // page appears. Nothing in this class sets the flag back to
                                    // false.
                                    if (SPStaticUtils.getBoolean("IS_PERMISSION_DENIED", false)) {
                                        ToastUtils.showShort("请到应用设置页面开启相关权限");
                                    } else {
                                        dialog.show();
                                    }
                                }
                                break;
                            case 1:
                                // Item 1 checks the camera permission set, a different group from
                                // item 0. Refusing its hint dialog is the only place here that
                                // stores the denied flag as true.
                                if (PermissionUtils.isGranted(UIUtils.PERMISSIONS_PICS)) {
                                    imageCapture(mA);
                                } else {
                                    PermissionHintDialog dialog = new PermissionHintDialog(mA, new PermissionHintDialog.OnClickListener() {
                                        @Override
                                        public void onRefuseClicked() {
                                            SPStaticUtils.put("IS_PERMISSION_DENIED", true);
                                        }

                                        @Override
                                        public void onClicked() {
                                            requestCameraPermissionAndCapture(mA);
                                        }
                                    });
                                    if (SPStaticUtils.getBoolean("IS_PERMISSION_DENIED", false)) {
                                        ToastUtils.showShort("请到应用设置页面开启相关权限");
                                    } else {
                                        dialog.show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        builder.create().show();
    }

    /**
     * Requests the read permission and opens the image picker when it is granted. If the
     * permission is already held on entry, nothing happens at all, so its one caller here reaches
     * it only after the check in Show failed.
     */
    static void requestReadPermissionAndPick(Activity mA) {
        if (!PermissionUtils.isGranted(UIUtils.PERMISSIONS_PICS_READE)) {
            PermissionUtils utils = PermissionUtils.permission(UIUtils.PERMISSIONS_PICS_READE);
            utils.callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    ActivityUtils.startActivityForResult(mA, intent, Constants.HeadImg.CHOOSE_PICTURE);
                }

                @Override
                public void onDenied() {
                    ToastUtils.showShort("无法使用功能,请到设置里开启存储权限");
                }
            });
            utils.request();
        }
    }

    /**
     * Follows the same pattern for the camera permissions. A grant leads straight into
     * imageCapture, a denial only shows a toast, and an already granted set makes the call do
     * nothing.
     */
    static void requestCameraPermissionAndCapture(Activity mA) {
        if (!PermissionUtils.isGranted(UIUtils.PERMISSIONS_PICS)) {
            PermissionUtils utils = PermissionUtils.permission(UIUtils.PERMISSIONS_PICS);
            utils.callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    imageCapture(mA);
                }

                @Override
                public void onDenied() {
                    ToastUtils.showShort("无法使用功能,请到设置里开启存储和摄像头权限");
                }
            });
            utils.request();
        }
    }

    private static void imageCapture(Activity activity) {
        // The photo goes to a fixed file name in the external cache directory. Any old file is
        // deleted and an empty one created, so the camera writes into a fresh file. An IOException
        // is only printed, and the camera is still started.
        File fileImg = new File(activity.getExternalCacheDir(), Constants.HeadImg.IMAGE_FILE_NAME);
        try {
            if (fileImg.exists()) {
                fileImg.delete();
            }
            fileImg.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 跳转到调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Constants.HeadImg.tempUri = FileProvider.getUriForFile(activity, Constants.authority, fileImg);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            Constants.HeadImg.tempUri = Uri.fromFile(fileImg);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Constants.HeadImg.tempUri);
        ActivityUtils.startActivityForResult(activity, intentCamera, Constants.HeadImg.TAKE_PICTURE);
    }

    /*
     * 剪切图片
     *
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        // Crops the image at uri to a square and uploads it. A null uri returns without doing
        // anything.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // When an app answers the crop action, it is asked for a 1:1 crop scaled to 150 by 150
        // pixels. It is also asked to return the bitmap inline in the result under request code
        // CROP_SMALL_PICTURE, which is the "data" extra SetImageToView reads.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {  //设置了裁剪程序

            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);     //添加读写权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1); //设置宽高比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150); //设置裁剪图片宽高
            intent.putExtra("outputY", 150);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            ActivityUtils.startActivityForResult(activity, intent, Constants.HeadImg.CROP_SMALL_PICTURE);
        } else {

            //没有找到切图工具，用原生方法裁剪图片

            Bitmap bitmap = ImageUtils.getBitmap(UriUtils.uri2File(uri));

            // Without a crop app, the image is shrunk to a third on each side with integer
            // division and the top-left square is kept. For a 3000 by 4000 photo the scale gives
            // 1000 by 1333 and the clip 1000 by 1000. This result is uploaded without the rounding
            // that SetImageToView applies.
            int width = bitmap.getWidth() / 3;
            int height = bitmap.getHeight() / 3;

            Bitmap scale = ImageUtils.scale(bitmap, width, height);
            int qx = Math.min(width, height);
            Bitmap clip = ImageUtils.clip(scale, 0, 0, qx, qx);
            uploadPic(activity, clip);

        }
    }

    /**
     * 保存裁剪之后的图片数据
     */
    public static void SetImageToView(Activity activity, Intent data) {
        // Handles the crop result. A null Intent or missing extras ends here; otherwise the inline
        // bitmap under "data" is made round before uploading.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Bitmap roundBitmap = ImageUtils.toRound(photo);
            uploadPic(activity, roundBitmap);
        }
    }

    //上传图片到服务器
    private static void uploadPic(Activity activity, final Bitmap bitmap) {
        // A progress dialog stays up during the upload and is cancelled in onFinished, independent
        // of what onSuccess found.
        final FloatDialog floatDialog = new FloatDialog(activity, 20, "头像上传中...");
        ApiByUser.UpdatePic(bitmap, new QueryCallBack() {
            @Override
            public void onSuccess(String data) {
                StringResult stringResult = GsonUtils.fromJson(data, StringResult.class);
                // Only a successful result writes the returned picture URL into the cached user
                // profile. It then posts the uploaded bitmap on the "Bus_UpHeadImg" bus tag so
                // subscribers can show it. A failed result is dropped without a message.
                if (stringResult.IsSuccess) {
                    //把url地址赋值给单例对象
                    AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl = stringResult.ReturnValue;
                    BusUtils.post("Bus_UpHeadImg", bitmap);
                }
            }

            @Override
            public void onFinished() {
                floatDialog.cancel();
            }
        });


    }
}
