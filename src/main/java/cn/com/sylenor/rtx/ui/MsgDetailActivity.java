/*
 * Fetches one message and shows its title, send time and body. onCreate binds the views and reads
 * the message id and sender id from the launching intent. It requests data only when both are
 * non-zero. The request sends the bearer token and imsi with both ids as query parameters, and its
 * success callback parses the JSON reply and fills the three text views. The back image, wired in
 * onStart, closes the screen.
 */
package cn.com.sylenor.rtx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.MsgDetailBean;
import cn.com.sylenor.rtx.server.AppContext;

import com.alibaba.fastjson.JSON;

import org.xutils.http.RequestParams;

public class MsgDetailActivity extends CommonActivity {


    /**
     * Both default to 0 when the launching intent lacks the extra, and 0 is taken to mean there is
     * nothing to load.
     */
    private int mId,mFromId;
    ImageView ivBack;
    TextView tvContent,tvTitle,tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail_layout);
        ivBack=findViewById(R.id.iv_back);
        tvContent=findViewById(R.id.tv_content);
        tvTitle=findViewById(R.id.tv_title);
        tvTime=findViewById(R.id.tv_time);
        mId=getIntent().getIntExtra("msg_detail_id",0);
        mFromId=getIntent().getIntExtra("msg_detail_fromId",0);
        // If either id is missing no request is made, and the three text views keep whatever the
        // layout gives them.
        if(mId!=0&&mFromId!=0){
            getData();
        }


    }

    private void getData() {
        RequestParams mRequestParams=new RequestParams(URLs.Users.MSG_DETAIL_URL);
        mRequestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        mRequestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        mRequestParams.addQueryStringParameter("id",mId);
        mRequestParams.addQueryStringParameter("FromID",mFromId);
        ApiClient.HttpGet(mRequestParams, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed with fastjson; when it carries no returnValue the views are
                // left unchanged.
                MsgDetailBean messageDetailBean = JSON.parseObject(result, MsgDetailBean.class);
                if(messageDetailBean.returnValue!=null){
                    tvTitle.setText(messageDetailBean.returnValue.title);
                    // createDate is shown as received, after a fixed label, with no date
                    // formatting.
                    tvTime.setText("发信时间: "+messageDetailBean.returnValue.createDate);
                    tvContent.setText(messageDetailBean.returnValue.sendContent);
                }


            }

            @Override
            public void onFinished() {

            }
        });
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setting the listener on every onStart replaces the earlier one, so a tap still finishes
        // the activity only once.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
