/*
 * Shows the details of one race as a swipeable set of tabs, one per sub-event. onCreate reads the
 * race id and name from the launching extras and attaches a pager adapter that reads the
 * activity's raceItems list. onStart then starts, once per activity instance, a background task
 * that downloads the event JSON and parses it into RaceDetail objects. When the task finishes on
 * the main thread, it replaces raceItems and notifies the adapter, which builds one
 * RaceDetailFragment per item and takes each tab label from the item's tabName. The activity's
 * list is only ever replaced as a whole, never changed in place, and it is the only state the task
 * and adapter share.
 */
package com.talvevik.spartanrace.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.RaceDetailFragment;
import com.talvevik.spartanraces.dbprovier.JSONUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_RaceDetail extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;

    /**
     * These are the intent extra keys the launcher sets. The race id is required, and the race
     * name only feeds the toolbar title.
     */
    public static final String RACE_ID_EXTRA = "RACE_ID_EXTRA";
    public static final String RACE_NAME_EXTRA = "RACE_NAME_EXTRA";
    /**
     * Empty until onCreate reads the extra; onStart appends it to the request URL.
     */
    private String raceId = "";
    /**
     * Backing list for the pager adapter. It stays empty until the download task delivers its
     * result, so the pager starts with no pages.
     */
    private ArrayList<RaceDetail> raceItems = new ArrayList<>();
    /**
     * Guards onStart so the download runs only on the first start, not again each time the
     * activity comes back to the foreground.
     */
    boolean isLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_race_detail);
        raceId = getStringExtra(RACE_ID_EXTRA);
        String raceName = getStringExtra(RACE_NAME_EXTRA);
        // Without a race id there is nothing to show, so the toolbar and tabs are not set up.
        if (TextUtils.isEmpty(raceId))
            activityNotValidData();
        else {
            initToolbar(raceName);
            setupTabs();
        }
    }

    private void setupTabs() {
        // The adapter reads raceItems through the enclosing activity, so data that arrives later
        // only needs a notifyDataSetChanged call.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), Act_RaceDetail.this));
        // Keeps up to three pages on each side of the current one alive, so nearby fragments are
        // not destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Expands the app bar at once, without animation, whenever a tab is selected, so
                // each page starts with the header fully shown.
                mAppBarLayout.setExpanded(true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the task starts, so a stop and restart during the download does
        // not launch a second request.
        if (!isLoaded) {
            isLoaded = true;
            // The loading view stays up until onPostExecute hides it.
            toggleLoading(null, true);
            String url = "http://api.racehub.example/v6/api/events/groups/?event_id=" + raceId;
            new LoadRacesDetailTask().execute(url);
        }
    }

    /**
     * Maps a lower-cased category name to a tab label by substring tests, and the order of the
     * tests matters. "beastultra" also contains "beast", so it must be tested first: "beastultra"
     * yields "ULTRA BEAST", not "BEAST". "kid" is tested first of all, so "super kids" yields
     * "KIDS". Any unmatched name, including an empty one, falls through to "SPRINT".
     */
    private String getTabTitle(String lowerCase) {
        return lowerCase.contains("kid") ? "KIDS" : lowerCase.contains("super") ? "SUPER" :
                lowerCase.contains("beastultra") ? "ULTRA BEAST" : lowerCase.contains("beast") ? "BEAST" :
                        lowerCase.contains("agoge") ? "AGOGE" : "SPRINT";
    }

    /**
     * Uses the same substring cascade for the obstacle-count label, again testing "beastultra"
     * before "beast". Names that match nothing, such as a kids or agoge category, give an empty
     * string rather than null.
     */
    private String getObs(String lowerCase) {
        return lowerCase.contains("sprint") ? "20-23 Obs" : lowerCase.contains("super") ? "24-29 Obs" :
                lowerCase.contains("beastultra") ? "50+ Obs" : lowerCase.contains("beast") ? "30-35 Obs" : "";
    }

    /**
     * Holds one tab's data; LoadRacesDetailTask fills it and RaceDetailFragment.newInstance
     * receives it. Fields the JSON does not supply stay null. For example, tabName and obs stay
     * null when there is no category object, and imageUrl stays null for an event without
     * subevents.
     */
    public static class RaceDetail {
        public String id, name, content;
        public String startDate;
        public String imageUrl;
        public String tabName;
        public String obs;
        public String eventDistance;
        public String eventDurationFastest;
        public String regUrl;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this screen, and the event is still passed to the
        // superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public int getCount() {
            // Returns 0 until the download completes, so the pager shows no pages and never
            // indexes into an empty list.
            return raceItems != null ? raceItems.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, so the index is in range.
            RaceDetail race = raceItems.get(position);
            return RaceDetailFragment.newInstance(race);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            RaceDetail race = raceItems.get(position);
            // Each title lookup also sets the action bar title to that item's name, so the bar
            // shows the name of whichever item was titled last.
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(race.name);
            return race.tabName;
        }

    }

    /**
     * Downloads the event groups for raceId on a background thread and turns them into RaceDetail
     * items. It touches no views until onPostExecute, which runs on the main thread.
     */
    public class LoadRacesDetailTask extends AsyncTask<String, Void, ArrayList<RaceDetail>> {
        /**
         * This list is separate from the activity's list of the same name. The two meet only when
         * onPostExecute assigns the result. It stays null when the download fails.
         */
        private ArrayList<RaceDetail> raceItems = null;

        @Override
        protected ArrayList<RaceDetail> doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 skips parsing and returns null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String response = readStream(urlConnection.getInputStream());
                    raceItems = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonEvents = jsonObject.optJSONArray("events");
                        if (jsonEvents != null && jsonEvents.length() > 0) {
                            JSONUtils jsonUtils = new JSONUtils();
                            // Only the first event in the array is used; later entries are
                            // ignored.
                            JSONObject event = jsonEvents.getJSONObject(0);

                            JSONArray subEvents = event.optJSONArray("subevents");
                            // When there are subevents, each becomes its own tab. Otherwise the
                            // else branch builds a single item from the event itself.
                            if (subEvents != null && subEvents.length() > 0) {
                                for (int idx = 0; idx < subEvents.length(); idx++) {
                                    RaceDetail raceDetail = new RaceDetail();
                                    JSONObject jsonEvent = subEvents.getJSONObject(idx);
                                    raceDetail.id = jsonUtils.getString(jsonEvent, "id", "");
                                    raceDetail.name = jsonUtils.getString(jsonEvent, "event_name", "");
                                    raceDetail.startDate = jsonUtils.getString(jsonEvent, "start_date", "");
                                    raceDetail.imageUrl = jsonUtils.getString(jsonEvent, "full_image_url", "");
                                    if (raceDetail.imageUrl.startsWith("//"))
                                        raceDetail.imageUrl = "http:" + raceDetail.imageUrl;
                                    JSONObject eventCategories = jsonEvent.optJSONObject("category");
                                    if (eventCategories != null) {
                                        String categoryName = jsonUtils.getString(eventCategories, "category_name", "");
                                        // Both mappers test lower-case substrings, so the name is
                                        // lower-cased and trimmed first. For example, " Beast "
                                        // becomes "beast" and gives "BEAST" and "30-35 Obs".
                                        raceDetail.tabName = getTabTitle(categoryName.toLowerCase().trim());
                                        raceDetail.obs = getObs(categoryName.toLowerCase().trim());
                                    }

                                    JSONArray uxArr = jsonEvent.optJSONArray("ux_details");
                                    if (uxArr != null) {
                                        int length = uxArr.length();
                                        // Picks the English description, but when the array holds
                                        // exactly one entry that entry is taken whatever its
                                        // language. With several entries and none in English,
                                        // content stays null; with several English entries, the
                                        // last one wins.
                                        for (int jdx = 0; jdx < length; jdx++) {
                                            JSONObject uxItem = uxArr.getJSONObject(jdx);
                                            String lang = jsonUtils.getString(uxItem, "language", "");
                                            if (lang.equals("en") || length == 1) {
                                                raceDetail.content = jsonUtils.getString(uxItem, "ux_details", "");
                                            }
                                        }
                                    }
                                    JSONObject eventMeta = jsonEvent.optJSONObject("event_meta");
                                    if (eventMeta != null) {
                                        raceDetail.eventDistance = jsonUtils.getString(eventMeta, "event_distance", "");
                                        raceDetail.eventDurationFastest = jsonUtils.getString(eventMeta, "event_duration_fastest", "");
                                        raceDetail.regUrl = jsonUtils.getString(eventMeta, "event_reg_url_1", "");
                                    }
                                    // Items are added in array order, which becomes the tab order.
                                    raceItems.add(raceDetail);
                                }
                            } else {
                                // The item built here gets no image, tabName or obs, so its tab
                                // label is null.
                                RaceDetail raceDetail = new RaceDetail();
                                raceDetail.id = jsonUtils.getString(event, "id", "");
                                raceDetail.name = jsonUtils.getString(event, "event_name", "");
                                raceDetail.startDate = jsonUtils.getString(event, "start_date", "");
                                JSONArray uxArr = event.optJSONArray("ux_details");
                                if (uxArr != null) {
                                    int length = uxArr.length();
                                    for (int jdx = 0; jdx < length; jdx++) {
                                        JSONObject uxItem = uxArr.getJSONObject(jdx);
                                        String lang = jsonUtils.getString(uxItem, "language", "");
                                        if (lang.equals("en") || length == 1) {
                                            raceDetail.content = jsonUtils.getString(uxItem, "ux_details", "");
                                        }
                                    }
                                }
                                JSONObject eventMeta = event.optJSONObject("event_meta");
                                if (eventMeta != null) {
                                    raceDetail.eventDistance = jsonUtils.getString(eventMeta, "event_distance", "");
                                    raceDetail.eventDurationFastest = jsonUtils.getString(eventMeta, "event_duration_fastest", "");
                                    raceDetail.regUrl = jsonUtils.getString(eventMeta, "event_reg_url_1", "");
                                }
                                raceItems.add(raceDetail);
                            }
                        }

                    } catch (Exception ex) {
                        raceItems = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // If the connection or parsing fails, null is returned and onPostExecute shows the
            // error.
            return raceItems;
        }


        @Override
        protected void onPostExecute(ArrayList<RaceDetail> result) {
            super.onPostExecute(result);
            // Hides the loading view before either branch runs.
            toggleLoading(null, false);
            if (result == null) {
                toggleError(null, true, "Error.");
            } else {
                // Replacing the activity's list and then notifying makes the adapter re-read
                // getCount and create fragments for the new items.
                Act_RaceDetail.this.raceItems = result;
                if (viewPager != null && viewPager.getAdapter() != null) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        }

        /**
         * Reads the body line by line and joins the lines without separators, which does not
         * change the parsed JSON. Bytes are decoded with the platform default charset. On an
         * IOException it returns whatever was read before the error.
         */
        private String readStream(InputStream is) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is));
                String read;
                while ((read = br.readLine()) != null) {
                    sb.append(read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // br is null only if building the reader threw, and then there is nothing to
                // close.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();
        }
    }

}
