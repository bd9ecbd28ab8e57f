/*
 * Account tab that switches between a logged-out prompt and a profile header, based on the uid
 * that LoginActivity saves in SPUtils. Each onResume rereads that uid, fills the avatar, nickname
 * and ID from SPUtils, and asks MyPresenter for counts that come back through onUserInfo. The
 * other click handlers open the login, nickname, order, collection, footprint, address and about
 * screens. They also start a QQ group join link, which both the feedback entry and the return
 * dialog use.
 */
package com.talnovex.purchasing.module.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.module.address.AddressManageActivity;
import com.talnovex.purchasing.module.collect.CollectActivity;
import com.talnovex.purchasing.module.footprint.FootprintActivity;
import com.talnovex.purchasing.module.login.LoginActivity;
import com.talnovex.purchasing.module.my.bean.UserInfoBean;
import com.talnovex.purchasing.module.my.presenter.MyPresenter;
import com.talnovex.purchasing.module.my.view.MyView;
import com.talnovex.purchasing.module.order.OrderActivity;
import com.talnovex.purchasing.utils.DensityUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;
import com.talnovex.purchasing.widget.CustomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的
 */

public class MyFragment extends Fragment implements MyView {

    @BindView(R.id.no_login_layout)
    View noLoginLayout;
    @BindView(R.id.login_layout)
    View loginLayout;
    @BindView(R.id.avatar)
    CircleImageView avatarImage;
    @BindView(R.id.nickname)
    TextView nickName;
    @BindView(R.id.uid)
    TextView uid;
    @BindView(R.id.collection)
    TextView collection;
    @BindView(R.id.footprints)
    TextView footprints;
    @BindView(R.id.wait_for_send)
    TextView waitForSend;
    @BindView(R.id.wait_for_receive)
    TextView waitForReceive;
    @BindView(R.id.wait_for_review)
    TextView waitForReview;

    /**
     * Created with each new view in onCreateView and released in onDestroy.
     */
    private MyPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent; the fragment's host attaches the returned view.
        View view = inflater.inflate(R.layout.my_fragment, null);

        ButterKnife.bind(this, view);

        presenter = new MyPresenter(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the screen reflects a login or nickname change made in
        // another activity. The default -1 means no uid is stored, and only a positive uid counts
        // as logged in.
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        if (uid > 0) {
            noLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            String headUrl = (String) SPUtils.get(getContext(), "HEAD_URL", "");
            // The avatar is decoded at 60 dp square in RGB_565 and is never read from or written
            // to Picasso's memory cache. A failed load shows the default user icon.
            Picasso.with(getContext())
                    .load(headUrl)
                    .resize(DensityUtils.dp2px(getContext(), 60), DensityUtils.dp2px(getContext(), 60))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .centerInside()
                    .error(R.mipmap.ic_user)
                    .into(avatarImage);

            String nickNameStr = (String) SPUtils.get(getContext(), "nickname", "");
            nickName.setText(nickNameStr);
            this.uid.setText("ID:"+String.valueOf(uid));

            // The counters are filled later, when MyPresenter calls onUserInfo.
            presenter.getUserInfo(uid);
        } else {
            noLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick(R.id.no_login_layout)
    public void onLoginClick() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.nickname)
    public void onNicknameClick() {
        Intent intent = new Intent(getContext(), UpdateNicknameActivity.class);
        // The nickname currently shown is passed along, so the editing screen starts from it.
        intent.putExtra("NICKNAME", nickName.getText().toString());
        startActivity(intent);
    }

    @OnClick(R.id.return_product)
    public void onReturnProduct() {
        // Confirming dismisses the dialog and goes straight to the QQ group flow in onFeedback.
        // Because of setCancelable(false), the back key cannot cancel the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("如需要退货，请进入QQ群与客服联系。");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onFeedback();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.about_layout)
    public void onAboutClick() {
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.feedback)
    public void onFeedback() {
        // The group key is read from SPUtils under qq_key, falling back to the given literal when
        // none is stored.
        String key = (String) SPUtils.get(getContext(), "qq_key", "YOUR_QQ_GROUP_KEY");
        joinQQGroup(key);
    }

    @OnClick(R.id.address_manage)
    public void onAddressManage() {
        Intent intent = new Intent(getContext(), AddressManageActivity.class);
        startActivity(intent);
    }


    /****************
     *
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unchanged to the end of the fixed URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles this URI. That case is caught, a
        // toast is shown and false is returned.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(getContext(), "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onUserInfo(UserInfoBean userInfoBean) {
        // A null bean is only logged, and a non-zero code leaves every counter with its previous
        // text.
        if (userInfoBean != null) {
            if (userInfoBean.getCode() == 0) {
                collection.setText("收藏:" + userInfoBean.getData().getCollectNum());
                footprints.setText("足迹:" + userInfoBean.getData().getFootprintNum());
                // A pending count appears in parentheses only when positive: 3 waiting shipments
                // shows 待发货(3), while 0 shows the bare label. The two counters below follow the
                // same rule.
                if (userInfoBean.getData().getWaitForSendNum() > 0) {
                    waitForSend.setText("待发货(" + userInfoBean.getData().getWaitForSendNum() + ")");
                } else {
                    waitForSend.setText("待发货");
                }
                if (userInfoBean.getData().getWaitForReceiveNum() > 0) {
                    waitForReceive.setText("待收货(" + userInfoBean.getData().getWaitForReceiveNum() + ")");
                } else {
                    waitForReceive.setText("待收货");
                }
                if (userInfoBean.getData().getWaitForReviewNum() > 0) {
                    waitForReview.setText("待评价(" + userInfoBean.getData().getWaitForReviewNum() + ")");
                } else {
                    waitForReview.setText("待评价");
                }
            }
        } else {
            PLog.d(getClass().toString(), "onUserInfo error ");
        }
    }

    @OnClick({R.id.all_order, R.id.wait_for_send_layout, R.id.wait_for_receive_layout, R.id.wait_for_review_layout})
    public void onClickOrder(View view) {
        Intent intent = new Intent(getContext(), OrderActivity.class);
        // Each entry maps to the tab index passed as extra_index: 0 all orders, 1 to send, 2 to
        // receive, 3 to review.
        switch (view.getId()) {
            case R.id.all_order:
                intent.putExtra("extra_index", 0);
                break;
            case R.id.wait_for_send_layout:
                intent.putExtra("extra_index", 1);
                break;
            case R.id.wait_for_receive_layout:
                intent.putExtra("extra_index", 2);
                break;
            case R.id.wait_for_review_layout:
                intent.putExtra("extra_index", 3);
                break;
        }
        startActivity(intent);
    }

    @OnClick(R.id.collection)
    public void onClickCollect() {
        // Collections need a logged-in user, so without a positive uid the login screen opens
        // instead. onClickFootprints applies the same check before opening footprints.
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        if (uid > 0) {
            Intent intent = new Intent(getContext(), CollectActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.footprints)
    public void onClickFootprints() {
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        if (uid > 0) {
            Intent intent = new Intent(getContext(), FootprintActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
