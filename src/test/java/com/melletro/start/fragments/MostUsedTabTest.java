/*
 * Tests for the most-used tab: the order of apps from usage counts in the histogram table, the
 * advice header, launching from a tile, the saved scroll position and how MostUsedLinearLayout
 * splits icons into rows. Helpers store installed apps with one scan, then write histogram rows
 * straight through the DAO. The grid is read by walking rows and counting each cell with a tag as
 * a tile holding an AppInfo; an untagged cell is a spacer, measured in icon widths.
 */
package com.melletro.start.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletro.start.AppInfo;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.HistogramAppLoader;
import com.melletro.start.R;
import com.melletro.start.activities.MainActivity_;
import com.melletro.start.db.DBAppHistogram;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.view.MostUsedLinearLayout;
import com.melletro.start.view.ObservableScrollView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class MostUsedTabTest extends AppTestBase {

    @Test
    public void countedAppsFirstThenTheOthersWithLaunchAndSavedScroll() {
        List<String> expected = new ArrayList<>();
        // Thirty apps, far more than are counted, so the uncounted tail is checked too.
        for (int i = 0; i < 30; i++) {
            Device.installApp(String.format("org.sample.app%02d", i), String.format("App %02d", i), R.drawable.ic_most_used_dark);
        }
        // The scan stores the installed apps before any count refers to them.
        scanApps();
        for (int i = 0; i < 8; i++) {
            // app07 counted most, then app06, ... app00
            count(String.format("org.sample.app%02d", i), 10 + i);
            expected.add(0, String.format("org.sample.app%02d", i));
        }
        for (int i = 8; i < 30; i++) {
            expected.add(String.format("org.sample.app%02d", i));
        }

        MainActivity_ main = Device.startMain();
        assertEquals(expected, grid(main));
        // Eight counted apps, at least seven, give the most-used header.
        assertEquals(main.getString(R.string.most_used_literal), adviceText(main));

        ObservableScrollView scroll = (ObservableScrollView) Device.tabView(main, 2).findViewById(R.id.scroll_view);
        // Tile index 2 is the third tile: app07, app06, then app05.
        tile(main, 2).performClick();
        assertEquals("org.sample.app05",
                ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity().getComponent().getPackageName());
        scroll.scrollTo(0, 40);
        // Scrolling to 40 saves 40 to the preference straight away.
        assertEquals(40, new AppPreferences(main).mostScrollPosition().get());

        MainActivity_ again = Device.startMain();
        ObservableScrollView scroll2 = (ObservableScrollView) Device.tabView(again, 2).findViewById(R.id.scroll_view);
        Bitmap frame = Bitmap.createBitmap(scroll2.getWidth(), scroll2.getHeight(), Bitmap.Config.ARGB_8888);
        // frames of the tab, as the device draws them, run the scroll animation
        for (int i = 0; i < 40; i++) {
            Device.tabView(again, 2).draw(new Canvas(frame));
            Device.settle(20);
        }
        // The new activity scrolled back to the saved 40 while its frames were drawn.
        assertEquals(40, scroll2.getScrollY());
    }

    @Test
    public void fewerThanSevenCountedShowsPopularAppsOnce() {
        Device.installSampleApps();
        Device.installApp("com.twitter.android", "Twitter", R.drawable.ic_most_used_dark);
        Device.installApp("com.whatsapp", "WhatsApp", R.drawable.ic_most_used_dark);
        Device.installApp("com.spotify.music", "Spotify", R.drawable.ic_most_used_dark);
        // Only one app is counted, fewer than seven, so three popular packages fill the front of
        // the grid.
        scanApps();
        count("org.sample.mail", 3);

        MainActivity_ main = Device.startMain();
        assertEquals(List.of("com.whatsapp", "com.spotify.music", "com.twitter.android",
                "org.sample.camera", "org.sample.mail", "org.sample.maps"), grid(main));
        assertEquals(main.getString(R.string.most_common_literal), adviceText(main));

        ((ViewGroup) Device.advice(Device.tabView(main, 2))).getChildAt(1).performClick();
        assertFalse(new AppPreferences(main).showMostCommonAdvice().get());
        // Once dismissed, the popular-apps advice is gone from a new main activity.
        assertNull(Device.advice(Device.tabView(Device.startMain(), 2)));
    }

    @Test
    public void histogramLoaderOrdersByCount() {
        Device.installSampleApps();
        scanApps();
        count("org.sample.maps", 5);
        count("org.sample.camera", 9);
        count("org.sample.mail", 1);
        HistogramAppLoader loader = new HistogramAppLoader();
        // loadApps must run before getApps returns the counted order.
        loader.loadApps(Device.app());
        List<String> order = new ArrayList<>();
        for (AppInfo app : loader.getApps(Device.app())) {
            order.add(app.getPackageName());
        }
        // Highest count first: camera 9, maps 5, mail 1.
        assertEquals(List.of("org.sample.camera", "org.sample.maps", "org.sample.mail"), order);
    }

    @Test
    public void rowsGrowFromThreeToSixWithASpacer() {
        // Rows hold 3, 4, 5, then 6 icons. Two apps fill one row of 3 with a one-icon spacer; 7
        // fills 3 + 4 exactly; 15 fills 3 + 4 + 5 and leaves 3 for a row of 6, padded by a
        // three-icon spacer.
        assertEquals(List.of("2+1"), rows(2));
        assertEquals(List.of("3", "4"), rows(7));
        assertEquals(List.of("3", "4", "5", "3+3"), rows(15));
    }

    private static List<String> rows(int count) {
        MostUsedLinearLayout layout = new MostUsedLinearLayout(Device.app());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A width of exactly 600 fixes the icon width; the unspecified height lets the rows be as
        // tall as they need.
        layout.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            apps.add(AppInfo.create("App " + i, "org.sample.app" + i, Device.app().getResources().getDrawable(R.drawable.ic_most_used_dark)));
        }
        layout.populateRows(apps);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < layout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(r);
            int icons = 0;
            String spacer = "";
            for (int i = 0; i < row.getChildCount(); i++) {
                View cell = row.getChildAt(i);
                if (cell.getTag() != null) {
                    icons++;
                } else {
                    // The spacer's width divided by the first cell's width gives how many icons it
                    // stands in for.
                    int itemWidth = row.getChildAt(0).getLayoutParams().width;
                    spacer = "+" + cell.getLayoutParams().width / itemWidth;
                }
            }
            rows.add(icons + spacer);
        }
        return rows;
    }

    private static void scanApps() {
        MainApplication_.getInstance().getInstalledApps().getApps(Device.app());
    }

    private static void count(String packageName, long uses) {
        DBAppHistogram row = new DBAppHistogram();
        row.setPackageName(packageName);
        row.setPid(1);
        row.setUsageCounter(uses);
        MainApplication_.getInstance().getDatabaseHelper().getAppHistogramDao().create(row);
    }

    private static View tile(MainActivity_ main, int index) {
        ViewGroup grid = (ViewGroup) Device.tabView(main, 2).findViewById(R.id.container);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // index counts down over tagged cells only, across rows, so it picks the nth tile
                // and skips spacers.
                if (row.getChildAt(i).getTag() != null && index-- == 0) {
                    return row.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static List<String> grid(MainActivity_ main) {
        List<String> packages = new ArrayList<>();
        // Each step asks for the tile at the next index, so the list ends at the first index
        // without a tile.
        for (View tile = tile(main, 0); tile != null; tile = tile(main, packages.size())) {
            packages.add(((AppInfo) tile.getTag()).getPackageName());
        }
        return packages;
    }

    private static String adviceText(MainActivity_ main) {
        // Child 0 of the advice view holds its text.
        return ((TextView) ((ViewGroup) Device.advice(Device.tabView(main, 2))).getChildAt(0)).getText().toString();
    }
}
