/*
 * Shows each chosen profile as a chip inside a token-completing text field, and turns text the
 * user commits without a match into a new profile. getViewForObject builds the chip from the
 * contact_token layout and fills its name view. defaultObject makes the profile for unmatched
 * text.
 */
package com.talvevik.spartanrace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<ProfileInfoItem> {



    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(ProfileInfoItem profileInfoItem) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed with attachToRoot false, so the token layout's root layout params
        // are resolved against this view's parent without adding the chip to it.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
        ((TextView) view.findViewById(R.id.name)).setText(profileInfoItem.getDisplayName().replaceAll("\n"," "));

        return view;

    }

    @Override
    protected ProfileInfoItem defaultObject(String completionText) {
        // Only the display name is set, so every other field keeps the ProfileInfoItem default;
        // the chip shows the typed text with line breaks turned into spaces.
        ProfileInfoItem profileInfoItem = new ProfileInfoItem();
        profileInfoItem.setDisplayName(completionText);
        return profileInfoItem;
    }
}
