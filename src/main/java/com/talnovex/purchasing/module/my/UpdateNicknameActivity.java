/*
 * Lets the user change their nickname. The screen opens with the current name from the launch
 * intent in an edit box. The button click reaches onUpdateClick through ButterKnife; it rejects an
 * empty entry and then calls updateNickName. That method posts a signed request on a new thread
 * and handles the reply on the main thread. Success stores the name and closes the screen; a
 * refused request or an error shows a toast and restores the button. Analytics session tracking
 * follows onResume and onPause.
 */
package com.talnovex.purchasing.module.my;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.my.bean.RetBean;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateNicknameActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller passes the current nickname to prefill the edit box.
     */
    public static final String EXTRA_NICKNAME = "NICKNAME";

    @BindView(R.id.nickname_edit)
    EditText nicknameEdit;

    @BindView(R.id.update_btn)
    Button updateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        // Must run after setContentView, because binding looks up nickname_edit and update_btn in
        // the layout just set.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("更改昵称");
        }

        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        nicknameEdit.setText(nickname);
        nicknameEdit.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; the call still falls through to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.update_btn)
    public void onUpdateClick() {
        // The text is not trimmed, so a name made only of spaces passes the empty check.
        final String nickname = nicknameEdit.getText().toString();
        if (nickname.isEmpty()) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled until a reply arrives, so repeat taps can't send duplicate
        // requests. Both failure paths re-enable it with its label; success finishes the screen.
        updateBtn.setEnabled(false);
        updateBtn.setText("正在更改...");

        updateNickName(nickname);
    }

    public void updateNickName(final String nickname) {

        // One millisecond timestamp is both sent and used to compute the sign, so the two always
        // match in a request.
        String timestamp = String.valueOf(System.currentTimeMillis());
        int uid = (int) SPUtils.get(this, "uid", -1);
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(this, "token", ""));

        // Form body of name=value pairs, each preceded by '&'. Only the user-typed nickname is
        // URI-encoded: "Tom & Jerry" becomes "Tom%20%26%20Jerry", so its '&' cannot start a new
        // field.
        StringBuilder param = new StringBuilder();
        param.append("&timestamp=");
        param.append(timestamp);
        param.append("&sign=");
        param.append(sign);
        param.append("&token=");
        param.append(token);
        param.append("&id=");
        param.append(uid);
        param.append("&nickname=");
        param.append(Uri.encode(nickname));

        Observable<RetBean> observable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/updateNickname", param.toString(), RetBean.class);

        // The request runs off the UI thread, and the result callbacks run on the main thread
        // because they touch the button and show toasts.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RetBean>() {
                               @Override
                               public void call(RetBean retBean) {
                                   // A code of 0 is the only reply treated as success.
                                   if (retBean.getCode() == 0) {
                                       // Saved under the "nickname" key so later reads of that key
                                       // see the new name before the screen closes.
                                       SPUtils.put(MyApplication.context, "nickname", nickname);
                                       UpdateNicknameActivity.this.finish();
                                   } else {
                                       // Shows the server's own message, then restores the button
                                       // so the user can retry.
                                       Toast.makeText(MyApplication.context, retBean.getMsg(), Toast.LENGTH_SHORT).show();
                                       updateBtn.setText("确认修改");
                                       updateBtn.setEnabled(true);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Logs the error's message, then shows a generic failure toast and
                                // restores the button.
                                PLog.d(UpdateNicknameActivity.class.toString(), "throwable " + throwable.getMessage());
                                Toast.makeText(MyApplication.context, "更改失败", Toast.LENGTH_SHORT).show();
                                updateBtn.setText("确认修改");
                                updateBtn.setEnabled(true);
                            }
                        });
    }
}
