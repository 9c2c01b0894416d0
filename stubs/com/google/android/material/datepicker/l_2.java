// Stand-in for material's MaterialCalendar (the part this app calls).
package com.google.android.material.datepicker;

import android.view.View;

/** A calendar showing either its day grid (Y == 1) or its year list (Y == 2); P switches. */
public class l_2 {
    public int Y = 1;
    public final View dayFrame;
    public final View yearFrame;

    public l_2(View dayFrame, View yearFrame) {
        this.dayFrame = dayFrame;
        this.yearFrame = yearFrame;
    }

    public void P(int selector) {
        Y = selector;
        dayFrame.setVisibility(selector == 1 ? View.VISIBLE : View.GONE);
        yearFrame.setVisibility(selector == 2 ? View.VISIBLE : View.GONE);
    }
}
