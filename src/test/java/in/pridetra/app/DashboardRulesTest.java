/*
 * Checks two dashboard rules without a server. `TracerDatabase` selects stored shops by a list of
 * status codes and a make, and `DashboardFragment` computes its counters and pie centre from a
 * given shop list. `shop` builds rows in which only the fields these rules read vary, and `ids`
 * reduces a result to shop ids in returned order.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.DashboardFragment;
import in.pridetra.app.model.DashboardPojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    /**
     * Only id, status code, status text and make vary; the name is derived from the id and the
     * other fields are fixed.
     */
    private static DashboardPojo.ShopDatum shop(int id, int sts, String stsStr, String make) {
        DashboardPojo.ShopDatum shop = new DashboardPojo.ShopDatum();
        shop.setShopId(id);
        shop.setShopName("Shop " + id);
        shop.setSts(sts);
        shop.setStsStr(stsStr);
        shop.setMake(make);
        shop.setTempDeg(5);
        shop.setTimestampEpoch(0);
        shop.setSmsSk30m(0);
        return shop;
    }

    private static List<Integer> ids(List<DashboardPojo.ShopDatum> shops) {
        List<Integer> ids = new ArrayList<>();
        for (DashboardPojo.ShopDatum shop : shops) {
            ids.add(shop.getShopId());
        }
        return ids;
    }

    @Test
    public void storedShopsAreSelectedByStatusCodesAndMake() {
        TracerDatabase db = new TracerDatabase(RuntimeEnvironment.getApplication());
        db.addDashboardData(Arrays.asList(shop(1, 1, "Online", "Godrej"), shop(2, 0, "Offline", "Western Ref"),
                shop(3, 2, "No Data", "Godrej"), shop(4, 1, "Online", "Western Ref")));

        // A single code 3 selects every status: "All" returns all four shops and "Godrej" returns
        // shops 1 and 3.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(db.getDashboardDetails(Collections.singletonList(3), "All")));
        assertEquals(Arrays.asList(1, 3), ids(db.getDashboardDetails(Collections.singletonList(3), "Godrej")));
        // Code 1 alone selects status 1, which is shops 1 and 4.
        assertEquals(Arrays.asList(1, 4), ids(db.getDashboardDetails(Collections.singletonList(1), "All")));
        assertEquals(Arrays.asList(4), ids(db.getDashboardDetails(Collections.singletonList(1), "Western Ref")));
        // Codes 0 and 1 select statuses 0 and 1, which is shops 1, 2 and 4, returned in id order.
        assertEquals(Arrays.asList(1, 2, 4), ids(db.getDashboardDetails(Arrays.asList(0, 1), "All")));
        assertEquals(Arrays.asList(2, 4), ids(db.getDashboardDetails(Arrays.asList(0, 1), "Western Ref")));
        // Codes 0 and 2 select shops 2 and 3.
        assertEquals(Arrays.asList(2, 3), ids(db.getDashboardDetails(Arrays.asList(0, 2), "All")));
        assertEquals(Arrays.asList(3), ids(db.getDashboardDetails(Arrays.asList(0, 2), "Godrej")));
        // A repeated 3 behaves like a single 3, here giving both Western Ref shops.
        assertEquals(Arrays.asList(2, 4), ids(db.getDashboardDetails(Arrays.asList(3, 3), "Western Ref")));
        // Three codes select nothing, unlike the single code 3.
        assertEquals(Collections.emptyList(), ids(db.getDashboardDetails(Arrays.asList(0, 1, 2), "All")));
    }

    @Test
    public void countersCountMakesAndStatusCodesWhileThePieCountsStatusTexts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DashboardFragment dashboard = new DashboardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        // Shop 1 has the make in lower case, shop 3 a make outside both counters, and shop 4
        // status code 5 with the text "online" in lower case.
        List<DashboardPojo.ShopDatum> shops = Arrays.asList(shop(1, 1, "Online", "godrej"), shop(2, 0, "Offline", "Western Ref"),
                shop(3, 2, "No Data", "Other"), shop(4, 5, "online", "Western Ref"));

        // `calculateShopCount` runs twice, and the expected values show the second run does not
        // add onto the first.
        dashboard.calculateShopCount(shops);
        dashboard.addpiechartData(shops);
        dashboard.calculateShopCount(shops);

        // Each status counter is 1 because shop 4's code 5 counts as no status. Western is 2
        // (shops 2 and 4). Godrej is 1, since shop 1's "godrej" matches regardless of case and
        // "Other" counts nowhere.
        String[] expected = {"1", "1", "1", "2", "1", "1", "1", "2"};
        int[] views = {R.id.txtOnlineCount, R.id.txtOfflineCount, R.id.txtNodataCount, R.id.txtWesternCount,
                R.id.txtGoderejCount, R.id.txtOnline, R.id.txtOffline, R.id.txtnodata};
        for (int i = 0; i < views.length; i++) {
            assertEquals(expected[i], ((TextView) activity.findViewById(views[i])).getText().toString());
        }
        // The pie centre shows 4, every shop in the list, even though the status counters add up
        // to 3.
        assertEquals("4", dashboard.pieChart.getCenterText().toString());
    }
}
