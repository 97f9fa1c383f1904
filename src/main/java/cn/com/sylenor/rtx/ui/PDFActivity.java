/*
 * Shows a news PDF. onCreate fills title, time and author from the intent and derives a cache path
 * from the news id. If that file already exists it is rendered at once; otherwise, on Wi-Fi
 * showWifiDownloadDialog starts the download. On mobile data showNetDownLoadDialog first asks the
 * user to accept the size, then takes the same route. downloadPdf fetches the file with xUtils and
 * updates the progress dialog; on success it renders the file, later moves it to the cached name
 * and trims the cache folder. The request handle in xPost is shared by the cancel button, the
 * progress check and onDestroy.
 */
package cn.com.sylenor.rtx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PDFActivity extends CommonActivity
{

    private String pdfName;
    /**
     * Expected size in bytes from the length extra; 0 when absent, in which case the progress
     * dialog shows no size until bytes arrive.
     */
    private long downSize = 0L;
    /**
     * Size text shown in both dialogs: set from downSize in onCreate and replaced with the server
     * total during the download.
     */
    private String pdfFileSize;
    private String pdfUrl;
    private ProgressBar mProgress;
    private Dialog downloadDialog;
    private TextView mProgressText;
    /**
     * Handle of the running request, used to stop it from the cancel button, from onLoading and
     * from onDestroy.
     */
    private Callback.Cancelable xPost;
    /**
     * While true, the first progress event stops the download and asks for mobile-data
     * confirmation; showWifiDownloadDialog sets it false before each download it starts.
     */
    private boolean IsLimitDown = true;
    private PDFView pdfView;
    private LinearLayout mLMask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        findViewById(R.id.img_loading).setVisibility(View.GONE);
        mLMask = findViewById(R.id.linear_mask);
        TextView mTip = findViewById(R.id.tv_help);
        TextView mTitle = findViewById(R.id.tv_title);
        TextView mTime = findViewById(R.id.tv_time);
        TextView mAuthor = findViewById(R.id.tv_author);
        pdfView = findViewById(R.id.pdfView);

        // Default address; it is replaced by the host plus the url extra whenever that extra is
        // present.
        pdfUrl = "http://pdf.example:4000/pdf/2017112300069.pdf";

        int id = getIntent().getIntExtra("news_id", 0);
        String title = getIntent().getStringExtra("title");
        String author = getIntent().getStringExtra("auth");
        String time = getIntent().getStringExtra("time");
        String url = getIntent().getStringExtra("url");
        downSize = getIntent().getLongExtra("length", 0);


        // With an empty url nothing is loaded and only the not-connected tip is shown.
        if (ObjectUtils.isEmpty(url))
        {
            mTip.setText(R.string.network_not_connected);

        } else
        {
            pdfUrl = URLs.host("https://news.example") + url;
            mTitle.setText(UIUtils.GetFromHtml(title));
            // Every capital letter becomes a space, so a letter separating the date from the time
            // in the string is shown as a space.
            mTime.setText(time.replaceAll("[A-Z]", " "));
            mAuthor.setText(author);

            // Bytes to megabytes with two decimals: 2621440 / 1024 / 1024 = 2.5, shown as 2.50MB.
            pdfFileSize =
                    new DecimalFormat("0.00").format((float) downSize / 1024 / 1024) + "MB";

            // The news id names the cache file, so an article already downloaded opens from disk
            // until the cleanup removes it.
            pdfName = Constants.PDF_DIR + id + ".pdf";
            File file = new File(pdfName);

            if (file.exists())
            {
                if (downloadDialog != null)
                {
                    downloadDialog.dismiss();
                }
                Uri uri = Uri.fromFile(file);
                // Cached files open with defaultPage(1), while the fresh-download path leaves the
                // viewer's default page.
                pdfView.fromUri(uri)
                       .defaultPage(1)
                       .enableDoubletap(true)
                       .enableAnnotationRendering(true)
                       .load();
                mLMask.setVisibility(View.GONE);
                return;
            }

            // No download starts without a connection; the tip is shown instead.
            if (NetworkUtils.isConnected())
            {
                if (NetworkUtils.isWifiConnected())
                {
                    showWifiDownloadDialog();
                } else
                {
                    showNetDownLoadDialog();
                }
            } else
            {
                mTip.setText(R.string.network_not_connected);
            }
        }
    }

    /**
     * 移动网络下阅读前的流量确认对话框
     */
    private void showNetDownLoadDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("流量阅读确认");
        builder.setMessage("本次阅读将消耗" + pdfFileSize + "流量");

        builder.setPositiveButton("继续", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Continue leads to the same progress dialog as Wi-Fi, which is what starts the
                // download.
                showWifiDownloadDialog();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.dismiss();
                // Declining closes the screen, since there is nothing to show.
                PDFActivity.this.finish();
            }
        });


        Dialog notice_dialog = builder.create();
        // Outside touches don't dismiss it, so the user has to choose one of the two buttons.
        notice_dialog.setCanceledOnTouchOutside(false);
        notice_dialog.show();

    }


    private void showWifiDownloadDialog()
    {
        // Cleared before the download starts, so onLoading draws progress instead of asking again.
        IsLimitDown = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("文件加载中，请稍候！");

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = v.findViewById(R.id.update_progress);
        mProgressText = v.findViewById(R.id.update_progress_text);
        builder.setView(v); // 设置下载对话框样式

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Stops the request through the handle saved by downloadPdf, then leaves the
                // screen.
                xPost.cancel();
                PDFActivity.this.finish();
            }
        });
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        // With no known size, the text stays as laid out until the first progress event.
        if (downSize > 0)
        {
            mProgressText.setText(pdfFileSize);
        }
        downloadPdf();

    }

    private void downloadPdf()
    {
        // The cache folder is created only when external storage is mounted; the request is sent
        // either way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        { // 判断SD卡是否已挂载
            File file = new File(Constants.PDF_DIR);
            if (!file.exists())
            {
                file.mkdirs();
            }
        }


        if (!TextUtils.isEmpty(pdfUrl))
        {
            final DecimalFormat df = new DecimalFormat("0.00");
            RequestParams params = new RequestParams(pdfUrl);
            // Runs on an xUtils PriorityExecutor with a pool of two; setCancelFast lets a cancel
            // stop the transfer quickly.
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(true);

            xPost = x.http().get(params, new Callback.ProgressCallback<File>()
            {
                @Override
                public void onWaiting() { }

                @Override
                public void onStarted() { }

                @Override
                public void onLoading(long total, long current, boolean isDownloading)
                {
                    if (isDownloading)
                    {
                        // Percent of bytes received: 524288 of 2097152 gives 0.25 * 100 = 25.
                        int progress = (int) (((float) current / total) * 100);
                        String nowSize = df.format((float) current / 1024 / 1024) + "MB";
                        // The server total replaces the intent size, so both the label and the
                        // mobile-data prompt show the real length.
                        pdfFileSize = df.format((float) total / 1024 / 1024) + "MB";

                        if (IsLimitDown)
                        {
                            // Stops the transfer and opens the confirmation; choosing to continue
                            // there starts a new download through showWifiDownloadDialog.
                            xPost.cancel();
                            showNetDownLoadDialog();
                        } else
                        {
                            mProgress.setProgress(progress);
                            mProgressText.setText(nowSize + "/" + pdfFileSize);
                        }
                    }
                }

                @Override
                public void onSuccess(final File result)
                {
                    if (downloadDialog != null)
                    {
                        downloadDialog.dismiss();
                    }
                    Uri uri = Uri.fromFile(result);
                    pdfView.fromUri(uri)
                           .enableDoubletap(true)
                           .enableAnnotationRendering(true)
                           .load();

                    mLMask.setVisibility(View.GONE);
                    // Cache upkeep runs 1.5 seconds after the viewer starts loading from the
                    // downloaded file.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //清理文件
                            List<File> list = FileUtils.listFilesInDir(Constants.PDF_DIR);
                            // With more than five files, entries from the last index down to index
                            // 4 are deleted, keeping the first four in listing order; with seven
                            // files, indices 6, 5 and 4 go.
                            if (list.size() > 5)
                            {
                                for (int i = list.size() - 1; i >= 4; i--)
                                {
                                    File file = list.get(i);
                                    file.delete();
                                }
                            }
                            //更改路径名
                            File file = new File(pdfName);
                            // Moving the download to the id-based name lets the exists check in
                            // onCreate find it on a later visit.
                            result.renameTo(file);

                        }
                    }, 1500);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    // Any download error shows a notice whose confirm button closes the screen.
                    new FloatDialog(PDFActivity.this, "加载异常...",
                            new FloatDialog.DialogCallBack()
                            {
                                @Override
                                public void ok(Dialog dialog)
                                {
                                    PDFActivity.this.finish();
                                }
                            });
                }

                @Override
                public void onCancelled(Callback.CancelledException cex)
                {
                    // Cancels from the button, from the size check or from onDestroy are only
                    // logged, with the thread name.
                    Log.i("tag", "取消" + Thread.currentThread().getName());
                }

                @Override
                public void onFinished()
                {

                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        // Only closing the screen cancels the download: leaving the foreground lets it go on, so the
        // progress dialog and its cancel button still work on return. Nulling the field prevents a
        // second cancel.
        if (xPost != null)
        {
            xPost.cancel();
            xPost = null;
        }
        super.onDestroy();
    }

}
