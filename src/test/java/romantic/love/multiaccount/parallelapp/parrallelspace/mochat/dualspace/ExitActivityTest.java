/*
 * Robolectric tests of the exit screen: the labels and results of its Yes and No buttons, back
 * being ignored, and where its promoted list comes from. Depending on connectivity, that is
 * Common.exitAppList, a fresh fetch or the exit_json cache.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.ExitActivity;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

public class ExitActivityTest extends AppTestBase {

    private ExitActivity launch() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    @Test
    public void opensWithYesNoAndHiddenList() {
        ExitActivity exit = launch();
        assertEquals("Yes", ((TextView) exit.findViewById(R.id.ivYes)).getText().toString());
        assertEquals("No", ((TextView) exit.findViewById(R.id.ivNo)).getText().toString());
        assertEquals(View.GONE, exit.findViewById(R.id.rvExitAppList).getVisibility());
    }

    @Test
    public void yesReturnsOkNoClosesBackStays() {
        ExitActivity exit = launch();
        // Back must not close this screen; only the two buttons end it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.ivYes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // A fresh activity is needed to test No, because the first one is already finishing.
        ExitActivity no = launch();
        no.findViewById(R.id.ivNo).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
    }

    @Test
    public void onlineShowsListFetchedAheadAndFetchesAgain() throws Exception {
        // A list already held in Common is shown first. The server is stopped, so after the first
        // broadcast only that one entry can be visible.
        Common.exitAppList.add(new AppList("Ahead", "http://127.0.0.1:18765/ahead"));
        backend.stop(0);
        ExitActivity exit = launch();
        networkChanged(exit);
        RecyclerView list = exit.findViewById(R.id.rvExitAppList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, shown(list));
        // Restarting the server and firing another broadcast must fetch the three apps from
        // apps.json and cache the reply under exit_json.
        backend = BackendServer.start();
        networkChanged(exit);
        idleUntil(() -> shown(list) == 3);
        assertTrue(Common.getPrefString(app, "exit_json").contains("Quick Notes"));
    }

    @Test
    public void offlineShowsCachedList() {
        // This cache holds only app_list and no app_data, yet offline its one entry must still
        // appear. Checking getChildCount proves the row is actually laid out, not just counted by
        // the adapter.
        Common.setPrefString(app, "exit_json", "{\"app_list\":[{\"app_name\":\"Cached\",\"app_link\":\"x\"}]}");
        goOffline();
        ExitActivity exit = launch();
        networkChanged(exit);
        RecyclerView list = exit.findViewById(R.id.rvExitAppList);
        assertEquals(1, list.getChildCount());
        assertEquals("Cached", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
