/*
 * Activity with no layout that closes itself about half a second after it is created.
 */
package tw.com.welnenix.android.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class DummyActivity extends AppCompatActivity
{
    private void finishDelayed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The delay is 500 ms, posted on the thread running onCreate.
        new Handler().postDelayed(this::finishDelayed, 500);
    }
}
