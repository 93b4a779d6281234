/*
 * Tells the user that the profile being viewed no longer exists. The single OK button closes the
 * dialog and pops the fragment back stack, which returns to the previous screen. The activity must
 * be a FragmentActivity for the cast in onClick.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

// le profil consulte n'existe plus : OK ferme et revient en arriere
public class CustomDialogClasssuppr extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button yes;

    public CustomDialogClasssuppr(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialogsuppr);
        yes = findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // popBackStack is applied asynchronously and has no effect when the back stack is empty.
        dismiss();
        ((FragmentActivity) c).getSupportFragmentManager().popBackStack();
    }

}
