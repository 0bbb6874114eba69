/*
 * A text field with a clear icon. init inflates the inner layout, binds the EditText and the icon
 * through ButterKnife, then applies the XML hint and the passwordInput flag. Focus changes and
 * every edit go through detectEmptyInput, which shows the icon when there is text and hides it
 * when there is none. Losing focus always hides the icon. Tapping the icon empties the field, and
 * the text listener then hides the icon again.
 */
package com.talvevik.spartanrace.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvevik.spartanrace.R;

public class EditTextWithClear extends FrameLayout implements View.OnFocusChangeListener, TextWatcher {

    @BindView(R.id.etInternalEditText)
    EditText etInternalEditText;
    @BindView(R.id.imvbClearEditText)
    ImageView imvbClearEditText;


    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The view is inflated with no parent and then added, so root layout params in the XML are
        // not applied. Binding must come before any use of the two fields, which stay null until
        // ButterKnife.bind runs.
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.view_spartan_edittext, null);
        addView(localView);
        ButterKnife.bind(this, localView);
        etInternalEditText.setOnFocusChangeListener(this);
        // Reads android:hint and the custom passwordInput attribute from the EditTextWithClear
        // styleable; passwordInput defaults to false when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithClear);
        String inputHint = ta.getString(R.styleable.EditTextWithClear_android_hint);
        boolean isPasswordInput = ta.getBoolean(R.styleable.EditTextWithClear_passwordInput, false);
        etInternalEditText.setHint(inputHint);
        etInternalEditText.addTextChangedListener(this);
        if(isPasswordInput) {
            // The password type replaces the inner field's input type outright; without the flag,
            // whatever input type the layout declares stays in force.
            etInternalEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Returns the TypedArray for reuse, so it has to come after the last attribute read.
        ta.recycle();
    }

    @OnClick(R.id.imvbClearEditText)
    public void onClearClick() {
        // Setting empty text fires afterTextChanged, which hides the icon through
        // detectEmptyInput.
        etInternalEditText.setText("");
        etInternalEditText.clearComposingText();
    }

    /**
     * Returns a plain String, so any spans on the inner text are dropped.
     */
    public String getText() {
        return etInternalEditText.getText().toString();
    }

    public void setText(String text) {
        etInternalEditText.setText(text);
    }

    /**
     * Gaining focus re-checks the text, so a field that already holds text shows the icon at once.
     * Losing focus hides the icon even when text remains.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            detectEmptyInput();
        } else {
            imvbClearEditText.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including programmatic setText, so the icon can become visible
        // even while the field has no focus.
        detectEmptyInput();
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space reserved, so the text field does not
     * change width as the icon toggles.
     */
    private void detectEmptyInput() {
        if(TextUtils.isEmpty(etInternalEditText.getText().toString())) {
            imvbClearEditText.setVisibility(INVISIBLE);
        } else {
            imvbClearEditText.setVisibility(VISIBLE);
        }
    }
}
