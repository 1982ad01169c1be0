package com.ralmetix.app.activity;

public class LoginActivity extends BaseFragmentActivity {
}
