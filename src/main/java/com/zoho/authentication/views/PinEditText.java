/*
 * Text field that can swallow the Back key before the soft keyboard sees it. When the flag set
 * through setBlockBackPress is true, dispatchKeyEventPreIme consumes each Back key event;
 * otherwise the event goes down the normal pre-IME path.
 */
package com.zoho.authentication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class PinEditText extends AppCompatEditText {

    private boolean blockBackPress;

    public boolean isBlockBackPress() {
        return blockBackPress;
    }

    public void setBlockBackPress(boolean blockBackPress) {
        this.blockBackPress = blockBackPress;
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if(isBlockBackPress()){
                // Returning true marks the event as handled, so it is not dispatched any further.
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
