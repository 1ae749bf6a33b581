/*
 * Applies one amount rule to an EditText: a numeric keypad with a decimal point, plus a filter on
 * the text the edit would leave.
 */
package com.jd.mrd.menu.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input rules for edit fields.
 */
public class EditTextUtils {

    /**
     * Lets the field take a money amount only: digits with at most one point and two decimals.
     */
    public static void setAmountInputFilter(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces any filters set earlier, such as a maximum length. For example,
        // "3.1" plus "4" is kept, "3.14" plus "5" is dropped, and clearing the field gives "",
        // which matches.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        }});
    }
}
