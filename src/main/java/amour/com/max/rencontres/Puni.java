/*
 * Activity that shows the puni layout locked to portrait and sets montest to true when it is
 * created; it does nothing else.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Puni extends AppCompatActivity {

    Boolean montest;

    private AlertDialog mEuDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puni);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        montest=true;



    }





}
