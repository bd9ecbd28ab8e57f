/*
 * Phone-number login screen that proves ownership with an SMS code before asking the backend to
 * log in. The verify button requests a code through SMSSDK and starts a 60-second resend
 * countdown, and the login button submits the entered code. SMSSDK results are relayed through a
 * Handler into handleMessage. A completed submission hands the phone number to LoginPresenter,
 * which answers through onLogin. A successful answer stores the user's id, nickname, phone, avatar
 * URL and token in SPUtils, where other screens read them to decide whether someone is logged in.
 */
package com.talnovex.purchasing.module.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.login.bean.LoginBean;
import com.talnovex.purchasing.module.login.presenter.LoginPresenter;
import com.talnovex.purchasing.module.login.view.LoginView;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

/**
 * 登录界面
 */

public class LoginActivity extends AppCompatActivity implements Handler.Callback, LoginView {

    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.verify_edit)
    EditText verifyEdit;
    @BindView(R.id.verify_btn)
    Button verifyBtn;
    @BindView(R.id.login_btn)
    Button loginBtn;

    /**
     * Resend countdown; a new one is created on each accepted verify tap, and it is cancelled in
     * onDestroy.
     */
    private CountDownTimer timer;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("登录");
        }

        // The Handler is bound to the looper of the thread running onCreate, so SMSSDK results
        // reach handleMessage on the thread that may touch views, whatever thread they arrive on.
        final Handler handler = new Handler(this);
        EventHandler eh=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data){
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);

        presenter = new LoginPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A finished code request only shows a toast, while a finished code submission is what starts
     * the server login. Failures are logged, and a failed submission also restores the login
     * button that onLoginClick disabled. Returning false lets the Handler run its own
     * handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        PLog.d(getClass().toString(), "event " + event + "  result: " + result);
        if (event  == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            if(result == SMSSDK.RESULT_COMPLETE){
                Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
            } else{
                ((Throwable)data).printStackTrace();
                PLog.d(getClass().toString(), "EVENT_GET_VERIFICATION_CODE: " + data.toString());
            }
        }
        else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            if(result == SMSSDK.RESULT_COMPLETE){
                // The number is read from the field again when the result arrives, so the login
                // uses whatever the field holds at that moment.
                String phone = phoneEdit.getText().toString();
                presenter.login(phone);
            } else {
                ((Throwable)data).printStackTrace();
                PLog.d(getClass().toString(), "EVENT_SUBMIT_VERIFICATION_CODE: " + data.toString());
                Toast.makeText(this, "验证码输入有误.", Toast.LENGTH_SHORT).show();
                loginBtn.setText("登录");
                loginBtn.setEnabled(true);
            }
        }
        return false;
    }

    @OnClick(R.id.verify_btn)
    public void onVerifyClick() {
        PLog.d(getClass().toString(), "onVerifyClick");

        String phone = phoneEdit.getText().toString();

        // Only the character count is checked: any 11-character input passes, and a 10-character
        // one shows the error without requesting a code.
        if (phone.length() != 11) {
            Toast.makeText(this, "手机号码输入有误.", Toast.LENGTH_SHORT).show();
        } else {
            // The timer runs 60000 ms and ticks every 1000 ms. With 59500 ms left, the label
            // starts with 59 because the division truncates.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    verifyBtn.setText(millisUntilFinished/1000 + "秒后可重发");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, both the verify and login buttons become usable
                    // again.
                    verifyBtn.setEnabled(true);
                    verifyBtn.setText("获取验证码");
                    loginBtn.setEnabled(true);
                }
            };

            verifyBtn.setEnabled(false);
            verifyEdit.requestFocus();
            timer.start();

            // Country code 86 is fixed, so every number is sent under that prefix.
            SMSSDK.getVerificationCode("86", phone, new OnSendMessageHandler() {
                @Override
                public boolean onSendMessage(String country, String phone) {
                    PLog.d(getClass().toString(), "onSendMessage: " + country + " " + phone);
                    return false;
                }
            });
        }
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick() {
        String phone = phoneEdit.getText().toString();

        if (phone.length() != 11) {
            Toast.makeText(this, "手机号码输入有误.", Toast.LENGTH_SHORT).show();
        } else {
            String verifyCode = verifyEdit.getText().toString();
            // Only emptiness is checked here; SMSSDK decides whether the code is right, and its
            // answer arrives in handleMessage.
            if (verifyCode.isEmpty()) {
                Toast.makeText(this, "验证码输入有误.", Toast.LENGTH_SHORT).show();
            } else {
                // The button keeps the in-progress label and stays disabled until handleMessage
                // reports a wrong code or onLogin reports a failure.
                loginBtn.setText("登录中...");
                loginBtn.setEnabled(false);
                SMSSDK.submitVerificationCode("86", phone, verifyCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps its callbacks from updating buttons on a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }

        // Detaching the presenter means a login response still in flight is dropped instead of
        // calling onLogin.
        if (presenter != null) {
            presenter.onDestroy();
        }

        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onLogin(LoginBean loginBean) {
        // Code 0 marks success. A null bean means the request itself failed, because
        // LoginPresenter passes null from its error path.
        if (loginBean != null && loginBean.getCode() == 0) {
            // MyFragment reads these keys: a positive uid counts as logged in, and nickname and
            // HEAD_URL fill its header.
            SPUtils.put(this, "uid", loginBean.getData().getId());
            SPUtils.put(this, "nickname", loginBean.getData().getNickname());
            SPUtils.put(this, "phone", loginBean.getData().getPhone());
            SPUtils.put(this, "HEAD_URL", loginBean.getData().getHeadUrl());
            SPUtils.put(this, "token", loginBean.getData().getToken());
            SPUtils.put(this, "tokenExpireTime", loginBean.getData().getTokenExpireTime());
            finish();
        } else {
            // null: the request failed
            Toast.makeText(this, loginBean != null ? loginBean.getMsg() : "登录失败", Toast.LENGTH_SHORT).show();
            // Both buttons are re-enabled so the user can request a new code or try again.
            verifyBtn.setEnabled(true);
            loginBtn.setText("登录");
            loginBtn.setEnabled(true);
        }
    }
}
