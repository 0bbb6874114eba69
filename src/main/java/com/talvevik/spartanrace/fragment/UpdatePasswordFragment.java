/*
 * Changes the signed-in user's password: the new password is typed twice and sent through
 * UpdateUserPasswordRequest; on success the screen closes.
 */
package com.talvevik.spartanrace.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.BaseActivity;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.UpdateUserPasswordRequest;
import com.talvevik.spartanrace.view.EditTextWithClear;

/**
 * Registered as the business listener of each password request it queues, so both outcomes come
 * back here; each callback hands its view work to UIThreadDispatch before touching the screen.
 */
public class UpdatePasswordFragment extends BaseFragment implements SpartanBussinessListener {
    private EditTextWithClear etNewPassword;
    private EditTextWithClear etConfirmPassword;

    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets no options-menu callbacks, and the toolbar's home
        // item would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_update_password, container, false);
        ButterKnife.bind(this, mLayout);
        initToolbar(getString(R.string.password_title));
        // The two input fields are set only here, so updatePassword must not run before
        // onCreateView.
        etNewPassword = (EditTextWithClear) mLayout.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditTextWithClear) mLayout.findViewById(R.id.et_confirm_password);
        mLayout.findViewById(R.id.btn_update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePassword();
            }
        });
        return mLayout;
    }

    /**
     * The checks run in order and stop at the first failure. An empty new password reports
     * login_empty_password even when the confirmation differs, while "abc" against "abd" reports
     * password_not_match. A request is queued only when both checks pass.
     */
    private void updatePassword() {
        String password = etNewPassword.getText();
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.login_empty_password));
        } else if (!password.equals(etConfirmPassword.getText())) {
            showError(getString(R.string.password_not_match));
        } else {
            ((BaseActivity) getActivity()).showLoading(false);
            // The loading indicator shown just above stays up until one of the two callbacks
            // closes it.
            UpdateUserPasswordRequest request = new UpdateUserPasswordRequest(password);
            request.setBussinessListener(this);
            RequestBackgroundWorker.queueRequest(request);
        }
    }

    /**
     * Every error on this screen is shown through here, with the app name as the title.
     */
    private void showError(String message) {
        showWarning(getString(R.string.app_name), message, getString(android.R.string.ok));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestComplete(final Request request) {
        // The loading indicator is closed first in both branches, so neither outcome leaves it on
        // screen.
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).closeLoading();
                // The cast holds because this fragment registers itself only on
                // UpdateUserPasswordRequest. If the request completes without success, the screen
                // stays open and shows password_failed.
                if (((UpdateUserPasswordRequest) request).isSuccess()) {
                    Toast.makeText(getActivity(), R.string.password_updated, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                } else {
                    showError(getString(R.string.password_failed));
                }
            }
        });
    }

    @Override
    public void onRequestError(Request request, int error, final String message) {
        // The network layer's message is shown as is, and the screen stays open for another try.
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).closeLoading();
                showError(message);
            }
        });
    }
}
