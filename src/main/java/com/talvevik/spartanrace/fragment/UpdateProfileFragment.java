/*
 * Edits the signed-in user's profile: display name, about, first and last name, gender and
 * birthday, saved through UpdateProfileRequest from the toolbar's save item. A new avatar is picked
 * from the gallery, uploaded to S3 and saved with the profile at once. Also leads to the password
 * screen and signs out.
 */
package com.talvevik.spartanrace.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.BaseActivity;
import com.talvevik.spartanrace.network.AmazonS3UploadItem;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.network.UploadBackgroundWorker;
import com.talvevik.spartanrace.request.UpdateProfileRequest;
import com.talvevik.spartanrace.utils.AmazonS3Utils;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.view.EditTextWithClear;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.io.File;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The profile object is read in onCreate and shown by onCreateView. saveProfile writes the form
 * back into that same object and queues it. The avatar takes a longer path: addAvatar, then
 * onActivityResult, then uploadAvatar, then the upload's onDone, and finally saveProfile. Both
 * routes end in the same two request callbacks.
 */
public class UpdateProfileFragment extends BaseFragment implements SpartanBussinessListener {
    /**
     * Request code that onActivityResult matches to recognise the gallery result started by
     * addAvatar.
     */
    private static final int PICK_AVATAR = 301;

    /**
     * The bound views are null until ButterKnife.bind runs in onCreateView, so nothing that reads
     * them may run earlier.
     */
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.profile_avatar)
    CircleImageView imgAvatar;
    @BindView(R.id.et_display_name)
    EditTextWithClear etDisplayName;
    @BindView(R.id.et_about)
    EditTextWithClear etAbout;
    @BindView(R.id.et_first_name)
    EditTextWithClear etFirstName;
    @BindView(R.id.et_last_name)
    EditTextWithClear etLastName;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.rb_male)
    AppCompatRadioButton rbMale;
    @BindView(R.id.rb_female)
    AppCompatRadioButton rbFeMale;
    @BindView(R.id.btn_change_password)
    TextView tvChangePass;

    /**
     * This is the one object that is both shown and sent. saveProfile writes the form into it
     * before queueing, so it holds the edits even when the save then fails.
     */
    private ProfileInfoItem profileInfoItem;

    /**
     * The profile travels as a Parcelable under the key "profile", the same key onCreate reads
     * back. A null argument is allowed because onCreate replaces it with an empty item.
     */
    public static UpdateProfileFragment newInstance(ProfileInfoItem profileInfoItem) {
        UpdateProfileFragment fragment = new UpdateProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("profile", profileInfoItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileInfoItem = getArguments().getParcelable("profile");
        // The profile tab may not have loaded the profile yet.
        if (profileInfoItem == null) {
            profileInfoItem = new ProfileInfoItem();
        }
        // This is needed for menu_update_profile to be inflated and for the save and home items to
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_update_profile, container, false);
        ButterKnife.bind(this, mLayout);
        initToolbar(getString(R.string.edit_profile_title));
        etDisplayName.setText(profileInfoItem.getDisplayName());
        etAbout.setText(profileInfoItem.getStatus());
        etFirstName.setText(profileInfoItem.getFirstName());
        etLastName.setText(profileInfoItem.getLastName());
        tvEmail.setText(profileInfoItem.getEmail());
        // When the stored sex matches neither constant, both radio buttons stay unchecked.
        rbMale.setChecked(profileInfoItem.getSex() == ProfileInfoItem.SexType.MALE);
        rbFeMale.setChecked(profileInfoItem.getSex() == ProfileInfoItem.SexType.FAMALE);
        tvBirthday.setText(profileInfoItem.getBirthDay());
        showAvatar();
        return mLayout;
    }

    /**
     * With a null avatar URL nothing is loaded, and the view keeps whatever the layout gives it.
     * Otherwise the placeholder shows until Glide finishes, and dontAnimate turns off Glide's
     * transition.
     */
    private void showAvatar() {
        if (profileInfoItem.getAvatarUrl() != null) {
            Glide.with(this)
                    .load(PhotoUtils.getLocalFile(profileInfoItem.getAvatarUrl()))
                    .placeholder(R.drawable.ic_avatar_default)
                    .dontAnimate()
                    .into(imgAvatar);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_update_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save writes the form into the profile and queues it; any other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.menu_save:
                saveProfile();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Birthdays are kept as dd-MM-yyyy, the form TimeUtils.getYearOld reads.
     */
    public void addBirthday() {
        // The picker always opens at 1 January 1990 (its month is zero-based), not at the stored
        // birthday. Picking 5 March 1992 gives month 2, so the text becomes "05-03-1992".
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tvBirthday.setText(String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
            }
        }, 1990, 0, 1).show();
    }

    /**
     * The host activity is cast to Act_Home, so this works only inside that activity; any other
     * host throws ClassCastException.
     */
    public void openChangePasswordFragment() {
        ((Act_Home) getActivity()).showUpdatePassword();
    }

    public void addAvatar() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_AVATAR);
    }

    /**
     * Signing out reuses the activity's invalid-token kick-out path.
     */
    public void doSignOut() {
        ((BaseActivity) getActivity()).onKickoutCauseTokenHasInvalid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no URI, is ignored without any message.
        if (requestCode == PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // The upload reads a file, so the picked image is copied into the cache first.
                File file = new File(getActivity().getCacheDir(), "avatar.jpg");
                Utils.copyToFile(getActivity().getContentResolver().openInputStream(data.getData()), file);
                uploadAvatar(file.getPath());
            } catch (Exception e) {
                showWarning(getString(R.string.app_name), getString(R.string.edit_profile_upload_failed),
                        getString(android.R.string.ok));
            }
        }
    }

    /**
     * The loading indicator shown here stays up through the upload and the save that follows it.
     * It is closed by the save's callbacks or by the upload's onError.
     */
    private void uploadAvatar(String path) {
        ((BaseActivity) getActivity()).showLoading(false);
        AmazonS3UploadItem uploadItem = new AmazonS3UploadItem(path);
        uploadItem.setState(AmazonS3UploadItem.UploadState.NONE);
        uploadItem.setCallBack(new AmazonS3Utils.UploadCallback() {
            @Override
            public void onDone(AmazonS3UploadItem item) {
                // The URL is stored before dispatching. The save that follows therefore sends the
                // new avatar together with whatever the form holds at that moment, so unsaved text
                // edits are saved too.
                profileInfoItem.setAvatarUrl(item.getUploadedUrl().toString());
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        showAvatar();
                        saveProfile();
                    }
                });
            }

            // On failure the profile keeps its previous avatar URL and no save is queued.
            @Override
            public void onError() {
                ((BaseActivity) getActivity()).closeLoading();
                showWarning(getString(R.string.app_name), getString(R.string.edit_profile_upload_failed),
                        getString(android.R.string.ok));
            }
        });
        UploadBackgroundWorker.queueRequest(uploadItem);
    }

    /**
     * Each form value overwrites the matching field. Sex changes only when one radio button is
     * checked; with neither checked, the earlier value is kept. The birthday is taken from the
     * displayed text in dd-MM-yyyy form.
     */
    private void saveProfile() {
        profileInfoItem.setDisplayName(etDisplayName.getText());
        profileInfoItem.setStatus(etAbout.getText());
        profileInfoItem.setFirstName(etFirstName.getText());
        profileInfoItem.setLastName(etLastName.getText());
        if (rbMale.isChecked()) {
            profileInfoItem.setSex(ProfileInfoItem.SexType.MALE);
        } else if (rbFeMale.isChecked()) {
            profileInfoItem.setSex(ProfileInfoItem.SexType.FAMALE);
        }
        profileInfoItem.setBirthDay(tvBirthday.getText().toString());
        ((BaseActivity) getActivity()).showLoading(false);
        UpdateProfileRequest request = new UpdateProfileRequest(profileInfoItem);
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    @Override
    public void onRequestComplete(Request request) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).closeLoading();
                Toast.makeText(getActivity(), R.string.edit_profile_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestError(Request request, int error, final String message) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).closeLoading();
                showWarning(getString(R.string.app_name), message, getString(android.R.string.ok));
            }
        });
    }
}
