/*
 * Android calls afterTextChanged after every edit. That method runs correct on the whole text and
 * either writes the corrected text back, which re-enters afterTextChanged, or, when nothing
 * changes, passes the text to afterDecimalChanged. correct depends only on the text and the limits
 * fixed at construction, and its output passed through it again comes back unchanged, so the
 * re-entry stops after one pass.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field to a number with at most a given count of integer digits and, for
 * decimals, of fraction digits: a leading "." becomes "0.", leading zeros are dropped ("05" is
 * "5"), and characters past the limits are deleted as they are typed. For the integer type a "."
 * is removed. Once the text is valid, afterDecimalChanged is called with it (a correction is made
 * through the editable, which calls this watcher again with the corrected text, so the hook runs
 * once, on valid text).
 */
public abstract class InputDecimalTextWatcher implements TextWatcher {

    public enum Type {
        integer,
        decimal
    }

    private final EditText editText;
    private final Type type;
    private final int integerDigits;
    private final int decimalDigits;

    /**
     * A decimal field.
     *
     * @param integerDigits the most digits before the point
     * @param decimalDigits the most digits after it
     */
    public InputDecimalTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.type = Type.decimal;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    /**
     * A field of the given type; a decimal field made here allows two digits after the point.
     */
    public InputDecimalTextWatcher(EditText editText, Type type, int integerDigits) {
        this.editText = editText;
        this.type = type;
        this.integerDigits = integerDigits;
        // An integer field never keeps a fraction, whatever the constructor is given.
        this.decimalDigits = type == Type.integer ? 0 : 2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = correct(text);
        // The corrected text passes through correct unchanged, so the nested call takes this
        // branch and does not loop.
        if (!fixed.equals(text)) {
            // The replace calls this watcher again with the corrected text, which runs the hook.
            s.replace(0, s.length(), fixed);
            // The cursor is moved to the end only when s is the editable of the field given at
            // construction.
            if (editText != null && editText.getText() == s) {
                editText.setSelection(s.length());
            }
            return;
        }
        afterDecimalChanged(s);
    }

    /** The text cut to the limits of this field. */
    String correct(String text) {
        if (text.isEmpty()) {
            return text;
        }
        int point = text.indexOf('.');
        String intPart = point < 0 ? text : text.substring(0, point);
        // Every later point is dropped from the fraction: "1.2.3" gives fraction "23".
        String fraction = point < 0 ? null : text.substring(point + 1).replace(".", "");
        // For an integer field, "12.5" gives "12": the point and everything after it are removed.
        if (type == Type.integer || decimalDigits <= 0) {
            fraction = null;
        }
        // ".5" becomes "0.5" and a lone "." becomes "0.".
        if (intPart.isEmpty() && fraction != null) {
            intPart = "0";
        }
        // "007" becomes "7" and "00.5" becomes "0.5"; a single "0" is kept because at least one
        // digit stays.
        while (intPart.length() > 1 && intPart.charAt(0) == '0') {
            intPart = intPart.substring(1);
        }
        // With four integer digits, "12345" is cut to "1234".
        if (intPart.length() > integerDigits) {
            intPart = intPart.substring(0, integerDigits);
        }
        // An empty fraction is kept, so "1." stays "1." and the user can go on typing the
        // decimals.
        if (fraction == null) {
            return intPart;
        }
        // With two fraction digits, "1.234" is cut to "1.23".
        if (fraction.length() > decimalDigits) {
            fraction = fraction.substring(0, decimalDigits);
        }
        return intPart + "." + fraction;
    }

    /** Called with the field's text once it keeps to the limits. */
    public abstract void afterDecimalChanged(Editable s);
}
