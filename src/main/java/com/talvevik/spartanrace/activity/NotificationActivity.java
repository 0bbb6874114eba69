/*
 * Opens the screen that matches a tapped notification. It reads a serialized NotificationItem from
 * the launching intent and branches on its action string. A follow opens the profile screen at
 * once. Likes, comments and workout joins first queue a background request for the feed post or
 * workout, then start the detail screen from the request's completion callback. The activity has
 * no layout of its own and finishes itself once it has handed off or shown an error toast.
 */
package com.talvevik.spartanrace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talvevik.spartanrace.dataitem.NotificationItem;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetFeedDetailRequest;
import com.talvevik.spartanrace.request.GetWorkoutDetailRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

public class NotificationActivity  extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        if (i != null) {
            NotificationItem notificationItem = null;
            // The extra is read only when present, so a missing key leaves the item null and falls
            // into the "Item not found" branch below.
            if (i.hasExtra("notification_item")) notificationItem = (NotificationItem) i.getSerializableExtra("notification_item");

            if (notificationItem == null) {
                Toast.makeText(NotificationActivity.this, "Item not found", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("like".equals(notificationItem.action) || "comment".equals(notificationItem.action)) {
                //Get feed detail and start detail activity
                GetFeedDetailRequest getFeedDetailRequest = new GetFeedDetailRequest(notificationItem.object_id);
                // The listener is typed on the base Request, so onRequestComplete checks the
                // concrete class before reading the fetched feedItem field.
                getFeedDetailRequest.setBussinessListener(new SpartanBussinessListener() {
                    @Override
                    public void onRequestComplete(Request request) {
                        if (request instanceof GetFeedDetailRequest) {
                            final FeedItem feedItem = ((GetFeedDetailRequest) request).feedItem;
                            final Intent intent = new Intent(NotificationActivity.this, Act_FeedDetail.class);
                            // The fetched feed item travels to the detail screen as a serializable
                            // extra under "FEED_ITEM".
                            intent.putExtra("FEED_ITEM", feedItem);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onRequestError(Request request, int errorCode, String messageError) {
                        // The error callback's thread is set by the background worker, so the
                        // toast and finish are posted to the UI thread, where they must run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NotificationActivity.this, "Feed error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });

                // Queuing returns at once, so onCreate ends while the fetch is pending; this
                // activity stays alive until one of the callbacks finishes it.
                RequestBackgroundWorker.queueRequest(getFeedDetailRequest);
            } else if ("follow".equals(notificationItem.action)) {
                // A follow needs no fetch, because the profile screen takes just the user id (the
                // notification's object_id) and the PROFILE screen type.
                Intent intent = new Intent(NotificationActivity.this, FragmentActivity.class);
                intent.putExtra("type", Enums.ScreenType.PROFILE);
                intent.putExtra("userId", notificationItem.object_id);
                startActivity(intent);
                finish();
            } else if ("join_workout".equals(notificationItem.action)) {
                // The workout flow mirrors the feed flow. It fetches by object_id and then opens
                // the shared FragmentActivity with WORKOUT_DETAIL and the fetched item under
                // "data".
                GetWorkoutDetailRequest getWorkoutDetailRequest = new GetWorkoutDetailRequest(notificationItem.object_id);
                getWorkoutDetailRequest.setBussinessListener(new SpartanBussinessListener() {
                    @Override
                    public void onRequestComplete(Request request) {
                        if (request instanceof GetWorkoutDetailRequest) {
                            final WorkoutItem workoutItem = ((GetWorkoutDetailRequest) request).workoutItem;
                            Intent intent = new Intent(NotificationActivity.this, FragmentActivity.class);
                            intent.putExtra("type", Enums.ScreenType.WORKOUT_DETAIL);
                            intent.putExtra("data", workoutItem);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onRequestError(Request request, int errorCode, String messageError) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NotificationActivity.this, "Item not found", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
                RequestBackgroundWorker.queueRequest(getWorkoutDetailRequest);
            }
        }
    }
}
