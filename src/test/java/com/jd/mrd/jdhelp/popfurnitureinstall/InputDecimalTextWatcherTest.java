/*
 * Checks how InputDecimalTextWatcher rewrites the text of an EditText for amount fields and
 * integer fields, and what it passes to its afterDecimalChanged hook. Each field gets a watcher
 * subclass that records every text the hook receives.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.widget.EditText;

import com.jd.mrd.jdhelp.popfurnitureinstall.utils.InputDecimalTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Amount fields keep to their digits, and the hook sees only valid text. */
@RunWith(RobolectricTestRunner.class)
public class InputDecimalTextWatcherTest {

    /**
     * Every text handed to afterDecimalChanged, in order, across all fields of one test.
     */
    private final List<String> seen = new ArrayList<>();

    private EditText field(InputDecimalTextWatcher.Type type, int integerDigits, int decimalDigits) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // A null type selects the constructor that takes integer and decimal digit limits; any
        // other type uses the typed constructor, where the decimal count is not passed.
        InputDecimalTextWatcher watcher = type == null
                ? new InputDecimalTextWatcher(edit, integerDigits, decimalDigits) {
                    @Override
                    public void afterDecimalChanged(Editable s) {
                        seen.add(s.toString());
                    }
                }
                : new InputDecimalTextWatcher(edit, type, integerDigits) {
                    @Override
                    public void afterDecimalChanged(Editable s) {
                        seen.add(s.toString());
                    }
                };
        edit.addTextChangedListener(watcher);
        return edit;
    }

    @Test
    public void decimalFieldCutsExtraDigitsAndLeadingZeros() {
        EditText amount = field(null, 6, 2);
        // "0012.345" loses its leading zeros and is cut to two decimals, which gives "12.34".
        amount.setText("0012.345");
        assertEquals("12.34", amount.getText().toString());
        // A leading point gets a zero in front, so ".5" becomes "0.5".
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());
        // Eight integer digits are cut to the six allowed, which gives "123456".
        amount.setText("12345678");
        assertEquals("123456", amount.getText().toString());
        // One entry per setText shows that the hook got only the final rewritten text, never the
        // raw input or a state in between.
        assertEquals(List.of("12.34", "0.5", "123456"), seen);
    }

    @Test
    public void integerFieldDropsThePoint() {
        EditText count = field(InputDecimalTextWatcher.Type.integer, 6, 0);
        // With the integer type the point and what follows are dropped and the leading zero is
        // removed, so "05.5" becomes "5".
        count.setText("05.5");
        assertEquals("5", count.getText().toString());
        assertEquals(List.of("5"), seen);
    }
}
