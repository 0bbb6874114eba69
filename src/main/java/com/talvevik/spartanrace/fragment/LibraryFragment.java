/*
 * Lets the user pick an image from device storage, crop and rotate it, then save the crop as a
 * file. Once read permission is held, LocalMediaLoader scans images into folders, and the first
 * folder fills the grid, the folder popup and the crop view. Picking a grid item or a folder
 * reloads the crop view. The next button, once write permission is held, writes the cropped bitmap
 * as PNG to a timestamped file under the public Pictures directory. Depending on the needReturnImg
 * argument, it then either returns the file path as the activity result or opens the edit screen
 * with it.
 */
package com.talvevik.spartanrace.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_EditPictureFile;
import com.talvevik.spartanrace.imageloader.adapter.ImageFolderAdapter;
import com.talvevik.spartanrace.imageloader.adapter.ImageListAdapter;
import com.talvevik.spartanrace.imageloader.model.LocalMedia;
import com.talvevik.spartanrace.imageloader.model.LocalMediaFolder;
import com.talvevik.spartanrace.imageloader.utils.LocalMediaLoader;
import com.talvevik.spartanrace.imageloader.utils.ScreenUtils;
import com.talvevik.spartanrace.imageloader.view.FolderWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LibraryFragment extends Fragment {
    private static final String TAG = "@library@";
    /**
     * Request codes matched in onRequestPermissionsResult to resume whichever action asked for the
     * permission.
     */
    private static final int READ_EXTERNAL_STORAGE_PERMISSIONS_REQUEST = 1;
    private static final int WRITE_EXTERNAL_PERMISSIONS_REQUEST = 2;
    /**
     * Grid column count, passed to both the layout manager and the adapter.
     */
    private static final int SPAN_COLUMN = 4;

    /**
     * Non-cancelable dialog shown during the media scan and dismissed only when the scan finds
     * images.
     */
    private ProgressDialog loadingDialog;
    private FolderWindow folderWindow;

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.menu_next)
    ImageButton nextBtn;
    @BindView(R.id.rotation)
    ImageButton rotationBtn;
    @BindView(R.id.expand_collapse)
    ImageButton expandCollapseBtn;
    @BindView(R.id.folder_name)
    TextView selectedFolderName;
    @BindView(R.id.folder_img_num)
    TextView folderImgCount;
    @BindView(R.id.folder_selector)
    View viewAnchor;

    private ImageListAdapter adapter;

    /**
     * Tracks which way the next toggle moves the grid; it must stay in step with the grid's actual
     * translation, since each toggle moves the grid relative to where it is.
     */
    private boolean isRecyclerViewUp = false;
    /**
     * Distance the grid is pushed down at start and moved by each expand or collapse.
     */
    private int screenWidth;

    /**
     * Chooses between returning the saved path to the caller and opening the edit screen.
     */
    private boolean mNeedReturnbackImage = false;

    /**
     * The flag goes into the arguments as well, so onCreate reads it back when the system
     * recreates the fragment.
     */
    public static LibraryFragment newInstance(boolean needReturnImg) {
        LibraryFragment libraryFragment = new LibraryFragment();
        libraryFragment.mNeedReturnbackImage = needReturnImg;
        Bundle args = new Bundle();
        args.putBoolean("needReturnImg", needReturnImg);
        libraryFragment.setArguments(args);

        return libraryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give false.
        mNeedReturnbackImage = getArguments() != null && getArguments().getBoolean("needReturnImg");

        adapter = new ImageListAdapter(getActivity(), SPAN_COLUMN);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.loading_please_wait));    // Setting Message
        loadingDialog.setCancelable(false); // Progress Dialog Cancelable false
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);

        ButterKnife.bind(this, view);
        // The grid starts one screen width down, below the crop area. For example, with a width of
        // 1080 the translation is 1080, and expanding moves it to 0.
        recyclerView.setTranslationY(screenWidth);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COLUMN);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new ImageListAdapter(getActivity(), SPAN_COLUMN);
        adapter.onClickListener = new ImageListAdapter.onItemClick() {

            @Override
            public void onClick(LocalMedia image) {
                if (image != null) {
                    String filePath = image.getPath();

                    loadCroppedImage(Uri.fromFile(new File(filePath)));
                }
            }
        };
        recyclerView.setAdapter(adapter);

        folderWindow = new FolderWindow(getActivity());

        // Without read permission the scan waits for the permission callback; if the user denies
        // it, nothing is loaded.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSIONS_REQUEST);
        } else {
            loadFirstImageFolder();
        }

        // Choosing a folder closes the popup, rebinds the grid, updates the name and count labels,
        // and loads the folder's first image into the crop view.
        folderWindow.setOnItemClickListener(new ImageFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, List<LocalMedia> images) {
                folderWindow.dismiss();
                adapter.bindImages(images);
                selectedFolderName.setText(folderName);

                int imageCount = images.size();
                // Counts of 0 and 1 use the singular string, for example "1 item", while 5 gives
                // "5 items".
                if (imageCount <= 1)
                    folderImgCount.setText(String.format("%d %s", imageCount, getString(R.string.item)));
                else
                    folderImgCount.setText(String.format("%d %s", imageCount, getString(R.string.items)));

                String filePath = images.get(0).getPath();
                loadCroppedImage(Uri.fromFile(new File(filePath)));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSIONS_REQUEST) {
            // Only a single granted result resumes the pending action; a denial or an empty result
            // leaves the screen as it is.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFirstImageFolder();
            }
        } else if (requestCode == WRITE_EXTERNAL_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCroppedFileAndGoToEdit();
            }
        }
    }

    public void loadFirstImageFolder() {
        loadingDialog.show();

        LocalMediaLoader mediaLoader = new LocalMediaLoader(getActivity(), 1);

        // Look for images and show the first folder
        mediaLoader.loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // A scan that ends after the screen was left or recreated has nothing to fill.
                if (!isAdded()) {
                    return;
                }
                // The first folder is shown under the all-images label. If there are no folders or
                // that folder is empty, a non-cancelable alert appears, its OK button finishes the
                // host activity, and the loading dialog stays up under it.
                if (folders.size() != 0 && folders.get(0).getImages().size() != 0) {
                    folderWindow.bindFolder(folders);

                    adapter.bindImages(folders.get(0).getImages());
                    selectedFolderName.setText(R.string.all_images);

                    int imageCount = folders.get(0).getImages().size();
                    if (imageCount <= 1)
                        folderImgCount.setText(String.format("%d %s", imageCount, getString(R.string.item)));
                    else
                        folderImgCount.setText(String.format("%d %s", imageCount, getString(R.string.items)));

                    String filePath = folders.get(0).getImages().get(0).getPath();
                    loadCroppedImage(Uri.fromFile(new File(filePath)));

                    loadingDialog.dismiss();
                } else {
                    new AlertDialog.Builder(getActivity(), R.style.SpartanApp_DialogTheme)
                            .setMessage(R.string.no_image_warning)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    getActivity().finish();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * Loading is asynchronous through the crop library; success needs no action, and a failure
     * only shows a toast.
     */
    private void loadCroppedImage(Uri uri) {
        cropImageView.startLoad(uri, new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Toast.makeText(getActivity(), R.string.common_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saving needs write permission; without it the save resumes from onRequestPermissionsResult
     * once permission is granted.
     */
    @OnClick(R.id.menu_next)
    public void goNext() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSIONS_REQUEST);
            } else {
                saveCroppedFileAndGoToEdit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCroppedFileAndGoToEdit() {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions.");
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Bitmap bitmap = cropImageView.getCroppedBitmap();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(out.toByteArray());
                fos.close();

                if (mNeedReturnbackImage) {
                    Intent intent = new Intent();
                    intent.putExtra("file", pictureFile.getPath());

                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), Act_EditPictureFile.class);
                    intent.putExtra("@file_path@", pictureFile.getPath());

                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }
    }

    @OnClick(R.id.back)
    public void goBack() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rotation)
    public void rotatePicture() {
        try {
            // Turns the crop image by the library's minus-90-degree step, animated over 200 ms.
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button icon and the visibility of the next and rotate buttons change when each animation
     * starts. Expanding hides next and rotate while the grid covers the crop area, and collapsing
     * shows them again.
     */
    @OnClick(R.id.expand_collapse)
    public void expandCollapse() {
        if (!isRecyclerViewUp) {
            isRecyclerViewUp = true;
            recyclerView.animate()
                    .translationYBy(screenWidth * -1)
                    .setDuration(200)
                    .withLayer()
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            expandCollapseBtn.setImageResource(R.drawable.collapse);
                            nextBtn.setVisibility(View.INVISIBLE);
                            rotationBtn.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            isRecyclerViewUp = false;
            recyclerView.animate()
                    .translationYBy(screenWidth)
                    .setDuration(200)
                    .withLayer()
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            expandCollapseBtn.setImageResource(R.drawable.expand);
                            nextBtn.setVisibility(View.VISIBLE);
                            rotationBtn.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * The folder popup drops down below the folder selector and closes again on a second tap.
     */
    @OnClick(R.id.folder_selector)
    public void showHideFolderList() {
        if (folderWindow.isShowing()) {
            folderWindow.dismiss();
        } else {
            folderWindow.showAsDropDown(viewAnchor);
        }
    }

    /**
     * Makes an app-named folder under the public Pictures directory if it is missing and returns
     * null if that fails. The name is IMG_ followed by a yyyyMMdd_HHmmss stamp, so two saves
     * within the same second get the same path and the second overwrites the first.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }
}
