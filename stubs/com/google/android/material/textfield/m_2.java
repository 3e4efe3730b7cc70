package com.google.android.material.textfield;

/** Stand-in for a text field listener that holds its end icon. */
public class m_2 {
    public final p_2 a;

    public m_2(p_2 endIcon) {
        a = endIcon;
    }
}
