package com.ralmetix.app.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's name, e-mail address and date of birth (buying needs the date), under the title passed in
 * the "title" extra; saving sends them to the server and keeps the user detail it returns.
 */
public class ProfileActivity extends AccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ((TextView) findViewById(R.id.tvTitleHeader)).setText(getIntent().getStringExtra("title"));
        JSONObject user = null;
        try {
            user = new JSONObject(getLoadedData("userDetail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(getJsonString(user, KEYS[i]));
        }

        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.llSave).setOnClickListener(view -> post("http://203.0.113.10/api/user/" + getLoadedData("userID") + "/update",
                userParams(), response -> {
                    saveLoadedData("userDetail", response.optJSONObject("result").toString());
                    Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                }));
    }
}
