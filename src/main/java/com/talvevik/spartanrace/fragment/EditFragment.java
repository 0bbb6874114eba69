package com.talvevik.spartanrace.fragment;

import android.support.v4.app.Fragment;

/**
 * Second page of the picture editor's pager; the pager shows only the filter page.
 */
public class EditFragment extends Fragment {

    public static EditFragment newInstance() {
        return new EditFragment();
    }
}
