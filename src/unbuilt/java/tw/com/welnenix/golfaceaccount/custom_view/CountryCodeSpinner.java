package tw.com.welnenix.golfaceaccount.custom_view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;

import com.hbb20.CountryCodePicker;

import java.util.Locale;

public class CountryCodeSpinner extends CountryCodePicker {

    public CountryCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultCountry();
    }

    // Picks the default country from the SIM, falling back to the device locale.
    private void initDefaultCountry() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            setDefaultCountryUsingNameCode(Locale.getDefault().getCountry());
            resetToDefaultCountry();
            return;
        }
        String countryCode = tm.getSimCountryIso();
        // A blank SIM country, as without a SIM, falls back to the device locale.
        if (countryCode != null && !countryCode.trim().isEmpty()) {
            setDefaultCountryUsingNameCode(countryCode);
        }
        else {
            setDefaultCountryUsingNameCode(Locale.getDefault().getCountry());
        }
        resetToDefaultCountry();
    }

}
