package com.google.android.material.textfield;

/** Stand-in for a text field listener that holds its end icon. */
public class c_2 {
    public final p_2 a;

    public c_2(p_2 endIcon) {
        a = endIcon;
    }
}
