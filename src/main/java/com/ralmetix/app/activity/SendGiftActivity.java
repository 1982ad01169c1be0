package com.ralmetix.app.activity;

public class SendGiftActivity extends BaseFragmentActivity {
}
