/*
 * Sign-up screen. userParams collects the four user fields and the password is added. post rejects
 * any empty value before registering, and a reply with success "1" starts the session through
 * startSession, as logging in does.
 */
package com.ralmetix.app.activity;

import android.os.Bundle;

import com.ralmetix.app.R;

import java.util.Map;

public class SignUpActivity extends AccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.llSignUp).setOnClickListener(view -> {
            Map<String, String> params = userParams();
            params.put("Password", text(R.id.etPassword));
            post("http://203.0.113.10/api/register", params, this::startSession);
        });
    }
}
