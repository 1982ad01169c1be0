package com.ralmetix.app.activity;

public class SignUpActivity extends BaseFragmentActivity {
}
