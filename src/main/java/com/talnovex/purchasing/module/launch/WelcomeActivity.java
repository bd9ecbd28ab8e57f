/*
 * Shows the welcome screen with a single enter button. Pressing it stores welcome_tag as 1 through
 * SPUtils, opens MainActivity, and finishes this activity so that back from MainActivity does not
 * return here.
 */
package com.talnovex.purchasing.module.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.utils.SPUtils;

/**
 * 欢迎页，只在第一次启动时出现
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(WelcomeActivity.this, "welcome_tag", 1);
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
