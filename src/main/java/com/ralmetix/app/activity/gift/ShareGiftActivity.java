package com.ralmetix.app.activity.gift;

import android.support.v7.app.AppCompatActivity;

public class ShareGiftActivity extends AppCompatActivity {
}
