package com.google.android.material.textfield;

/** Stand-in for a text field listener that holds its end icon. */
public class v_2 {
    public final p_2 a;

    public v_2(p_2 endIcon) {
        a = endIcon;
    }
}
