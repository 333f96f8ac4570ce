/*
 * Edit text that reports a user's change when editing ends, either on losing focus or on releasing
 * the back key while the keyboard is up. oldText holds the last value set by code or already
 * reported. A report fires only when the current text differs from it, and the new text then
 * becomes oldText so the same edit is not reported twice.
 */
package com.briratro.client.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class JBBFieldEditText extends AppCompatEditText {
    private EditTextListener listener;
    private CharSequence oldText;

    public JBBFieldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JBBFieldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JBBFieldEditText(Context context) {
        super(context);
    }

    public void setEditTextDismissListener(EditTextListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        oldText = text;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener != null && !focused && validTextChange()) {
            String newText = getText().toString();
            listener.onDismiss(this, newText);
            oldText = newText;
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is seen here before the keyboard consumes it, and the event is still passed on so
        // the keyboard closes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null && validTextChange()) {
                String newText = getText().toString();
                listener.onDismiss(this, newText);
                oldText = newText;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public boolean validTextChange() {
        String newText;
        Editable text = getText();
        newText = text != null ? text.toString() : null;
        // False when either side is null, so nothing is reported until text has been set.
        // contentEquals compares characters whatever the CharSequence type.
        return newText != null && oldText != null && !newText.contentEquals(oldText);
    }

    public interface EditTextListener {
        public void onDismiss(JBBFieldEditText editText, String newText);
    }
}
