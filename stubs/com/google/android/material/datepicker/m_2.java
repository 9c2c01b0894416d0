// Stand-in for material's MaterialDatePicker (the part this app calls).
package com.google.android.material.datepicker;

/** Q() gives the picker's date selector; nothing in this app sets one, so it is null. */
public class m_2 {
    public Object dateSelector;

    public Object Q() {
        return dateSelector;
    }
}
