/*
 * Sets the boot layout in portrait orientation, then opens and immediately closes the local
 * TpoissonBDD database without reading or writing any value.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AfterconActivity extends AppCompatActivity {

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        context = getApplicationContext();
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //objet bdd
        TpoissonBDD bdd = new TpoissonBDD(this);
        bdd.open();

        bdd.close();

    }
}
