/*
 * Checks how DeviceAdapter lays out positions. With neither header nor footer, every position is a
 * data row. A header takes position 0 and shifts the data rows by one, while a footer takes the
 * last position without shifting them. Header and footer holders wrap the exact views that were
 * set.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belderix.tcsmart.viewholder.adapters.DeviceAdapter;
import com.belderix.tcsmart.viewholder.bean.DeviceInfo;
import com.belderix.tcsmart.viewholder.holders.DeviceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterTest {

    @Test
    public void headerAndFooterTakeTheEndsAndDataRowsShiftByTheHeader() {
        Context app = RuntimeEnvironment.getApplication();
        List<DeviceInfo> data = new ArrayList<>();
        for (String name : new String[]{"家门", "办公室"}) {
            DeviceInfo device = new DeviceInfo();
            device.setName(name);
            data.add(device);
        }
        DeviceAdapter adapter = new DeviceAdapter(app, data);
        // view types by position: 0 header, 1 footer, 2 data row
        assertEquals("22", types(adapter));
        // Without a header, position 0 binds the first data item.
        assertEquals("家门", name(adapter, 0));
        View header = new View(app), footer = new View(app);
        adapter.setHeaderView(header);
        assertEquals("022", types(adapter));
        adapter.setFooterView(footer);
        // Two data rows plus a header and a footer give four positions, typed 0, 2, 2, 1.
        assertEquals("0221", types(adapter));

        FrameLayout parent = new FrameLayout(app);
        // assertSame shows the holder's item view is the very header view that was set.
        assertSame(header, adapter.createViewHolder(parent, DeviceAdapter.TYPE_HEADER).itemView);
        assertSame(footer, adapter.createViewHolder(parent, DeviceAdapter.TYPE_FOOTER).itemView);
        for (int position = 1; position <= 2; position++) {
            // The data at index position - 1 lands at position, e.g. the second device at position
            // 2.
            assertEquals(data.get(position - 1).getName(), name(adapter, position));
        }
        // a footer alone: the data rows start at 0
        DeviceAdapter footed = new DeviceAdapter(app, data);
        footed.setFooterView(footer);
        assertEquals("221", types(footed));
    }

    /**
     * Builds a holder of the type the position reports and binds it; only data positions have an
     * item_dev_name view to read.
     */
    private static String name(DeviceAdapter adapter, int position) {
        DeviceHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_dev_name)).getText().toString();
    }

    /**
     * Concatenates the type of each position; single-digit types keep the result readable, e.g.
     * 0221.
     */
    private static String types(DeviceAdapter adapter) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.append(adapter.getItemViewType(i));
        }
        return types.toString();
    }
}
