/*
 * Log-in screen. The trimmed e-mail address and password go to AccountActivity.post, which
 * validates and posts them. When the reply has success "1", startSession stores the user and makes
 * MainActivity the only screen.
 */
package com.ralmetix.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.app.R;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.tvForgot).setOnClickListener(view -> startActivity(new Intent(this, ForgotActivity.class)));
        findViewById(R.id.llLogin).setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            // The key must be "EmailId", because post checks that entry as an e-mail address.
            params.put("EmailId", text(R.id.etEmail));
            params.put("Password", text(R.id.etPassword));
            post("http://203.0.113.10/api/login", params, this::startSession);
        });
    }
}
