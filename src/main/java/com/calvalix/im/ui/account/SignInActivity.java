/*
 * Loads the user's sign-in status from the server, shows the remaining and accumulated counts, and
 * lists the past records. It also lets the user sign in and shares an invite page to a WeChat
 * chat. initView must run before initData, because the status callback writes to the views and the
 * adapter that initView creates. The signInStatus field is shared: initData fills it, and the
 * sign-in button reads it to decide whether to send a request. A successful sign-in shows the
 * reward panel and then calls initData again, so every label and the list are redrawn from fresh
 * server data.
 */
package com.calvalix.im.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calvalix.im.R;
import com.calvalix.im.adapter.SignInAdapter;
import com.calvalix.im.bean.SignInStatus;
import com.calvalix.im.ui.base.BaseActivity;
import com.calvalix.im.util.ToastUtil;
import com.calvalix.im.util.Util;
import com.calvalix.im.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.calvalix.im.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.calvalix.im.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * <p>
 * 签到
 */

public class SignInActivity extends BaseActivity {

    /**
     * WeChat API handle created in onCreate; only the invite click handler uses it, to send the
     * share request.
     */
    private IWXAPI api;
    /**
     * Edge length in pixels of the square share thumbnail that the app icon is scaled to.
     */
    private static final int THUMB_SIZE = 150;

    private ImageView mIvSignInBtn;
    private TextView mTvSignLastNum;
    private TextView mTvSignNum;
    private TextView mTvSignInvite;
    private TextView mTvSign;
    private RecyclerView mRvSignList;
    /**
     * List handed to the adapter when it is built; later data reaches the adapter through
     * setNewData.
     */
    private List<SignInStatus.RecordsBean> mRecordBean = new ArrayList<>();
    private SignInAdapter adapter;
    private LinearLayout mLlAcceptRed;
    private TextView mTvGetMoney;
    private TextView mTvAcceptRed;
    private LottieAnimationView animationView;
    private LottieAnimationView mAnimationViewRed;
    /**
     * Latest status from initData; it stays null until the first successful response, so taps on
     * the sign-in button do nothing until then.
     */
    private SignInStatus signInStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        initActionBar();
        // Called after initView because its response callback writes to the views and the adapter
        // created there.
        initView();
        initData();
    }

    private void initActionBar() {
        // The default action bar is hidden; the layout supplies its own title bar with a back
        // button that finishes the screen.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTvTitle = findViewById(R.id.tv_title_center);
        mTvTitle.setText(getString(R.string.my_sign_in));
    }

    private void initView() {
        mTvSign = findViewById(R.id.tv_sign);
        mIvSignInBtn = findViewById(R.id.iv_sign_in_btn);
        mTvSignLastNum = findViewById(R.id.tv_sign_last_num);
        mTvSignNum = findViewById(R.id.tv_sign_num);
        mTvSignInvite = findViewById(R.id.tv_sign_invite);
        mRvSignList = findViewById(R.id.rv_sign_list);
        adapter = new SignInAdapter(this, mRecordBean);
        mRvSignList.setLayoutManager(new LinearLayoutManager(this));
        mRvSignList.setAdapter(adapter);

        mLlAcceptRed = findViewById(R.id.ll_accept_red);
        mTvGetMoney = findViewById(R.id.tv_get_money);
        mTvAcceptRed = findViewById(R.id.tv_accept_red);

        animationView = findViewById(R.id.animation_view);
        // Both Lottie animations loop without end from the moment the views are built.
        animationView.loop(true);
        animationView.playAnimation();

        mAnimationViewRed = findViewById(R.id.animation_view_red);
        mAnimationViewRed.loop(true);
        mAnimationViewRed.playAnimation();

        mIvSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when status has loaded and sign-ins remain; for example,
                // a surplus of 0 means the tap is ignored.
                if (signInStatus != null && signInStatus.getSurplusCount() > 0) {
                    //签到
                    signIn();
                }
            }
        });

        mTvSignInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "https://download.example/app";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "加入聊啵，领取签到红包，有机会领取888现金红包";
                // The description is set only when the user has a non-empty invite code; otherwise
                // the message is sent without one.
                if (!TextUtils.isEmpty(coreManager.getSelf().getMyInviteCode())) {
                    msg.description = "加入聊啵，领取签到红包，填写邀请码：" + coreManager.getSelf().getMyInviteCode() +",你我都获利";
                }

                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                // Scaled to THUMB_SIZE on both sides with filtering, whatever the icon's aspect
                // ratio.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                thumb.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // The session scene sends the page to a chat rather than to another WeChat scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });

        mTvAcceptRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting only hides the reward panel; no request is sent.
                mLlAcceptRed.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        // The current session's access token is the only parameter, sent with the GET request.
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().SIGN_IN_STATUS)
                .params(params)
                .build()
                .execute(new BaseCallback<SignInStatus>(SignInStatus.class) {

                    @Override
                    public void onResponse(ObjectResult<SignInStatus> result) {
                        // Only result code 1 with data counts as success; anything else shows the
                        // generic data-error toast and leaves the previous state in place.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            signInStatus = result.getData();
                            // Not yet signed: the button label shows the sign character. Already
                            // signed: it shows the signed text and the invite link is revealed,
                            // and this code never hides the link again.
                            if (!signInStatus.isDone()) {
                                mTvSign.setText("签");
                            } else {
                                mTvSign.setText("已签到");
                                mTvSignInvite.setVisibility(View.VISIBLE);
                            }
                            mTvSignLastNum.setText("剩余签到次数：" + signInStatus.getSurplusCount() + "次");
                            // The accumulated count is derived as total minus surplus; for
                            // example, total 7 and surplus 5 gives "2".
                            mTvSignNum.setText("已累计签到" + (signInStatus.getTotalCount() - signInStatus.getSurplusCount()) + "次，加油，快赢得红包了");
                            // The adapter's records are replaced with the server's list.
                            adapter.setNewData(signInStatus.getRecords());
                        } else {
                            ToastUtil.showErrorData(SignInActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(SignInActivity.this);
                    }
                });
    }

    private void signIn() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().SIGN_IN)
                .params(params)
                .build()
                .execute(new BaseCallback<SignInStatus>(SignInStatus.class) {

                    @Override
                    public void onResponse(ObjectResult<SignInStatus> result) {
                        // On success, the reward amount is shown and the panel revealed, then
                        // initData reloads the status so the counts, the label and the list
                        // reflect the new sign-in.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            SignInStatus signInStatus = result.getData();
                            if (signInStatus != null) {
                                mTvGetMoney.setText("恭喜您，获得" + signInStatus.getMoney() + "元现金红包");
                                mLlAcceptRed.setVisibility(View.VISIBLE);
                                initData();
                            }

                        } else {
                            // On failure, the server's own result message is shown instead of a
                            // generic toast.
                            ToastUtil.showToast(SignInActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(SignInActivity.this);
                    }
                });
    }

    /**
     * Gives each share request a transaction id built from the current time; for example,
     * "webpage" at 12345 ms becomes "webpage12345", and a null type gives "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
