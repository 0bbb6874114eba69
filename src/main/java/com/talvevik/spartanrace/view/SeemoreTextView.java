package com.talvevik.spartanrace.view;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.spartanrace.R;

/**
 * Shows text limited to mMaxCollapsedLines lines with a "see more" button; expanding is one-way
 * for a text, because once expanded the button is gone and further clicks only reach
 * clickOnFullText. Each setText starts collapsed again.
 */
public class SeemoreTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by setText so the next onMeasure recomputes line count and button visibility; other
     * measure passes take the plain path.
     */
    private boolean mRelayout = false;
    private boolean mCollapsed = true;
    private int mMaxCollapsedLines = 3;
    private boolean isShowFull = false;
    TextView mTv;
    TextView mButton;

    public SeemoreTextView(Context context) {
        super(context);
        init(context);
    }

    public SeemoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public SeemoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        l.inflate(R.layout.seemore_textview_layout, this);
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {

        // Button hidden: the text is either short or already expanded.

        if (mButton.getVisibility() != View.VISIBLE) {
            if (isShowFull) {
                if (clickOnFullText != null) {
                    clickOnFullText.onClick(this);
                }
            }
            return;
        }

        // Toggle the expansion; once expanded the button goes away.
        mCollapsed =!mCollapsed;

        // Only the expand branch acts; mCollapsed returns to true only with the next setText,
        // because the button is GONE until then.
        if (!mCollapsed) {
            isShowFull = true;
            mButton.setText("");
            mButton.setVisibility(GONE);
            mTv.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Setup the textView's max lines.
        // IF a) collapsed mode and b) the text is longer than the max lines
        // THEN setup the text view max lines and show the expand button
        // ELSE hide the button

        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        mRelayout = false;
        // New text starts collapsed again, with the button's label back.
        mCollapsed = true;
        isShowFull = false;
        mButton.setText(R.string.see_more);

        // Hide button. Must do this before invoking the super because the
        // result of getLineCount() is dependent upon whether the button is
        // visible or not and we don't want to allow for the button since we
        // don't know if it will be needed yet. The button's visibility will be
        // adjusted later and another layout pass will be done.

        mButton.setVisibility(GONE);
        // Unlimited lines are needed for getLineCount below to report the full length rather than
        // the clamped one.
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text of 3 lines or fewer keeps the button GONE and the first measure stands.
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            return;
        }

        if (mCollapsed) {
            mTv.setMaxLines(mMaxCollapsedLines);
            mTv.setEllipsize(TextUtils.TruncateAt.END);
        }

        mButton.setVisibility(VISIBLE);

        // Re-measure with new setup.

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Views are looked up lazily on the first setText, so setText must precede any click or
     * relayout that uses mTv or mButton.
     */
    private void findViews() {
        mTv = (TextView) findViewById(R.id.seemoretv_textview);
        mTv.setOnClickListener(this);
        mButton = (TextView) findViewById(R.id.seemoretv_btnseemore);
        mButton.setOnClickListener(this);
    }

    public void setText(String text) {
        mRelayout = true;
        if (mTv == null) {
            findViews();
        }
        // Trimmed before the emptiness check, so whitespace-only text hides the whole view; the
        // Spannable overload does not trim.
        text = text.trim();
        mTv.setText(text);
        setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setText(Spannable text) {
        mRelayout = true;
        if (mTv == null) {
            findViews();
        }
        mTv.setText(text);
        setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getText() {
        // Returns an empty string before the first setText, when mTv is still null.
        return mTv == null ? "" : mTv.getText();
    }

    public ClickOnFullText clickOnFullText;

    public interface ClickOnFullText {
        void onClick(SeemoreTextView seemoreTextView);
    }
}
