/*
 * Camera tab, opened from the home bar with no extras: the gallery picker (LibraryFragment), which
 * goes on to the picture editor, and video recording through the device's camera app, which goes
 * on to Act_VideoPreview with the recorded file.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.LibraryFragment;

import java.io.File;

public class Act_Camera extends BaseActivity {
    private static final int REQUEST_VIDEO_CAPTURE = 1;

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_frame, LibraryFragment.newInstance(false)).commit();
        }
        findViewById(R.id.record_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordVideo();
            }
        });
    }

    /** The camera app writes the video to Movies/<app name>/, next to where pictures are saved. */
    private void recordVideo() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                getString(R.string.app_name));
        directory.mkdirs();
        videoFile = new File(directory, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, Act_VideoPreview.class);
            intent.putExtra(Act_VideoPreview.FILE_PATH, videoFile.getPath());
            startActivity(intent);
        }
    }
}
