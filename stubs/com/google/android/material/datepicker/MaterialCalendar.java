// Stand-in for material's MaterialCalendar (the part this app calls).
package com.google.android.material.datepicker;

import android.view.View;

/** A calendar showing either its day grid (calendarSelector == 1) or its year list (calendarSelector == 2); setSelector switches. */
public class MaterialCalendar {
    public int calendarSelector = 1;
    public final View dayFrame;
    public final View yearFrame;

    public MaterialCalendar(View dayFrame, View yearFrame) {
        this.dayFrame = dayFrame;
        this.yearFrame = yearFrame;
    }

    /**
     * Only swaps the frames; MaterialCalendar also scrolls its year list to the shown year.
     */
    public void setSelector(int selector) {
        calendarSelector = selector;
        dayFrame.setVisibility(selector == 1 ? View.VISIBLE : View.GONE);
        yearFrame.setVisibility(selector == 2 ? View.VISIBLE : View.GONE);
    }
}
