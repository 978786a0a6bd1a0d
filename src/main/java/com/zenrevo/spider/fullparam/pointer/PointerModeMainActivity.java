/*
 * Hosts one ParameterGroupFragment for a single parameter, chosen by the group and parameter
 * indices passed as intent extras, and passes results back to its caller. onCreate reads both
 * indices and fails at once if either is absent. It then fetches the parameter from the
 * ParameterCache singleton and places the fragment in the fragment container. Back navigation, and
 * some results from a child started with request code 1000, close this screen and set the result
 * its caller receives.
 */
package com.zenrevo.spider.fullparam.pointer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.util.ThemeHelper;

import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import app.paramlist.ParameterGroupFragment;

import com.zenrevo.spider.fullparam.model.ParameterCache;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

public class PointerModeMainActivity extends DrivetuneTemplateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.enableObscuredTouchFilter(this);

        final Toolbar toolbar = getToolbar();
        if(toolbar != null) {
            toolbar.setNavigationIcon(DrawableRes.navigation_icon);
        }

        final int groupIdx;
        if(getIntent() != null) {
            groupIdx = getIntent().getIntExtra("arg_group_idx", -1);
        } else {
            groupIdx = -1;
        }

        final int paramIdx;
        if(getIntent() != null) {
            paramIdx = getIntent().getIntExtra("arg_param_idx", -1);
        }
        else {
            paramIdx = -1;
        }

        // -1 is the default for a missing extra or a missing intent, so a caller that leaves out
        // either index crashes the activity here instead of getting an empty screen; a real index
        // of -1 can therefore never be used.
        if(groupIdx == -1 || paramIdx == -1) {
            throw new RuntimeException("The arguments GroupIdx and ParamIdx must be given!");
        }

        final ParameterGroupFragment paramGroupFragment = ParameterGroupFragment.newInstance(true,
                ParameterCache.getInstance().getParameterSync(groupIdx, paramIdx));

        // replace, rather than add, keeps exactly one fragment in the container, even when
        // onCreate runs again after the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(IdRes.fragment_container, paramGroupFragment)
                .commit();
    }

    @Override
    protected boolean slideAnimationEnabled() {
        return false;
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_pointer_mode_main;
    }

    @Override
    public void onBackPressed() {
        // Going back always reports RESULT_OK to the caller, even when nothing was changed here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1000) {
            // A cancel, or the custom code 927, from the child is passed on unchanged and this
            // screen closes as well, so the result travels further back; any other result code
            // leaves this screen open.
            if(resultCode == RESULT_CANCELED || resultCode == 927) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.pointer_mode_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return getString(StringIds.pointer_mode_subtitle);
    }
}
