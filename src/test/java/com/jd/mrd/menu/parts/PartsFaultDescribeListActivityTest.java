/*
 * Tests the fault picker screen, which gets its faults as a list in the "faultInfo" extra and
 * filters that list when the search button is pressed. Each test builds the list with fault(),
 * launches the activity through Robolectric with setup(), types into the search field and clicks
 * search. One test then lays the list out and taps a row to check the result handed back. The
 * other checks that the empty view replaces the list. The assertions follow the click directly,
 * with no looper idling, so the filtering must finish within the click.
 */
package com.jd.mrd.menu.parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity;
import com.jd.mrd.menu.parts.bean.FaultDescribeDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Picking a fault: the list is searched in memory and the tapped fault goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PartsFaultDescribeListActivityTest {

    /**
     * Sets only code and description: the description is what the search text below matches, and
     * both fields come back in the picked result.
     */
    private static FaultDescribeDto fault(String code, String text) {
        FaultDescribeDto dto = new FaultDescribeDto();
        dto.setFaultCode(code);
        dto.setFaultDescribe(text);
        return dto;
    }

    @Test
    public void searchFiltersAndTapReturnsTheFault() {
        ArrayList<FaultDescribeDto> faults = new ArrayList<>();
        faults.add(fault("F01", "不制冷"));
        faults.add(fault("F02", "漏水"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartsFaultDescribeListActivity.class);
        // An ArrayList binds to the Serializable overload of putExtra, so the whole list goes in
        // as one extra.
        intent.putExtra("faultInfo", faults);
        Activity activity = Robolectric.buildActivity(PartsFaultDescribeListActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.parts_measures_search_input_et)).setText("漏水");
        activity.findViewById(R.id.parts_measures_search_tv).performClick();
        RecyclerView list = activity.findViewById(R.id.parts_measures_search_list);
        // The list has no real window here, so it is measured and laid out by hand at 480x800.
        // Without this no view holders are bound, and findViewHolderForAdapterPosition(0) below
        // would find nothing to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Only F02's description holds the search text, so one row of the two remains.
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The tap sets RESULT_OK and puts the fault's code and description in separate string
        // extras, read back through the shadow.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("F02", shadow.getResultIntent().getStringExtra("faultCode"));
        assertEquals("漏水", shadow.getResultIntent().getStringExtra("faultDescribe"));
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        ArrayList<FaultDescribeDto> faults = new ArrayList<>();
        faults.add(fault("F01", "不制冷"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartsFaultDescribeListActivity.class);
        intent.putExtra("faultInfo", faults);
        Activity activity = Robolectric.buildActivity(PartsFaultDescribeListActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.parts_measures_search_input_et)).setText("X9");
        activity.findViewById(R.id.parts_measures_search_tv).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.parts_measures_search_nocontent_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.parts_measures_search_list).getVisibility());
    }
}
