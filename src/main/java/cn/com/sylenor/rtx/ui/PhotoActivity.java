/*
 * Builds a share card from a layout that is never placed on screen and shares it as an image.
 * onCreate inflates view_photo unattached and lays it out at the screen's size. The button copies
 * the typed text into the card's content view, then posts a task that saves the card's share area
 * to an image file and passes that file to PlatformUtil.shareWechatMoment.
 */
package cn.com.sylenor.rtx.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.uikit.ImageUtils;
import cn.com.sylenor.rtx.uikit.PlatformUtil;

import com.blankj.utilcode.util.ObjectUtils;

import java.io.File;

public class PhotoActivity extends AppCompatActivity
{
    private TextView tvContent;
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // With no parent the card is never measured by the window, so ImageUtils.layoutView is
        // given the screen width and height to size it before it is drawn to a file.
        View view = LayoutInflater.from(this).inflate(R.layout.view_photo, null, false);
        tvContent = view.findViewById(R.id.tv_content);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageUtils.layoutView(view, metrics.widthPixels, metrics.heightPixels);
        LinearLayout shareView = view.findViewById(R.id.lay_share_main);


        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The image is taken from the share area of the unattached card, with any text set
                // by the click already applied.
                picPath = ImageUtils.viewSaveToImage(shareView, "makemone");
                Uri.fromFile(new File(picPath));
                File file = new File(picPath);
                PlatformUtil.shareWechatMoment(PhotoActivity.this, file);

            }
        };

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                EditText editText = findViewById(R.id.et_content);
                String s = editText.getText().toString();
                // Empty input leaves the card's previous text in place.
                if (!ObjectUtils.isEmpty(s))
                {
                    tvContent.setText(s);
                }
                // Posting runs the capture on the main thread after this click handler has
                // returned.
                new Handler().post(runnable);
            }
        });
    }
}
