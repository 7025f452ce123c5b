/*
 * Activity that closes itself about 500 ms after it is created, through a Handler posting finish
 * on the creating thread's looper.
 */
package tw.com.welnenix.android.infrastructure.app;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class DummyActivity extends AppCompatActivity {
   
    private void finishActivity() {
       finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(this::finishActivity, 500);
        
    }
}
