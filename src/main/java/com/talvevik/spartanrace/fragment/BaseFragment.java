/*
 * Shared base for the app's fragments, the fragment-side twin of BaseActivity: the toolbar in the
 * fragment's own layout becomes the activity's action bar, and the loading, error, warning and
 * UI-thread helpers work on the given view, or on the whole activity when it is null. Subclasses
 * keep their inflated layout in mLayout.
 */
package com.talvevik.spartanrace.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.BaseActivity;

public class BaseFragment extends Fragment {
    @BindView(R.id.toolbar)
    @Nullable
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    protected View mLayout;

    /**
     * Installs the layout's toolbar, if any, as the action bar and returns it; null when the host
     * has no action bar.
     */
    private ActionBar setupToolbar(String title) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return actionBar;
    }

    protected void initToolbar(String title) {
        ActionBar actionBar = setupToolbar(title);
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    protected void initToolbarNoBack(String title) {
        ActionBar actionBar = setupToolbar(title);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void initToolbar(String title, @DrawableRes int resIdBackButton) {
        ActionBar actionBar = setupToolbar(title);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(resIdBackButton);
        }
    }

    /**
     * Runs on the UI thread; work posted after the fragment left its activity is dropped.
     */
    protected void UIThreadDispatch(Runnable runnable) {
        Activity activity = getActivity();
        if (runnable != null && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The host's loading view: in the given view, or in the whole activity when it is null.
     */
    protected void toggleLoading(View parent, boolean toggle) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toggleLoading(parent, toggle);
        }
    }

    /**
     * The host's error view, by BaseActivity.toggleError's rules: tv_error in the given view, or
     * the activity's vs_error container when the view is null.
     */
    protected void toggleError(View parent, boolean toggle, String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toggleError(parent, toggle, msg);
        }
    }

    protected void showWarning(final String title, final String message, final String neutralMsg) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setNeutralButton(neutralMsg, null)
                        .show();
            }
        });
    }
}
