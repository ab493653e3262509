/*
 * Collects a date of birth for a question sequence. A button opens a DatePickerDialog, and each
 * picked date goes through updateDate, which saves it to the shared Answers singleton, shows it on
 * the button and enables Continue. When the view is rebuilt and Answers already holds a date,
 * onCreateView passes it through updateDate again. Otherwise Continue starts disabled and the
 * button uses a light text colour. updateDate touches both buttons, so it may run only after
 * onCreateView has looked them up.
 */
package com.privinex.sdk.ui.a;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.Answers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Question screen that collects a date of birth. Continue only works once a date is stored in the
 * dob field of Answers.getInstance().
 */
public class DobFragment extends QuestionFragment {

    /**
     * Starts at the current date and time. The picker opens on its date, and it moves to each
     * picked or restored date.
     */
    Calendar calendar = Calendar.getInstance();

    private Button continueButton;
    private Button dobButton;

    /**
     * The dialog's month is zero-based like Calendar.MONTH, so the values pass to updateDate
     * unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            updateDate(year, month, dayOfMonth);
        }

    };

    /**
     * Example: year 1990, month 4, day 7 sets May 7, and the button shows 05/07/90.
     */
    final void updateDate(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);



        // Only the date fields change, so the time of day already in the calendar stays in the
        // stored Date.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);

        dobButton.setText(sdf.format(calendar.getTime()));
        Answers.getInstance().dob = calendar.getTime();
        continueButton.setEnabled(true);
        dobButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, index keeps whatever value it already had.
        if (getArguments() != null)
            index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_what_dob, container, false);
        ((TextView) view.findViewById(R.id.adscend_fragment_what_dob_questionno)).setText(String.format(questionFormat, index - 1));

        continueButton = (Button) view.findViewById(R.id.adscend_fragment_what_dob_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date dob = Answers.getInstance().dob;

                // This guard works alongside the disabled button: nothing happens until a date is
                // stored.
                if (dob != null)
                    listener.continueToNext(index);
            }
        });

        Button previousButton = (Button) view.findViewById(R.id.adscend_fragment_what_dob_previousbtn);
        previousButton.setOnClickListener(new PreviousClickListener(this));
        dobButton = (Button) view.findViewById(R.id.adscend_fragment_what_dob_btn);
        dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE)).show();
            }
        });
        // Restores a date stored earlier, for example when the user comes back from a later
        // question, so the button shows it and Continue is enabled again.
        if (Answers.getInstance().dob != null) {
            Date dob = Answers.getInstance().dob;
            calendar.setTime(dob);
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        } else {
            continueButton.setEnabled(false);
            dobButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
        }
        return view;
    }
}
