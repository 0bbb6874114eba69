package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.call;
import static com.talvevik.spartanrace.TestSupport.closeAll;
import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.rowWith;
import static com.talvevik.spartanrace.TestSupport.shown;
import static com.talvevik.spartanrace.TestSupport.signUp;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.fragment.SearchAllFragment;
import com.talvevik.spartanrace.request.CreateWorkoutRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** People search with suggestions and the search-all tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void keywordFindsPeopleWorkoutsAndMeetupsAndAnUnknownOneNothing() throws Exception {
        String key = "Kw" + System.nanoTime();
        signUp("Ann" + key);
        call(new CreateWorkoutRequest(key + " hill run", "hills", "workout", "Ann", false,
                "2031-05-01T07:00:00.000+0000", "2031-05-01T09:00:00.000+0000", 10, "Main st", 0, 0, "", "", ""));
        call(new CreateWorkoutRequest(key + " park meet", "park", "meetup", "Ann", false,
                "2031-05-02T07:00:00.000+0000", "2031-05-02T09:00:00.000+0000", 10, "Park", 0, 0, "", "", ""));
        signUp("Me");
        Act_Home home = open(Act_Home.class);
        home.findViewById(R.id.show_search).performClick();
        until(() -> home.findViewById(R.id.search_src_text) != null);
        AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.search_src_text);
        box.setText(key);
        until(() -> rowWith(home, "Ann" + key + " R") != null); // suggestion
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Ann" + key + " R|" + key + " hill run|" + key + " park meet", tabs(home, key));

        home.onBackPressed();
        box.setText("Zq" + System.nanoTime());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("||", tabs(home, "Zq"));
    }

    @Test
    public void clearingTheBoxBeforeTheReplyKeepsTheRecommendations() throws Exception {
        String key = "Cl" + System.nanoTime();
        signUp("Ann" + key);
        signUp("Me");
        Act_Home home = open(Act_Home.class);
        home.findViewById(R.id.show_search).performClick();
        String recommended = home.getString(R.string.recommended_people);
        until(() -> rowWith(home, recommended) != null);
        AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.search_src_text);
        box.setText(key);
        box.setText("");
        long end = System.currentTimeMillis() + 1500; // the search reply comes meanwhile
        until(() -> System.currentTimeMillis() > end);
        assertNull(rowWith(home, home.getString(R.string.see_all_results, key)));
        assertNotNull(rowWith(home, recommended));
    }

    /** The rows of the people, workouts and meetups tabs, as the texts holding the keyword. */
    private static String tabs(Act_Home home, String key) throws Exception {
        until(() -> shown(home) instanceof SearchAllFragment);
        SearchAllFragment all = (SearchAllFragment) shown(home);
        String[] found = new String[3];
        for (int tab = 0; tab < 3; tab++) {
            ((TabLayout) all.getView().findViewById(R.id.tablayout)).getTabAt(tab).select();
            final int shownTab = tab;
            until(() -> list(all, shownTab) != null && list(all, shownTab).getAdapter() != null
                    && list(all, shownTab).getChildCount() == list(all, shownTab).getAdapter().getItemCount());
            RecyclerView list = list(all, tab);
            TextView row = list.getChildCount() == 1 ? (TextView) rowWith(list.getChildAt(0), key) : null;
            found[tab] = row != null ? row.getText().toString() : list.getChildCount() == 0 ? "" : "?";
        }
        return String.join("|", found);
    }

    private static RecyclerView list(SearchAllFragment all, int tab) {
        Fragment page = all.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recyclerview);
    }
}
