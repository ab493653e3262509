/*
 * Robolectric tests of the date-of-birth question screen. Each test hosts the fragment inside a
 * bare activity that records listener calls, drives the date picker dialog, and checks the button
 * label, the date stored in the answers singleton and the callbacks. setUp clears the stored date
 * before the host activity is built, and open() attaches the fragment to that host, so open() must
 * run after setUp.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.privinex.sdk.rest.Answers;
import com.privinex.sdk.ui.a.DobFragment;
import com.privinex.sdk.ui.a.QuestionFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DobFragmentTest {

    /**
     * Records each listener callback as a string such as "continue 4", so a test can check both
     * which buttons reached the host and in what order.
     */
    public static class Host extends FragmentActivity implements QuestionFragment.QuestionListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void continueToNext(int index) {
            calls.add("continue " + index);
        }

        @Override
        public void goToPrevious(int index) {
            calls.add("previous " + index);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        // The answers singleton outlives each test, so its date is reset here; otherwise a date
        // left by the restore test would enable Continue from the start.
        Answers.getInstance().dob = null;
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * Commits synchronously with commitNow, so getView() is non-null on return; the index 4 in the
     * arguments is what the listener calls echo back.
     */
    private View open() {
        DobFragment fragment = new DobFragment();
        Bundle args = new Bundle();
        args.putInt("index", 4);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((Button) view.findViewById(id)).getText().toString();
    }

    /**
     * Relies on the click showing the date picker at once, so the latest shown dialog is the
     * picker.
     */
    private static DatePickerDialog openPicker(View view) {
        view.findViewById(R.id.adscend_fragment_what_dob_btn).performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    /** Continue waits for a date; the picked date is shown and stored; Continue and Previous reach the host. */
    @Test
    public void pickedDateEnablesContinueAndButtonsReachListener() {
        View view = open();
        View next = view.findViewById(R.id.adscend_fragment_what_dob_continuebtn);
        assertFalse(next.isEnabled());
        next.performClick();
        assertTrue(host.calls.isEmpty());

        DatePickerDialog picker = openPicker(view);
        picker.updateDate(1990, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked date reaches the fragment through the main looper, so the looper is drained
        // before the label and stored date are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The label is two-digit month, day and year, so 5 March 1990 reads 03/05/90.
        assertEquals("03/05/90", text(view, R.id.adscend_fragment_what_dob_btn));
        Calendar stored = Calendar.getInstance();
        stored.setTime(Answers.getInstance().dob);
        // The fields are read through a Calendar in the default zone, so only year, month and day
        // are compared and the time-of-day part of the stored Date doesn't matter.
        assertEquals(List.of(1990, Calendar.MARCH, 5),
                List.of(stored.get(Calendar.YEAR), stored.get(Calendar.MONTH), stored.get(Calendar.DATE)));
        assertTrue(next.isEnabled());

        next.performClick();
        view.findViewById(R.id.adscend_fragment_what_dob_previousbtn).performClick();
        assertEquals(List.of("continue 4", "previous 4"), host.calls);
    }

    /** A stored date is restored when the screen opens again, and the picker starts from it. */
    @Test
    public void storedDateIsRestoredOnReopen() {
        // The date is stored before open(), so the fragment finds it while building its view: 24
        // December 1985 shows as 12/24/85 and Continue starts enabled.
        Answers.getInstance().dob = new GregorianCalendar(1985, Calendar.DECEMBER, 24).getTime();
        View view = open();
        assertEquals("12/24/85", text(view, R.id.adscend_fragment_what_dob_btn));
        assertTrue(view.findViewById(R.id.adscend_fragment_what_dob_continuebtn).isEnabled());
        DatePickerDialog picker = openPicker(view);
        assertEquals(List.of(1985, Calendar.DECEMBER, 24), List.of(picker.getDatePicker().getYear(),
                picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()));
    }
}
