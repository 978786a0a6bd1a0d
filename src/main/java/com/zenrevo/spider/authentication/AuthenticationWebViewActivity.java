package com.zenrevo.spider.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import org.greenrobot.eventbus.EventBus;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.thread.CallbackFactory;

/**
 * Account screen started by AuthenticationService with ARG_AUTH_TYPE: signs in through
 * AuthenticationWebViewFragment, signs out at the back end, or opens the page that deletes the
 * account.
 */
public class AuthenticationWebViewActivity extends DrivetuneTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authType = getIntent().getStringExtra(AuthenticationService.ARG_AUTH_TYPE);
        if (AuthenticationService.ARG_AUTH_SIGN_OUT.equals(authType)) {
            AuthenticationService.getInstance().doLogout(CallbackFactory.mainThreadCallback(success -> {
                EventBus.getDefault().post(new SignOutEvent());
                finish();
            }));
        } else if (AuthenticationService.ARG_AUTH_DELETE_COUNT.equals(authType)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AuthenticationService.getInstance().getRegisterOrDeleteUrl(false))));
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.authenticationContainer, new AuthenticationWebViewFragment())
                    .commit();
        }
    }

    @Override
    public void finish() {
        EventBus.getDefault().post(new AuthenticationEvent());
        super.finish();
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_authentication;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.login);
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }
}
