/*
 * Tests the alphabetical apps tab: row order and section headers, the letter strip, jumping by
 * touch, the saved scroll position, the one-time advice and launching. The first test drives a
 * full MainActivity_ through Device helpers; the remaining tests call AppInfo, AppListAdapter and
 * AlphaLinearLayout directly with apps built from titles. Section letters come from
 * AppInfo.sectionOf, and the adapter and strip are both checked against those letters.
 */
package com.melletro.start.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletro.start.AppInfo;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.R;
import com.melletro.start.activities.MainActivity_;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.view.AlphaLinearLayout;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AToZTabTest extends AppTestBase {

    @Test
    public void listStripJumpLaunchAdviceAndSavedScroll() {
        Device.installSampleApps();
        Device.installApp("org.sample.zip", "7zip", R.drawable.ic_most_used_dark);
        // Adds apps for N through Z, 13 in all, so that letters after M have sections and a jump
        // to T has somewhere to go.
        for (char c = 'N'; c <= 'Z'; c++) {
            Device.installApp("org.sample." + c, c + "-app", R.drawable.ic_alpha_used_dark);
        }
        MainActivity_ main = startSampleMain();
        ViewGroup tab = Device.tabView(main, 1);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.app_list);
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        // Titles starting with a digit come first under '#'. The rest sort regardless of case,
        // which puts "Mail" before "maps".
        assertEquals(List.of("7zip", "Camera", "Mail", "maps", "N-app"),
                List.of(adapter.getAppName(0), adapter.getAppName(1), adapter.getAppName(2), adapter.getAppName(3), adapter.getAppName(4)));
        // Mail and maps share section M. Only the first row shows the letter, while the other
        // keeps it INVISIBLE, which still takes up space so the rows line up. Mail's separator is
        // gone and maps' separator is shown.
        AppListAdapter.AppViewHolder mail = (AppListAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(2);
        AppListAdapter.AppViewHolder maps = (AppListAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals("#", ((AppListAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(0)).capitalView.getText().toString());
        assertEquals(View.VISIBLE, mail.capitalView.getVisibility());
        assertEquals("M", mail.capitalView.getText().toString());
        assertEquals(View.INVISIBLE, maps.capitalView.getVisibility());
        assertEquals(View.GONE, mail.separatorView.getVisibility());
        assertEquals(View.VISIBLE, maps.separatorView.getVisibility());

        AlphaLinearLayout strip = (AlphaLinearLayout) tab.findViewById(R.id.alpha_chars);
        // The strip holds 27 letters: '#' and A to Z. Its first entry is bold.
        assertEquals(27, strip.getChildCount());
        assertEquals(Typeface.BOLD, ((TextView) strip.getChildAt(0)).getTypeface().getStyle());

        // touching 'T' jumps to the first app of its section, and the strip follows
        touch(strip, strip.getChildAt(20));
        Device.settle(200);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The jump puts T's first row at the top and stores that position as alphaScrollPosition.
        assertEquals(adapter.findPositionForLetter('T'), layout.findFirstVisibleItemPosition());
        assertEquals(adapter.findPositionForLetter('T'), new AppPreferences(main).alphaScrollPosition().get());
        // The touched letter is fully opaque. Others, such as 'A' at index 1, are dimmed to 0.4.
        assertEquals(1f, strip.getChildAt(20).getAlpha(), 0f);
        assertEquals(0.4f, strip.getChildAt(1).getAlpha(), 0.001f);

        // the advice shows until accepted
        View advice = Device.advice(tab);
        assertEquals(View.VISIBLE, advice.getVisibility());
        ((ViewGroup) advice).getChildAt(1).performClick();
        // Clicking the advice's second child hides it and stores showAlphaAdvice as false, which
        // is why the next start shows none.
        assertEquals(View.GONE, advice.getVisibility());
        assertFalse(new AppPreferences(main).showAlphaAdvice().get());

        // a new start shows the saved position and no advice
        MainActivity_ again = startSampleMain();
        RecyclerView list2 = (RecyclerView) Device.tabView(again, 1).findViewById(R.id.app_list);
        // A new activity restores the stored position, so T's first row is again the first visible
        // one.
        assertEquals(adapter.findPositionForLetter('T'),
                ((LinearLayoutManager) list2.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(null, Device.advice(Device.tabView(again, 1)));

        // a tap on a row launches its app
        ((AppListAdapter.AppViewHolder) list2.findViewHolderForAdapterPosition(adapter.findPositionForLetter('T')))
                .itemView.findViewById(R.id.app_container).performClick();
        // The row's click starts the app's package. It also logs an App_Run event with that
        // package to the Flurry stub's log.
        Intent launched = ((ShadowActivity) Shadow.extract(again)).getNextStartedActivity();
        assertEquals("org.sample.T", launched.getComponent().getPackageName());
        assertTrue(Device.flurryEvents().contains("event App_Run {package_name=org.sample.T}"));
    }

    @Test
    public void appWithoutLaunchIntentShowsError() {
        // The package was never installed, so launching it must show the launch error toast
        // instead of starting anything.
        MainActivity_ main = startSampleMain();
        AppInfo.create("Gone", "org.sample.gone", main.getResources().getDrawable(R.drawable.ic_alpha_used_dark)).launch(main);
        assertEquals(main.getString(R.string.launching_app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedAppSurvivesAParcel() {
        Device.installSampleApps();
        // Index 1 of the installed sample list is expected to be Mail.
        AppInfo mail = MainApplication_.getInstance().getInstalledApps().getApps(Device.app()).get(1);
        Parcel parcel = Parcel.obtain();
        mail.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would read from its
        // end.
        parcel.setDataPosition(0);
        // CREATOR is read from the runtime class by reflection. The icon is then compared only by
        // its intrinsic width.
        Parcelable.Creator<AppInfo> creator = ReflectionHelpers.getStaticField(mail.getClass(), "CREATOR");
        AppInfo copy = creator.createFromParcel(parcel);
        assertEquals(List.of("Mail", "org.sample.mail"), List.of(copy.getTitle(), copy.getPackageName()));
        assertEquals(mail.getIcon().getIntrinsicWidth(), copy.getIcon().getIntrinsicWidth());
    }

    @Test
    public void sectionsOfTitles() {
        // A leading digit maps to '#', and a lower-case first letter is upper-cased.
        assertEquals('#', AppInfo.sectionOf("7zip"));
        assertEquals('M', AppInfo.sectionOf("mail"));
        assertEquals('Z', AppInfo.sectionOf("Zoom"));
    }

    @Test
    public void adapterSectionBoundsAndLetterPositions() {
        // Rows are 7zip, Camera, Mail and maps; the third constructor argument is null here.
        AppListAdapter adapter = new AppListAdapter(Device.app(), apps("7zip", "Camera", "Mail", "maps"), null);
        List<Boolean> first = new ArrayList<>();
        List<Boolean> last = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            first.add(adapter.isFirstOfSection(i));
            last.add(adapter.isLastOfSection(i));
        }
        assertEquals(List.of(true, true, true, false), first);
        assertEquals(List.of(true, true, false, false), last);
        // A letter without apps gives the next section's row. 'D' gives 2, which is Mail, and 'N',
        // past the last section, gives -1.
        assertEquals(0, adapter.findPositionForLetter('#'));
        assertEquals(2, adapter.findPositionForLetter('D'));
        assertEquals(-1, adapter.findPositionForLetter('N'));
    }

    @Test
    public void stripLettersAndHighlight() {
        AlphaLinearLayout strip = new AlphaLinearLayout(Device.app());
        // 'É' is not folded into E. It gets its own entry after Z at index 27, giving 28 children.
        strip.updateLetters(apps("7zip", "Écran", "Mail"));
        assertEquals(28, strip.getChildCount());
        assertEquals(Character.valueOf('#'), strip.getLetter(0));
        assertEquals(Character.valueOf('A'), strip.getLetter(1));
        assertEquals(Character.valueOf('É'), strip.getLetter(27));

        // Highlighting Camera to maps lights C through M inclusive, at alpha 1 and bold. Every
        // other entry, including 'É', whose code is above 'M', stays at 0.4 and not bold.
        strip.highlightRange(List.of("Camera", "maps"));
        for (int i = 0; i < 28; i++) {
            char letter = strip.getLetter(i);
            boolean lit = letter >= 'C' && letter <= 'M';
            TextView view = (TextView) strip.getChildAt(i);
            assertEquals(String.valueOf(letter), lit ? 1f : 0.4f, view.getAlpha(), 0.001f);
            assertEquals(String.valueOf(letter), lit, view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD);
        }
    }

    private static List<AppInfo> apps(String... titles) {
        List<AppInfo> apps = new ArrayList<>();
        for (String title : titles) {
            apps.add(AppInfo.create(title, "org.sample." + title, Device.app().getResources().getDrawable(R.drawable.ic_alpha_used_dark)));
        }
        return apps;
    }

    private static MainActivity_ startSampleMain() {
        Device.installSampleApps();
        return Device.startMain();
    }

    /**
     * Sends only an ACTION_DOWN at x 1 and at the vertical centre of the letter's screen position,
     * calling the strip's onTouchEvent directly.
     */
    private static void touch(View strip, View letter) {
        int[] location = new int[2];
        letter.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, location[1] + letter.getHeight() / 2f, 0);
        strip.onTouchEvent(down);
    }
}
