package com.ralmetix.app.activity;

public class ProfileActivity extends BaseFragmentActivity {
}
