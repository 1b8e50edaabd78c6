/*
 * Drives HistoryActivity against the local server. A user's single report must become one row
 * showing its id, its creation time and the English category name, and the back menu item must
 * lead to MainActivity. When "user/history" is marked as failing, the server refuses and the
 * dialog must show the status text.
 */
package net.dalmerix.rescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.dalmerix.rescue.Models.Report;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryTest extends Host {

    @Test
    public void theUsersReportsBecomeRows() throws Exception {
        Report report = newReport("5550101", 7);

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerViewHistory);
        // The history arrives asynchronously on the main looper, so the test idles until a row has
        // been laid out.
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // The id is an int, so it is compared as text, e.g. 3 becomes "3".
        assertEquals("" + report.getId(), ((TextView) row.findViewById(R.id.txtId)).getText().toString());
        assertEquals(report.getCreated_at(), ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("Dead road kill", ((TextView) row.findViewById(R.id.txtCategoryName)).getText().toString());

        shadowOf(history).clickMenuItem(R.id.action_back);
        assertEquals(MainActivity.class, next().getClass());
    }

    @Test
    public void aRefusedHistoryShowsTheStatus() throws Exception {
        // Host clears failing after each test, so this refusal does not leak into other tests.
        server().failing.add("user/history");
        Robolectric.buildActivity(HistoryActivity.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Internal Server Error", dialogMessage());
    }
}
