// Stand-in for material's MaterialDatePicker (the part this app calls).
package com.google.android.material.datepicker;

/** getDateSelector() gives the picker's date selector; nothing in this app sets one, so it is null. */
public class MaterialDatePicker {
    public Object dateSelector;

    public Object getDateSelector() {
        return dateSelector;
    }
}
