/*
 * Tests the selection screen the way the counter opens it: the select click is only recorded by
 * the counter's shadow, so the recorded intent is used to build the selection activity by hand.
 * Each tab's fragment has a ListView as its root view, found through the fragment manager. A
 * choice reaches the counter only when the test hands the selection's result to it with
 * receiveResult, standing in for the system returning from the selection.
 */
package com.garvavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvonix.R;
import com.garvavan.model.ZikrInfo;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import s2.FourthTypeFragment;
import s2.ThirdTypeFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ZikrSelectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The selection screen as the counter's select button opens it. */
    private static ZikrSelectionActivity openSelection(ZikrActivity counter) {
        counter.findViewById(R.id.selectButton).performClick();
        // Robolectric does not start the activity; it only records the intent that
        // startActivityForResult was given.
        Intent intent = shadowOf(counter).getNextStartedActivityForResult().intent;
        ZikrSelectionActivity selection = Robolectric.buildActivity(ZikrSelectionActivity.class, intent).setup().get();
        // Runs work posted while the pager and its fragments are being set up, so the lists exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return selection;
    }

    private static ListView list(ZikrSelectionActivity selection, Class<? extends Fragment> tab) {
        for (Fragment fragment : selection.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // The fragment's root view is taken to be its list; a different root would make
                // this cast fail.
                return (ListView) fragment.getView();
            }
        }
        // Fails the test, naming the tab's class, when no fragment of that class has been added.
        throw new AssertionError(tab);
    }

    private static String row(ListView list, int position) {
        // Compares the adapter item's toString, not the text drawn in the row.
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void selectedZikrReturnsToTheCounterInItsLanguage() {
        ZikrInfo active = ZikrInfo.list(app, 2).get(0);
        ZikrInfo.saveActive(app, active);
        ZikrActivity counter = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        ZikrSelectionActivity selection = openSelection(counter);
        // Storing a zikr from tab index 2 as active makes the pager open on that tab.
        assertEquals(2, ((ViewPager) selection.findViewById(R.id.viewPager)).getCurrentItem());
        TabLayout tabs = selection.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(selection.getString(R.string.tab_fourth), tabs.getTabAt(3).getText().toString());

        ListView third = list(selection, ThirdTypeFragment.class);
        assertEquals(2, third.getAdapter().getCount());
        // Position 1 opens the dialog for the tab's second zikr; the view argument is not needed
        // for the click.
        third.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.transliterationOption).getVisibility());
        TextView max = dialog.findViewById(R.id.maxInput);
        // The dialog starts from a max of 33 for this zikr.
        assertEquals("33", max.getText().toString());
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling closes only the dialog, not the selection screen.
        assertFalse(selection.isFinishing());

        third.performItemClick(null, 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        max = dialog.findViewById(R.id.maxInput);
        max.setText("-3");
        dialog.findViewById(R.id.confirmButton).performClick();
        // A negative max is refused like zero, and the dialog stays open.
        assertEquals(selection.getString(R.string.invalid_max), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.englishOption).performClick();
        max.setText("11");
        dialog.findViewById(R.id.confirmButton).performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());

        shadowOf(counter).receiveResult(shadowOf(counter).peekNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(selection).getResultIntent());
        ZikrInfo chosen = ZikrInfo.list(app, 2).get(1);
        assertEquals(chosen.english, ((TextView) counter.findViewById(R.id.zikrText)).getText().toString());
        assertEquals("11", ((TextView) counter.findViewById(R.id.maxText)).getText().toString());
        // The stored zikr records 1 after the English option was picked.
        assertEquals(1, chosen.get(app).selectionIndex);
        assertNull(ZikrInfo.getActive(app).arabic);

        selection = openSelection(counter);
        list(selection, ThirdTypeFragment.class).performItemClick(null, 1, 1);
        // Reopening the dialog for the same zikr starts from the stored 11 instead of 33.
        assertEquals("11", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.maxInput)).getText().toString());
    }

    @Test
    public void fourthTabListsGroupsThenTheirZikrs() {
        ZikrActivity counter = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        ZikrSelectionActivity selection = openSelection(counter);
        ListView fourth = list(selection, FourthTypeFragment.class);
        // The top level of the fourth tab lists three groups, Morning first.
        assertEquals(3, fourth.getAdapter().getCount());
        assertEquals("Morning", row(fourth, 0));
        fourth.performItemClick(null, 0, 0);
        assertEquals(2, fourth.getAdapter().getCount());
        // Inside a group, an item reads as its Arabic text, a newline, then its English text.
        assertEquals(ZikrInfo.list(selection, 3).get(1).arabic + "\n" + ZikrInfo.list(selection, 3).get(1).english, row(fourth, 1));

        selection.findViewById(R.id.backButton).performClick();
        // Back inside a group returns to the group list instead of closing the screen.
        assertFalse(selection.isFinishing());
        assertEquals("Evening", row(fourth, 1));
        selection.findViewById(R.id.backButton).performClick();
        assertTrue(selection.isFinishing());
        // Back at the group list closes the screen with no choice, so the counter keeps its first
        // zikr.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selection).getResultCode());
        assertEquals("Subhanallah", ((TextView) counter.findViewById(R.id.zikrText)).getText().toString());

        // After a rotation the pager shows the restored tab, and back still leaves its group.
        selection = Robolectric.buildActivity(ZikrSelectionActivity.class).setup().recreate().get();
        // recreate destroys and rebuilds the activity from its saved state, as a rotation does;
        // the idle lets the restored fragments attach before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fourth = list(selection, FourthTypeFragment.class);
        fourth.performItemClick(null, 0, 0);
        selection.findViewById(R.id.backButton).performClick();
        assertFalse(selection.isFinishing());
        assertEquals("Evening", row(fourth, 1));
    }
}
