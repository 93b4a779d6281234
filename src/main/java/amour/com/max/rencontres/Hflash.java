package amour.com.max.rencontres;

import android.widget.BaseAdapter;

import java.util.List;

// les flashs que j'ai envoyes : l'historique de mes visites, avec son script et son adaptateur
public class Hflash extends Hvisites {

    @Override
    String adresse() {
        return "https://api.rencontres-app.example/amour-rencontres/0hgetflash.php";
    }

    @Override
    BaseAdapter adaptateur(List<Tuserv> liste) {
        return new MoncustomFlashh(getActivity(), liste, getContext());
    }
}
