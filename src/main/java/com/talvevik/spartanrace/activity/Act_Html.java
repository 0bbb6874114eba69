/*
 * Shows the race info text (HTML) that RaceDetailFragment passes as RACE_INFO_EXTRA.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.talvevik.spartanrace.R;

public class Act_Html extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_html);
        initToolbar(getString(R.string.title_race_info));
        String content = getStringExtra("RACE_INFO_EXTRA");
        ((TextView) findViewById(R.id.tv_html)).setText(Html.fromHtml(content != null ? content : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
