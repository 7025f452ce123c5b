package tw.com.welnenix.android.infrastructure.component;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends SafeDialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateSetListener listener;

    public interface DateSetListener {

        void onDateSet(DatePicker view, int year, int month, int day);
    }

    public void setOnDateSetListener(DateSetListener listener) {
        this.listener = listener;
    }

    /**
     * Each time the dialog is created it starts at today's date.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, matching DatePickerDialog and what onDateSet passes on.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Forward the chosen date to the listener
        if (listener != null) {
            listener.onDateSet(view, year, month, day);
        }
    }
}
