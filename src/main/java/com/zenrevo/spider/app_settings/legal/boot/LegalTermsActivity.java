/*
 * Hosts the boot legal screens in its layout and installs its toolbar as the support action bar.
 * The fragments' title and up-arrow helpers work through that action bar.
 */
package com.zenrevo.spider.app_settings.legal.boot;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.bluetooth.LayoutIds;
import app.bluetooth.IdRes;
import app.util.ThemeHelper;

public class LegalTermsActivity extends AppCompatActivity {

    /**
     * Empty and with no call to super, so back presses never close this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ThemeHelper.enableObscuredTouchFilter(this);
        setContentView(LayoutIds.activity_legal_terms);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        // Makes the toolbar the support action bar, which LegalBaseFragment checks for before
        // changing the title or up arrow.
        setSupportActionBar(toolbar);
    }


}
