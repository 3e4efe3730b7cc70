package com.google.android.material.textfield;

/** Stand-in for a dropdown listener that holds its end icon. */
public class j_2 {
    public Object c;
}
