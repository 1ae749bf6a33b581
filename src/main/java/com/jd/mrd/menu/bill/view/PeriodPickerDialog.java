/*
 * Adapts the base TimePeriodDialog's confirm callback to its own PeriodSelectListener, so callers
 * receive the start and end hour through this interface only.
 */
package com.jd.mrd.menu.bill.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TimePeriodDialog;

/**
 * The engineer's visiting-period picker: the service point's time period dialog (two hour wheels,
 * a confirm button, bottom of the screen), reporting the chosen start and end hours.
 */
public class PeriodPickerDialog extends TimePeriodDialog {

    /** Gets the hour labels chosen on confirm, e.g. "09" and "11". */
    public interface PeriodSelectListener {
        void onPeriodSelected(String startHour, String endHour);
    }

    public PeriodPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setPeriodSelectListener(final PeriodSelectListener listener) {
        // Wraps the caller's listener in the base dialog's OnTimePeriodConfirmListener. A null
        // listener is passed on as null rather than being wrapped.
        setListener(listener == null ? null : new OnTimePeriodConfirmListener() {
            @Override
            public void onTimePeriodConfirmed(String beginTime, String endTime) {
                // Begin and end times are handed over unchanged, as the start and end hour.
                listener.onPeriodSelected(beginTime, endTime);
            }
        });
    }
}
