/*
 * Shows one photo full screen and lets the user drag it up or down to dismiss it. onCreate reads
 * the photoUrl extra, loads it with Glide from PhotoUtils.getLocalFile while a spinner is shown,
 * and attaches the touch handler to img_root. The handler keeps dYC and centerPoint across a
 * gesture: a press records the finger offset, a move drags the view and fades the background, and
 * a release snaps back to centre or finishes. The done button also finishes.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

public class Act_Photo_Viewer extends BaseActivity implements View.OnTouchListener {
    private String photoUrl;

    @BindView(R.id.rl_container) RelativeLayout llRoot;
    @BindView(R.id.img_photo_viewer) ImageView imgPhoto;
    @BindView(R.id.img_bg) ImageView imgBg;
    @BindView(R.id.tv_done) TextView tvDone;
    @BindView(R.id.loading) AVLoadingIndicatorView loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_viewer);
        // photoUrl stays null without the extra, and then no load starts and the spinner stays
        // hidden.
        if(getIntent().hasExtra("photoUrl")) {
            photoUrl = getIntent().getStringExtra("photoUrl");
        }
        if(!TextUtils.isEmpty(photoUrl)) {

            loading.setVisibility(View.VISIBLE);
            // Both callbacks return false, so Glide still sets the drawable on imgPhoto itself;
            // the spinner is hidden only once a resource is ready.
            Glide.with(this).load(PhotoUtils.getLocalFile(photoUrl)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    loading.setVisibility(View.GONE);
                    return false;
                }
            }).into(imgPhoto);
        }
        findViewById(R.id.img_root).setOnTouchListener(this);

        // Resting Y of the dragged view, half the height-minus-width gap; on a 1080x1920 screen
        // this is (1920 - 1080) / 2 = 420.
        centerPoint = (Utils.getScreenHeight(this) - Utils.getScreenWidth(this))/2;
    }

    @OnClick(R.id.tv_done)
    public void done() {
        finish();
    }

    /**
     * Offset from the view's top to the finger's raw Y, set on press so the view moves with the
     * finger without jumping.
     */
    private float dYC;
    private float newYC;
    private float centerPoint;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.img_root:
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // For a view at Y 420 pressed at raw Y 900, dYC is -480, so a later finger
                        // Y of 1000 places the view at 520.
                        dYC = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 300 px of centre snaps back and restores the background
                        // and done button; with centre 420, Y 700 snaps back while Y 750 finishes.
                        if(Math.abs(v.getY() - centerPoint) < 300) {
                            v.setY(centerPoint);
                            imgBg.setAlpha(1f);
                            tvDone.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tvDone.setVisibility(View.INVISIBLE);
                        newYC = event.getRawY() + dYC;
                        v.setY(newYC);
                        float alpha;
                        // Below centre the background fades toward the bottom, above centre toward
                        // the top; with screen height 1920 and centre 420, Y 600 gives 1 -
                        // 600/1500 = 0.6 and Y 210 gives 210/420 = 0.5.
                        if(v.getY() > centerPoint) {
                            alpha = 1 - (v.getY()/(Utils.getScreenHeight(this) - centerPoint));
                        } else {
                            alpha = v.getY()/centerPoint;
                        }
                        imgBg.setAlpha(alpha);
                        Log.d("Alpha=", "" + alpha);
                        break;
                    default:
                        // Other actions are not consumed; the three handled ones return true so
                        // the gesture keeps reaching this view.
                        return false;
                }
                return true;
        }
        return false;
    }
}
