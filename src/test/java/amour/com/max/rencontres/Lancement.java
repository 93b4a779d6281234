package amour.com.max.rencontres;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The host's part, for running the app here: start the launcher activity Boot, then each activity
 *  that the one in front asks for, as Android would, and print the one left in front with its texts. */
@RunWith(AppTestRunner.class)
public class Lancement {

    @SuppressWarnings("unchecked")
    static Activity suivre(Activity activity) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(c, intent).setup().get();
        }
        return activity;
    }

    /** Follows the activities started one after another, as their tasks answer, until one of the given class is in front. */
    static Activity suivreJusqua(Activity a, Class<? extends Activity> cible) throws Exception {
        Activity[] devant = {a};
        Comptes.attendre(() -> {
            try {
                devant[0] = suivre(devant[0]);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return cible.isInstance(devant[0]);
        });
        return devant[0];
    }

    static void textes(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textes(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void lancer() throws Exception {
        Activity devant = suivre(Robolectric.buildActivity(Boot.class).setup().get());
        System.out.println("Au premier plan : " + devant.getClass().getSimpleName());
        textes(devant.getWindow().getDecorView());
    }
}
