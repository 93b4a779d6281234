/*
 * Shows a one-button dialog at the end of the carousel. OK closes it and puts a new Carousselle in
 * content_frame, which restarts the carousel from the beginning. The activity passed in must be a
 * FragmentActivity, or the cast in onClick throws.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

// fin du carrousel (iddistant = dernier profil affiche) : OK relance le carrousel depuis le debut
public class CustomDialogClassscar extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button yes;

    public CustomDialogClassscar(Activity a, int iddistant) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialogscar);
        yes = findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is closed first, then the fragment is swapped; the fragment manager applies
        // the committed transaction later on the main thread.
        dismiss();
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Carousselle()).commit();
    }

}
