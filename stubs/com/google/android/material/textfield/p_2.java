package com.google.android.material.textfield;

import android.text.TextWatcher;

/** Stand-in for a text field's end icon: its text watcher and checked state. */
public class p_2 {
    public TextWatcher d;
    public boolean i;
    public boolean checked;

    public void g(boolean checked) {
        this.checked = checked;
    }
}
