/*
 * Shows the dialogwait layout in a dialog without a title bar; no buttons are wired and no data is
 * loaded, so it stays open until the caller dismisses it or the user cancels it.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class CustomDialogClassswait extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    int id;

    public CustomDialogClassswait(Activity a, int id) {
        super(a);
        this.c = a;
        this.id=id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialogwait);
    }

    @Override
    public void onClick(View v) {

    }
}
