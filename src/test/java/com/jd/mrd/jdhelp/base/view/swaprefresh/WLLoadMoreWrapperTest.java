/*
 * Checks WLLoadMoreWrapper, which wraps a BaseRecyclerAdapter and adds one footer row after its
 * rows when there are any; it also checks that BaseRecyclerAdapter copies its data. The wrapper
 * answers count, view type, holder creation and binding for both kinds of row. Positions inside
 * the adapter's count go to the adapter, and the position after them goes to the footer, whose
 * text follows the load state set on the wrapper.
 */
package com.jd.mrd.jdhelp.base.view.swaprefresh;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class WLLoadMoreWrapperTest {

    /**
     * A minimal string adapter for the wrapper to wrap.
     */
    static class TextAdapter extends BaseRecyclerAdapter<String> {
        TextAdapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Rows reuse the footer layout, so row text and footer text are read through the same
            // base_load_more_text view.
            return new BaseViewHolder(parent, R.layout.base_load_more_footer) {
                @Override
                public void setData(Object item) {
                    ((TextView) getView(R.id.base_load_more_text)).setText((String) item);
                }
            };
        }
    }

    @Test
    public void footerFollowsTheRowsAndShowsTheLoadState() {
        TextAdapter adapter = new TextAdapter();
        WLLoadMoreWrapper wrapper = new WLLoadMoreWrapper(adapter);
        // An empty adapter gives a count of 0, not 1, because the footer only appears under rows.
        assertEquals("no footer under an empty list", 0, wrapper.getItemCount());

        List<String> page = new ArrayList<>(Arrays.asList("a", "b"));
        // Clearing the caller's list afterwards leaves the adapter's count at 2.
        adapter.setData(page);
        page.clear();
        assertEquals("the adapter keeps its own copy", 2, adapter.getItemCount());
        // Two rows plus the footer.
        assertEquals(3, wrapper.getItemCount());

        // Parent for inflating the holders; it is never attached to a RecyclerView.
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 2 comes after the last row, so its view type selects the footer.
        RecyclerView.ViewHolder footer = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(2));
        // The state is set before onBindViewHolder, so the bind shows the end-of-list text.
        wrapper.setLoadState(WLLoadMoreWrapper.LOADING_END);
        wrapper.onBindViewHolder(footer, 2);
        TextView text = footer.itemView.findViewById(R.id.base_load_more_text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_load_more_end), text.getText().toString());

        // Position 1 is inside the adapter's count, so creation and binding pass to TextAdapter,
        // which shows "b".
        RecyclerView.ViewHolder row = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(1));
        wrapper.onBindViewHolder(row, 1);
        assertEquals("b", ((TextView) row.itemView.findViewById(R.id.base_load_more_text)).getText().toString());
    }
}
