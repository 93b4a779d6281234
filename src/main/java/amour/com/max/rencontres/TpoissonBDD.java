/*
 * Keeps the app's local SQLite store and offers one method per query or write: account rows in
 * table_user, lists of remote users (online, geolocated and love tables), chat entries, messages
 * and conversations, visit events, block and report records, option and temp values, and a
 * carousel list. A TpoissonBDD built from a Context creates a MaBaseSQLite helper, and open() must
 * run before any other call because every query goes through the bdd handle it sets; close()
 * releases it. Many user-table methods read or write the row flagged connecte = 1, which connexion
 * sets and deconnexion clears. List readers run a query, walk the cursor, copy each row into a
 * model object and close the cursor, while single-value readers move to the first row and read
 * column 0.
 */
package amour.com.max.rencontres;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

    public class TpoissonBDD {
        /**
         * Passed with NOM_BDD to the helper constructor; both values together decide which
         * database file and schema version the helper works with.
         */
        private static final int VERSION_BDD = 1;
        /**
         * File name of the on-device database; every table named below is reached through the one
         * handle opened on this file.
         */
        private static final String NOM_BDD = "amour-rencontres.db";
        /**
         * Table names are concatenated straight into SQL text, so each must stay a valid
         * identifier that matches a table in the database.
         */
        private static final String TABLE_USER = "table_user";
        private static final String TABLE_GEOLOC = "table_geoloc";
        private static final String TABLE_ONLINE = "table_online";
        private static final String TABLE_LOVE = "table_love";
        private static final String TABLE_CHAT = "table_chat";
        private static final String TABLE_CAR = "table_car";
        private static final String TABLE_MESSAGE = "table_message";
        private static final String TABLE_MESSAGERIE = "table_messagerie";
        private static final String TABLE_EVENEMENT = "table_evenement";
        private static final String TABLE_BLOQUE = "table_bloque";
        private static final String TABLE_SIGNALER = "table_signaler";
        private static final String TABLE_OPTION = "table_option";
        private static final String TABLE_TEMP = "table_temp";

        /**
         * Key column shared by every table here; the counts, the bulk deletes on id > '0' and the
         * option and temp lookups all filter on it.
         */
        private static final String COL_ID = "id";
        /**
         * Inside the row-reading methods, locals with these same NUM_COL names are filled from
         * getColumnIndex and shadow the fields, so a read there follows the column's position in
         * the projection, not these numbers.
         */
        private static final int NUM_COL_ID = 0;
        //*****************************************************************************************************TABLE_USER
        private static final String COL_IDDEVICE = "iddevice";
        private static final int NUM_COL_IDDEVICE = 1;
        private static final String COL_EMAIL = "email";
        private static final int NUM_COL_EMAIL = 2;
        private static final String COL_PASSWD = "passwd";
        private static final int NUM_COL_PASSWD = 3;
        private static final String COL_CONNECTE = "connecte";
        private static final int NUM_COL_CONNECTE = 4;
        private static final String COL_LOCAL = "local";
        private static final int NUM_COL_LOCAL = 5;
        private static final String COL_IDANDROID = "idandroid";
        private static final int NUM_COL_IDANDROID = 6;
        private static final String COL_PHOTO = "photo";
        private static final int NUM_COL_PHOTO = 7;
        private static final String COL_DATEANIV = "dateaniv";
        private static final int NUM_COL_DATEANIV = 8;
        private static final String COL_DATEANIVT = "dateaniv";
        private static final int NUM_COL__DATEANIVT = 7;
        /**
         * COL_GENRE and the COL_GENRE variants below, except COL_GENREM2, all spell the same SQL
         * column genre, so SQL built from any of them is identical.
         */
        private static final String COL_GENRE = "genre";
        private static final int NUM_COL_GENRE = 9;
        private static final String COL_GENRET = "genre";
        private static final int NUM_COL_GENRET = 7;
        private static final String COL_GENREE = "genre";
        private static final int NUM_COL_GENREE = 8;
        private static final String COL_GENREG = "genre";
        private static final int NUM_COL_GENREG = 4;
        private static final String COL_GENREM = "genre";
        private static final int NUM_COL_GENREM = 4;
        /**
         * Second-party genre column of table_message; with pseudo2, dateaniv2, local2 and
         * iddistant2 it holds the other side of a message, next to the first side's pseudo,
         * dateaniv, genre, local and iddistant.
         */
        private static final String COL_GENREM2 = "genre2";
        private static final int NUM_COL_GENREM2 = 4;
        private static final String COL_GENREO = "genre";
        private static final int NUM_COL_GENREO = 4;
        private static final String COL_GENREL = "genre";
        private static final int NUM_COL_GENREL = 4;
        private static final String COL_GENRELLw = "genre";
        private static final int NUM_COL_GENRELL = 6;
        private static final String COL_PSEUDO = "pseudo";
        private static final int NUM_COL_PSEUDO = 10;

        /**
         * COL_PSEUDOE, COL_PSEUDOG, COL_PSEUDOO, COL_CPSEUDOO, COL_PSEUDOM and COL_PSEUDOL all
         * name the same column pseudo as COL_PSEUDO.
         */
        private static final String COL_PSEUDOE = "pseudo";
        private static final int NUM_COL_PSEUDOE = 6;
        private static final String COL_PSEUDOG = "pseudo";
        private static final int NUM_COL_PSEUDOG = 2;
        private static final String COL_LATITUDE = "latitude";
        private static final int NUM_COL_LATITUDE = 11;
        private static final String COL_LONGITUDE = "longitude";
        private static final int NUM_COL_LONGITUDE = 12;
        /**
         * The column description is named by COL_MADESCRIPTION, COL_DESCRIw and COL_DESCRIPTIONOP;
         * the user row is written through insertdescription and the carousel row through
         * insertcarousel.
         */
        private static final String COL_MADESCRIPTION = "description";
        private static final int NUM_COL_MADESCRIPTION = 15;
        private static final String COL_DESCRIw = "description";
        private static final int NUM_COL_DESCRI = 3;
        private static final String COL_DESCRIPTIONOP = "description";
        private static final int NUM_COL_DESCRIPTIONOP = 1;
        /**
         * recherche holds an int written by insertrecherche on the connected user row and read
         * back by getutilisateur.
         */
        private static final String COL_MARECHERCHE = "recherche";
        private static final int NUM_COL_MARECHERCHE = 14;
        private static final String COL_IDE = "id";
        private static final int NUM_COL_IDE = 0;
        /**
         * voirdesti flag on table_message: insertutilisateurmessage stores the caller's value,
         * updatevureception sets it to 1 for a whole conversation, and
         * getmessageriemessagevoirdestinataire reads the newest one.
         */
        private static final String COL_VOIRDESTI = "voirdesti";
        private static final String COL_PSEUDOO = "pseudo";
        private static final int NUM_COL_PSEUDOO = 2;
        private static final int NUM_COL_IDM = 0;
        private static final String COL_VOIREMETEUR = "voiremeteur";
        private static final int NUM_COL_VOIREMETEUR = 10;
        private static final int NUM_COL_IDMESS = 0;
        private static final int NUM_COL_VU = 9;
        private static final String COL_VU = "vu";
        private static final int NUM_COL_TEXTMESSAGE = 7;
        private static final String COL_TEXTMESSAGE = "textmessage";
        private static final String COL_IDMESS = "id";
        /**
         * moniddistant holds an int on the user row, written by updatemoniddistant and read by
         * getutilisateur.
         */
        private static final String COL_MONIDDISTANT = "moniddistant";
        private static final int NUM_COL_MONIDDISTANT = 13;
        private static final String COL_NOMw = "nom";
        private static final int NUM_COL_NOM = 2;
        private static final String COL_TEMPSS = "temps";
        private static final int NUM_COL_TEMPSS = 4;
        private static final String COL_TEMPSBB = "temps";
        private static final int NUM_COL_TEMPSBB = 4;
        private static final int NUM_COL_TEMPSB = 6;
        /**
         * idbase orders messages: the newest-message lookups sort on it descending, the
         * conversation reader sorts ascending, and the max helpers return its largest value.
         */
        private static final String COL_IDBASE = "idbase";
        private static final int NUM_COL_IDBASE = 11;
        private static final int NUM_COL_CPSEUDOO = 3;
        private static final String COL_CPSEUDOO = "pseudo";
        private static final String COL_DATEANIVO = "dateaniv";
        private static final int NUM_COL_DATEANIVO = 3;
        private static final String COL_LOCALO = "local";
        private static final int NUM_COL_LOCALO = 4;
        private static final String COL_TEXTLOVE = "textlove";
        private static final int NUM_COL_TEXTLOVE = 7;

        //*****************************************************************************************************TABLE_EVENEMENT
        private static final String COL_IDRECEPTION = "idreception";
        private static final int NUM_COL_IDRECEPTION = 3;
        private static final String COL_IDEMETEUR = "idemeteur";
        private static final int NUM_COL_IDEMETEUR = 2;
        private static final String COL_TEMPS = "temps";
        private static final int NUM_COL_TEMPS = 5;
        /**
         * evenement holds an int event kind; every filter on it in this class tests for the value
         * 1.
         */
        private static final String COL_EVENEMENT = "evenement";
        private static final int NUM_COL_EVENEMENT = 5;
        /**
         * The event table's remote key column is iddistantbase rather than iddistant;
         * COL_IDDISTANTE, COL_IDDISTANTB and COL_IDDISTANTS all name it.
         */
        private static final String COL_IDDISTANTE = "iddistantbase";
        private static final int NUM_COL_IDDISTANTE = 1;
        private static final String COL_IDDISTANTB = "iddistantbase";
        private static final int NUM_COL_IDDISTANTB = 1;
        /**
         * Chat rows keep their time text in a column named date, which getutilisateurtchat passes
         * to setladate.
         */
        private static final String COL_DATEC = "date";
        private static final int NUM_COL_DATEC = 5;
        private static final String COL_TEXTMESSAGEM = "textmessage";
        private static final int NUM_COL_TEXTMESSAGEM = 7;

        //*****************************************************************************************************TABLE_CHAT
        private static final String COL_IDC = "id";
        private static final int NUM_COL_IDC = 0;
        private static final String COL_IDTP = "id";
        private static final int NUM_COL_IDTP = 0;
        /**
         * idcdistant identifies a chat entry: maxidtchat and getmaxidtchat return its largest
         * value, countidtchatdistant tests one value and supprimeb44 deletes by it.
         */
        private static final String COL_IDCDISTANT = "idcdistant";
        private static final int NUM_COL_IDCDISTANT = 1;

        //*****************************************************************************************************TABLE_CAR
        private static final String COL_IDUTILw = "idutil";
        private static final int NUM_COL_IDUTIL = 1;
        private static final int NUM_COL_IDCAR = 0;
        private static final String COL_IDCARw = "id";
        private static final String COL_AGEw = "age";
        private static final int NUM_COL_AGE = 4;

        private static final String COL_IDDISTANT = "iddistant";
        private static final int NUM_COL_IDDISTANT = 1;
        private static final int NUM_COL_TEMPSL = 6;
        private static final String COL_TEMPSL = "temps";
        private static final int NUM_COL_TEMPSLM = 6;
        private static final String COL_LOCALL = "local";
        private static final int NUM_COL_LOCALL = 5;
        private static final String COL_LOCALC = "local";
        private static final int NUM_COL_LOCALC = 6;
        private static final String COL_LOCALM = "local";
        private static final int NUM_COL_LOCALM = 5;
        private static final String COL_LOCALM2 = "local2";
        private static final int NUM_COL_LOCALM2 = 5;
        private static final int NUM_COL_DATEANIVM = 3;
        private static final String COL_DATEANIVM = "dateaniv";
        private static final int NUM_COL_DATEANIVM2 = 3;
        private static final String COL_DATEANIVM2 = "dateaniv2";

        /**
         * idtemp is the value column of table_temp, read and written by row id through
         * gettempvaleur and updatetempnvaleur.
         */
        private static final String COL_IDTEMP = "idtemp";
        private static final int NUM_COL_IDTEMP = 1;
        private static final String COL_IDDISTANTMESS = "iddistant";
        private static final int NUM_COL_IDDISTANTMESS = 1;
        private static final String COL_PSEUDOM = "pseudo";
        private static final int NUM_COL_PSEUDOM = 2;
        private static final String COL_LATITUDEG = "latitude";
        private static final int NUM_COL_LATITUDEG = 7;
        private static final String COL_LONGITUDEG = "longitude";
        private static final int NUM_COL_LONGITUDEG = 8;

        private static final String COL_IDUDISTANT = "iddistant";
        private static final int NUM_COL_IDUDISTANT = 2;
        private static final int NUM_COL_IDPLAIGNANT = 2;
        /**
         * Block and report tables both key a record by the pair idplaignant and idfautif, plus the
         * temps written when it is inserted.
         */
        private static final String COL_IDPLAIGNANT = "idplaignant";
        private static final int NUM_COL_IDFAUTIF = 3;
        private static final String COL_IDFAUTIF = "idfautif";
        private static final String COL_IDOP = "id";
        private static final int NUM_COL_IDOP = 0;
        /**
         * valeur is the value column of table_option, addressed by row id in getoptionvaleur and
         * updateoptionvaleur.
         */
        private static final String COL_VALEUROP = "valeur";
        private static final int NUM_COL_VALEUROP = 2;
        private static final int NUM_COL_IDANDROIDC = 4;
        private static final String COL_IDANDROIDC = "idandroid";
        private static final int NUM_COL_IDPLAIGNANTS = 2;
        private static final String COL_IDPLAIGNANTS = "idplaignant";
        private static final int NUM_COL_IDFAUTIFS = 3;
        private static final String COL_IDFAUTIFS = "idfautif";
        private static final String COL_PSEUDOL = "pseudo";
        private static final int NUM_COL_PSEUDOL = 2;
        private static final int NUM_COL_IDL = 0;
        private static final String COL_IDL = "id";
        private static final String COL_IDDISTANTL = "iddistant";
        private static final int NUM_COL_IDDISTANTL = 1;
        private static final String COL_DATEANIVL = "dateaniv";
        private static final int NUM_COL_DATEANIVL = 3;
        /**
         * Carousel location column is locale, unlike the local column of the other tables, so
         * queries on table_car must use this constant.
         */
        private static final String COL_LOCALLLw = "locale";
        private static final int NUM_COL_LOCALLL = 5;

        private static final String COL_IDM = "id";
        private static final String COL_IDDISTANTM = "iddistant";
        private static final int NUM_COL_IDDISTANTM = 1;
        private static final String COL_LOCALE = "local";
        private static final int NUM_COL_LOCALE = 9;
        private static final String COL_LOCALG = "local";
        private static final int NUM_COL_LOCALG = 5;
        private static final String COL_DATEANIVE = "dateaniv";
        private static final int NUM_COL_DATEANIVE = 7;
        private static final String COL_DATEANIVG = "dateaniv";
        private static final int NUM_COL_DATEANIVG = 3;
        private static final String COL_IDG = "id";
        private static final int NUM_COL_IDG = 0;
        private static final String COL_IDDISTANTG = "iddistant";
        private static final int NUM_COL_IDDISTANTG = 1;
        private static final String COL_IDO = "id";
        private static final int NUM_COL_IDO = 0;
        private static final String COL_IDB = "id";
        private static final int NUM_COL_IDB = 0;

        private static final String COL_TEMPSE = "temps";
        private static final int NUM_COL_TEMPSE = 4;
        private static final String COL_TEMPSG = "temps";
        private static final String COL_TEMPSM = "temps";

        private static final String COL_IDS = "id";
        private static final int NUM_COL_IDS = 0;
        private static final String COL_IDDISTANTS = "iddistantbase";
        private static final int NUM_COL_IDDISTANTS = 1;

        private static final int NUM_COL_VOIRDEST= 10;
        private static final int NUM_COL_PSEUDOM2 = 2;
        /**
         * Names of the second party's columns in table_message: pseudo2 here and iddistant2 below;
         * conversation queries match an id against iddistant or iddistant2.
         */
        private static final String COL_PSEUDOM2 = "pseudo2";

        private static final int NUM_COL_IDDISTANTM2 = 8;
        private static final String COL_IDDISTANTM2 = "iddistant2";

        /**
         * Handle set by open(); it stays null until then, so calling any query first throws a
         * NullPointerException.
         */
        private SQLiteDatabase bdd;

        /**
         * Helper that owns the database file; only the Context constructor creates it.
         */
        private MaBaseSQLite maBaseSQLite;

        /**
         * Performs no database call itself; the file is only opened when open() asks the helper
         * for a writable handle.
         */
        public TpoissonBDD(Context context){
            //On crée la BDD et sa table
            maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
        }

        /**
         * Leaves maBaseSQLite null, so open() on an instance built this way throws a
         * NullPointerException and no query can run.
         */
        public TpoissonBDD(View.OnClickListener listener) {
        }

        /**
         * Every method below reads bdd, so this must come first; calling it again replaces bdd
         * with whatever handle the helper returns.
         */
        public void open(){
            //on ouvre la BDD en écriture
            bdd = maBaseSQLite.getWritableDatabase();
        }

        /**
         * The null check lets close() be called before open() without throwing. After closing, bdd
         * still points at the closed database, so open() must run again before the next query.
         */
        public void close(){
            //on ferme l'accès à la BDD
            if(bdd != null) {
                bdd.close();
            }
        }



        /**
         * count(*) always yields exactly one row, so moveToFirst cannot fail here; NOM starts at 0
         * and doubles as the column index of that single value.
         */
        public int countuser() {
            int NOM = 0;
            String countQuery = "select count(*) from " + TABLE_USER;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(NOM);
            cursor.close();
            return NOM;
        }





        /**
         * Creates an account row with the connecte value the caller passes; photo, dateaniv,
         * genre, pseudo and the other profile columns are left for the update methods that target
         * the connected row. Returns the new row id, or -1 if SQLite rejects the insert.
         */
        public long insertutilisateur(String iddevice, String email, String passwd, Integer connecte, String local, String idandroid){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();
            values.put(COL_IDDEVICE, iddevice);


            values.put(COL_EMAIL, email);

            values.put(COL_PASSWD, passwd);

            values.put(COL_CONNECTE, connecte);

            values.put(COL_LOCAL, local);

            values.put(COL_IDANDROID, idandroid);


            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_USER, null, values);
        }



        /**
         * Adds one entry to table_online without looking for an existing iddistant, so calling it
         * twice for the same id leaves two rows; countiddistant and updateutilisateuronline give
         * the check-then-update path.
         */
        public long insertutilisateuronline(int iddistant, String pseudo, String dateaniv, Integer genre,String local, Integer temps){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDISTANT, iddistant);

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_TEMPS, temps);

            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_ONLINE, null, values);
        }

        /**
         * Overwrites pseudo, dateaniv, genre, local and temps on every table_online row whose
         * iddistant matches, leaving iddistant unchanged. The id is written into the WHERE text
         * instead of being bound; the result is the number of rows changed, 0 when the id is
         * absent.
         */
        public int updateutilisateuronline(int iddistant, String dateaniv, Integer genre,String local, Integer temps,String pseudo){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_TEMPS, temps);


            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_ONLINE, values, COL_IDDISTANT + " = "+"\"" + iddistant + "\"", null);
        }


        /**
         * Lists online users newest temps first; genre 0 means every genre, any other value keeps
         * only rows with that genre.
         */
        public ArrayList<Utilisateuronline> getutilisateuronline(int genre) {
            // COLONNES A SELECTIONNER
            ArrayList<Utilisateuronline> Allimages = new ArrayList<>();
            String[] projection = {
                    COL_ID,
                    COL_IDDISTANT,
                    COL_PSEUDO,
                    COL_DATEANIV,
                    COL_GENRE,
                    COL_LOCAL,
                    COL_TEMPS

            };
            // An empty selection makes query() emit no WHERE clause, so genre 0 returns the whole
            // table, while genre 2 gives the clause genre = 2.
            String selection="";
            String selection2 =COL_GENRE + " = " + genre ;
            if (genre==0){
                selection =""  ;
            }
            else{
                selection = selection2  ;
            }
            // ORDRE DE SELECTION
            String sortOrder =
                    COL_TEMPS + " DESC ";


            Cursor cursor = bdd.query(
                    TABLE_ONLINE,   // Nom du tableau
                    projection,            // Colonnes
                    selection,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    sortOrder               // ORDRE

            );


            // moveToFirst returns false on an empty result, so the loop is skipped and an empty
            // list comes back; the cursor is still closed below.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Utilisateuronline timage = new Utilisateuronline();
                    // Indexes are resolved by name on every row; each lookup finds its column
                    // because every name used here is in the projection.
                    int NUM_COL_ID = cursor.getColumnIndex(COL_ID);
                    int NUM_COL_IDDISTANT = cursor.getColumnIndex(COL_IDDISTANT);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDO);
                    int NUM_COL_DATEBIRTH = cursor.getColumnIndex(COL_DATEANIV);
                    int NUM_COL_GENRE = cursor.getColumnIndex(COL_GENRE);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCAL);
                    int NUM_COL_TEMPS = cursor.getColumnIndex(COL_TEMPS);

                    timage.setId(cursor.getInt(NUM_COL_ID));
                    timage.setIddistant(cursor.getInt(NUM_COL_IDDISTANT));
                    timage.setPseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setDateaniv(cursor.getString(NUM_COL_DATEBIRTH));
                    timage.setGenre(cursor.getInt(NUM_COL_GENRE));
                    timage.setLocal(cursor.getString(NUM_COL_LOCAL));
                    timage.setTemps(cursor.getInt(NUM_COL_TEMPS));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }

        /**
         * Lists love entries whose temps lies within the last 30 minutes, optionally for one
         * genre, newest id first.
         */
        public ArrayList<Utilisateurlove> getutilisateurlove(int genre) {
            // Current time in seconds (milliseconds divided by 1000); temps in table_love is
            // compared against it, so those values must be in seconds too.
            long tempsEnMilliseconde =System.currentTimeMillis()/1000;
            int temps30 = 30; // 30 minutes
            long temps30s = temps30 * 60; // 0h30
            // Cutoff is now minus 1800. With now = 1,000,000 the cutoff is 998,200, so a row with
            // temps 998,200 is kept and one with 998,199 is dropped.
            temps30s = tempsEnMilliseconde - temps30s; // un petit calcule
            // COLONNES A SELECTIONNER
            ArrayList<Utilisateurlove> Allimages = new ArrayList<>();
            String[] projection = {
                    COL_ID,
                    COL_IDDISTANT,
                    COL_PSEUDO,
                    COL_DATEANIV,
                    COL_GENRE,
                    COL_LOCAL,
                    COL_TEXTLOVE
            };
            // ORDRE DE SELECTION
            String sortOrder =
                    COL_ID + " DESC ";

            // Unlike getutilisateuronline, the genre part is a suffix starting with and, because
            // the temps condition always comes first: genre 3 gives temps >= 998200 followed by
            // and genre = 3, and genre 0 leaves only the time condition.
            String selection ="";
            String selection2 ="genre = " + genre ;
            if (genre==0){
                selection =""  ;
            }
            else{
                selection = " and " + selection2  ;
            }

            Cursor cursor = bdd.query(
                    TABLE_LOVE,   // Nom du tableau
                    projection,            // Colonnes
                    COL_TEMPS + " >= "+ temps30s+"  "+ selection,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    sortOrder               // ORDRE

            );


            // An empty result skips the loop and yields an empty list; countiddistantneutrelove
            // counts the same time window without the genre filter.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Utilisateurlove timage = new Utilisateurlove();
                    int NUM_COL_ID = cursor.getColumnIndex(COL_ID);
                    int NUM_COL_IDDISTANT = cursor.getColumnIndex(COL_IDDISTANT);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDO);
                    int NUM_COL_DATEBIRTH = cursor.getColumnIndex(COL_DATEANIV);
                    int NUM_COL_GENRE = cursor.getColumnIndex(COL_GENRE);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCAL);
                    int NUM_COL_TEXTLOVE = cursor.getColumnIndex(COL_TEXTLOVE);

                    timage.setId(cursor.getInt(NUM_COL_ID));
                    timage.setIddistant(cursor.getInt(NUM_COL_IDDISTANT));
                    timage.setPseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setDateaniv(cursor.getString(NUM_COL_DATEBIRTH));
                    timage.setGenre(cursor.getInt(NUM_COL_GENRE));
                    timage.setLocal(cursor.getString(NUM_COL_LOCAL));
                    timage.setTextlove(cursor.getString(NUM_COL_TEXTLOVE));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }


        /**
         * The temps stored here is what the 30-minute window in getutilisateurlove and
         * countiddistantneutrelove tests. Nothing checks for an existing iddistant;
         * countiddistantlove and updateutilisateurlove cover that case.
         */
        public long insertutilisateurlove(int iddistant, String pseudo, String dateaniv, Integer genre,String local, Integer temps,String textlove){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDISTANT, iddistant);

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_TEMPS, temps);

            values.put(COL_TEXTLOVE, textlove);


            return bdd.insert(TABLE_LOVE, null, values);
        }

        /**
         * Refreshes pseudo, profile, temps and textlove on every love row with this iddistant;
         * writing a recent temps is what keeps an entry inside the 30-minute window of the love
         * readers. Returns the number of rows changed.
         */
        public int updateutilisateurlove(int iddistant, String dateaniv, Integer genre,String local, Integer temps,String pseudo,String textlove){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_TEMPS, temps);

            values.put(COL_TEXTLOVE, textlove);

            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_LOVE, values, COL_IDDISTANT + " = "+"\"" + iddistant + "\"", null);
        }


        /**
         * Reads every row flagged connecte = 1 with all its profile columns; the list is empty
         * when nobody is connected and holds several entries if several rows carry the flag.
         */
        public ArrayList<Utilisateur> getutilisateur() {
            // COLONNES A SELECTIONNER
            ArrayList<Utilisateur> Allimages = new ArrayList<>();
            String[] projection = {
                    COL_ID,
                    COL_IDDEVICE,
                    COL_EMAIL,
                    COL_PASSWD,
                    COL_CONNECTE,
                    COL_LOCAL,
                    COL_IDANDROID,
                    COL_PHOTO,
                    COL_DATEANIV,
                    COL_GENRE,
                    COL_PSEUDO,
                    COL_MONIDDISTANT,
                    COL_MARECHERCHE,
                    COL_MADESCRIPTION
            };
            // This flag is the only filter, so the result follows whatever connexion and
            // deconnexion last wrote.
            String selection = COL_CONNECTE+ " = 1  ";


            Cursor cursor = bdd.query(
                    TABLE_USER,   // Nom du tableau
                    projection,            // Colonnes
                    selection,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    null               // ORDRE

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Utilisateur timage = new Utilisateur();
                    int NUM_COL_ID = cursor.getColumnIndex(COL_ID);
                    int NUM_COL_IDDEVICE = cursor.getColumnIndex(COL_IDDEVICE);
                    int NUM_COL_EMAIL = cursor.getColumnIndex(COL_EMAIL);
                    int NUM_COL_PASSWD = cursor.getColumnIndex(COL_PASSWD);
                    int NUM_COL_CONNECTE = cursor.getColumnIndex(COL_CONNECTE);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCAL);
                    int NUM_COL_IDANDROIDA = cursor.getColumnIndex(COL_IDANDROID);
                    int NUM_COL_PHOTO = cursor.getColumnIndex(COL_PHOTO);
                    int NUM_COL_DATEBIRTH = cursor.getColumnIndex(COL_DATEANIV);
                    int NUM_COL_GENRE = cursor.getColumnIndex(COL_GENRE);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDO);
                    int NUM_COL_MONIDDISTANT = cursor.getColumnIndex(COL_MONIDDISTANT);
                    int NUM_COL_MARECHERCHE = cursor.getColumnIndex(COL_MARECHERCHE);
                    int NUM_COL_MADESCRIPTION = cursor.getColumnIndex(COL_MADESCRIPTION);

                    timage.setId(cursor.getInt(NUM_COL_ID));
                    timage.setIddevice(cursor.getString(NUM_COL_IDDEVICE));
                    timage.setEmail(cursor.getString(NUM_COL_EMAIL));
                    timage.setPasswd(cursor.getString(NUM_COL_PASSWD));
                    timage.setConnect(cursor.getInt(NUM_COL_CONNECTE));
                    timage.setLocal(cursor.getString(NUM_COL_LOCAL));
                    timage.setIdandroid(cursor.getString(NUM_COL_IDANDROIDA));
                    // photo is read as an int, the same kind of value insertphoto and
                    // updatephotogood write.
                    timage.setPhoto(cursor.getInt(NUM_COL_PHOTO));
                    timage.setDateaniv(cursor.getString(NUM_COL_DATEBIRTH));
                    timage.setGenre(cursor.getInt(NUM_COL_GENRE));
                    timage.setPseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setMoniddistant(cursor.getInt(NUM_COL_MONIDDISTANT));
                    timage.setMarecherche(cursor.getInt(NUM_COL_MARECHERCHE));
                    timage.setMadescription(cursor.getString(NUM_COL_MADESCRIPTION));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();


            return Allimages;
        }

        /**
         * Adds one geolocated entry with its coordinates; like the online and love inserts it does
         * not check for an existing iddistant, for which countiddistantgeoloc and
         * updateutilisateurgeoloc exist.
         */
        public long insertutilisateurgeoloc(int iddistant, String pseudo, String dateaniv, Integer genre,String local, Integer temps, Double latitude, Double longitude){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDISTANT, iddistant);

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_TEMPS, temps);

            values.put(COL_LATITUDE, latitude);

            values.put(COL_LONGITUDE, longitude);

            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_GEOLOC, null, values);
        }

        /**
         * Rewrites profile, temps and coordinates on every geoloc row with this iddistant and
         * returns how many were changed.
         */
        public int updateutilisateurgeoloc(int iddistant, String dateaniv, Integer genre,String local, Integer temps,String pseudo,Double latitude, Double longitude){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_TEMPS, temps);

            values.put(COL_LATITUDE, latitude);

            values.put(COL_LONGITUDE, longitude);


            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_GEOLOC, values, COL_IDDISTANT + " = "+"\"" + iddistant + "\"", null);
        }


        /**
         * Lists geolocated users with latitude and longitude, newest id first; genre 0 returns
         * every genre.
         */
        public ArrayList<Utilisateurgeoloc> getutilisateurgeoloc(int genre) {
            // COLONNES A SELECTIONNER
            ArrayList<Utilisateurgeoloc> Allimages = new ArrayList<>();
            String[] projection = {
                    COL_ID,
                    COL_IDDISTANT,
                    COL_PSEUDO,
                    COL_DATEANIV,
                    COL_GENRE,
                    COL_LOCAL,
                    COL_LATITUDE,
                    COL_LONGITUDE
            };
            // ORDRE DE SELECTION
            String sortOrder =
                    COL_ID + " DESC ";

            // The first assignment is always replaced by one of the two branches: genre 0 ends
            // with an empty selection and no WHERE clause, genre 5 ends with genre = 5.
            String selection = COL_GENRE + " = " + genre ;
            if (genre==0){
                selection =""  ;
            }
            else{
                selection = COL_GENRE + " = " + genre   ;
            }


            Cursor cursor = bdd.query(
                    TABLE_GEOLOC,   // Nom du tableau
                    projection,            // Colonnes
                    selection,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    sortOrder               // ORDRE

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Utilisateurgeoloc timage = new Utilisateurgeoloc();
                    int NUM_COL_ID = cursor.getColumnIndex(COL_ID);
                    int NUM_COL_IDDISTANT = cursor.getColumnIndex(COL_IDDISTANT);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDO);
                    int NUM_COL_DATEBIRTH = cursor.getColumnIndex(COL_DATEANIV);
                    int NUM_COL_GENRE = cursor.getColumnIndex(COL_GENRE);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCAL);
                    int NUM_COL_LATITUDE = cursor.getColumnIndex(COL_LATITUDE);
                    int NUM_COL_LONGITUDE = cursor.getColumnIndex(COL_LONGITUDE);
                    timage.setId(cursor.getInt(NUM_COL_ID));
                    timage.setIddistant(cursor.getInt(NUM_COL_IDDISTANT));
                    timage.setPseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setDateaniv(cursor.getString(NUM_COL_DATEBIRTH));
                    timage.setGenre(cursor.getInt(NUM_COL_GENRE));
                    timage.setLocal(cursor.getString(NUM_COL_LOCAL));
                    // Coordinates are read back as doubles, matching the Double values the insert
                    // and update store.
                    timage.setLatitude(cursor.getDouble(NUM_COL_LATITUDE));
                    timage.setLongitude(cursor.getDouble(NUM_COL_LONGITUDE));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();

            return Allimages;
        }




        /**
         * Returns passwd for the first row whose email matches; the email is bound as a ?
         * argument. moveToFirst's result is not checked, so an unknown email leaves the cursor
         * before the first row and getString throws; countmail tells beforehand whether a row
         * exists.
         */
        public String getpasswd(String email) {
            String NOM;
            String countQuery = "select "+ COL_PASSWD +" from " + TABLE_USER+" WHERE "+ COL_EMAIL+" = ?";
            // String.valueOf turns a null email into the text null, so a null argument searches
            // for that text instead of failing.
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(email)});
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * Returns dateaniv as text for the first row with this email; the same precondition
         * applies: a matching row must exist or the read throws.
         */
        public String getage(String email) {
            String NOM;
            String countQuery = "select "+ COL_DATEANIV +" from " + TABLE_USER+" WHERE "+ COL_EMAIL+" = ?";
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(email)});
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * Returns the id of a connected row. With no connected row the cursor is empty and getInt
         * throws; with several, the first row SQLite returns is used. countconnecte tells which
         * case holds.
         */
        public int getid() {
            int NOM = 0;
            String countQuery = "select "+ COL_ID +" from " + TABLE_USER+" WHERE "+ COL_CONNECTE+" = 1";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Reads genre for the email's row and boxes it as Integer; an unknown email makes the read
         * throw, as in getpasswd.
         */
        public Integer getgenre(String email) {
            Integer NOM;
            String countQuery = "select "+ COL_GENRE +" from " + TABLE_USER+" WHERE "+ COL_EMAIL+" = ?";
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(email)});
            cursor.moveToFirst();
            NOM  = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * dateaniv of the connected row, under the same rules as getid: one connected row is
         * expected, none makes the read throw.
         */
        public String getage2() {
            String NOM;
            String countQuery = "select "+ COL_DATEANIV +" from " + TABLE_USER+" WHERE "+ COL_CONNECTE+" = 1";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * pseudo of the connected row; the read throws when no row carries connecte = 1.
         */
        public String getpseudo2() {
            String NOM;
            String countQuery = "select "+ COL_PSEUDO +" from " + TABLE_USER+" WHERE "+ COL_CONNECTE+" = 1";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * genre of the connected row, boxed as Integer; the read throws when nobody is connected.
         */
        public Integer getgenre2() {
            Integer NOM;
            String countQuery = "select "+ COL_GENRE +" from " + TABLE_USER+" WHERE "+ COL_CONNECTE+" = 1";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Newest message text in the conversation where iddistant is on either side. LIMIT 0, 1
         * skips 0 rows and keeps 1 after sorting by idbase descending; when no message mentions
         * the id, the cursor is empty and reading column 0 throws.
         */
        public String getmessageriemessage(int iddistant) {
            String NOM;
            String countQuery = "select "+ COL_TEXTMESSAGE +" from " + TABLE_MESSAGE+" WHERE "+ COL_IDDISTANT+" = "+iddistant+"  or "+ COL_IDDISTANTM2+" = "+iddistant+" ORDER BY "+COL_IDBASE+" DESC LIMIT " + 0 + ", " + 1 +" ";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * Reads temps of that same newest message; getString returns the stored value as text
         * whatever type it was saved with.
         */
        public String getmessageriemessagedate(int iddistant) {
            String NOM;
            String countQuery = "select "+ COL_TEMPS +" from " + TABLE_MESSAGE+" WHERE "+ COL_IDDISTANT+" = "+iddistant+"  or "+ COL_IDDISTANTM2+" = "+iddistant+" ORDER BY "+COL_IDBASE+" DESC LIMIT " + 0 + ", " + 1 +" ";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }


        /**
         * Reads voirdesti of the newest message where the id is the first party only; iddistant2
         * is not tested here, unlike in the two readers above.
         */
        public int getmessageriemessagevoirdestinataire(int iddistant) {
            int NOM;
            String countQuery = "select "+ COL_VOIRDESTI +" from " + TABLE_MESSAGE+" WHERE "+ COL_IDDISTANT+" = "+iddistant+" ORDER BY "+COL_IDBASE+" DESC LIMIT " + 0 + ", " + 1 +" ";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Sets voirdesti to 1 on every message of the conversation, matching the id on either
         * side, and returns the number of messages changed.
         */
        public int updatevureception(int iddistant) {
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_VOIRDESTI, "1");
            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_MESSAGE, values, COL_IDDISTANT + " = "+ iddistant +"  or "+ COL_IDDISTANTM2+" = "+iddistant, null);
        }


        /**
         * Finds the other party's name: pseudo2 of the newest message (by id, not idbase) in the
         * conversation whose pseudo2 differs from the given pseudo. With rows id 5 pseudo2 A and
         * id 4 pseudo2 B and pseudo A, row 5 is excluded and B is returned. No match makes the
         * read throw.
         */
        public String getmessageriemessagepseudo(int iddistant,String pseudo) {
            String NOM;
            String countQuery = "select "+ COL_PSEUDOM2 +" from " + TABLE_MESSAGE+" WHERE ("+ COL_IDDISTANT+" = "+iddistant+"  or "+ COL_IDDISTANTM2+" = "+iddistant+") and "+ COL_PSEUDOM2+" != ? ORDER BY "+COL_ID+" DESC LIMIT  1 ";
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(pseudo)});
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * Same lookup as the previous method but over the first-party pseudo column, so it returns
         * the newest first-side name that differs from the given one.
         */
        public String getmessageriemessagepseudoo(int iddistant,String pseudo) {
            String NOM;
            String countQuery = "select "+ COL_CPSEUDOO +" from " + TABLE_MESSAGE+" WHERE ("+ COL_IDDISTANT+" = "+iddistant+"  or "+ COL_IDDISTANTM2+" = "+iddistant+") and "+ COL_CPSEUDOO+" != ? ORDER BY "+COL_ID+" DESC LIMIT  1 ";
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(pseudo)});
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * Selects email and iddevice of the connected row, and column 0 of that result is email,
         * so the email is the returned value. The read throws when nobody is connected.
         */
        public String getconnecte() {
            String NOM;
            String countQuery = "select "+ COL_EMAIL+ "," +COL_IDDEVICE +" from " + TABLE_USER+" WHERE "+ COL_CONNECTE+" = 1";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getString(0);
            cursor.close();
            return NOM;
        }

        /**
         * Number of rows flagged connecte = 1; a non-zero result is what makes getid, getage2,
         * getpseudo2 and getgenre2 readable.
         */
        public int countconnecte() {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_USER+" WHERE "+ COL_CONNECTE+" = 1";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts user rows with this email using a bound argument; 0 means getpasswd, getage and
         * getgenre would throw for it. countiduseremail runs the same query.
         */
        public int countmail(String email) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_USER+" WHERE "+ COL_EMAIL+" = ?";
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(email)});
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Count of table_online rows for this iddistant: non-zero means updateutilisateuronline
         * will find a row, 0 means insertutilisateuronline is needed.
         */
        public int countiddistant(int iddistant) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_ONLINE+" WHERE "+ COL_IDDISTANT+" = "+ "\""+ iddistant+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Same existence count for table_love, pairing insertutilisateurlove with
         * updateutilisateurlove.
         */
        public int countiddistantlove(int iddistant) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_LOVE+" WHERE "+ COL_IDDISTANT+" = "+ "\""+ iddistant+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts stored messages whose idbase equals the given value, which tells whether that
         * message is already in table_message.
         */
        public int countiddistantmessage(int idbase) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_MESSAGE+" WHERE "+ COL_IDBASE+" = "+ "\""+ idbase+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts event rows whose iddistantbase matches, regardless of evenement.
         */
        public int countiddistantvisite(int iddistantbase) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_EVENEMENT+" WHERE "+ COL_IDDISTANTE+" = "+ "\""+ iddistantbase+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts every event with evenement 1, for all recipients.
         */
        public int countvisiteee() {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_EVENEMENT+" WHERE "+ COL_EVENEMENT+" = "+ "\""+1+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts events for one recipient with evenement 1, the same filter getutilisateurtvisite
         * uses for its list.
         */
        public int countiddistantvisiteneutre(int idreception) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_EVENEMENT+" WHERE "+ COL_IDRECEPTION+" = "+ idreception +" and "+ COL_EVENEMENT +" = 1 ";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Largest iddistantbase among that recipient's events with evenement 1. With no such event
         * MAX yields NULL, which Android's SQLite cursor reads as 0.
         */
        public int countiddistantvisitemax(int idreception) {
            int NOM = 0;
            String countQuery = "select MAX("+ COL_IDDISTANTE+")"+ " from " + TABLE_EVENEMENT+" WHERE "+ COL_IDRECEPTION+" = "+ "\""+ idreception + "\""+" and "+ COL_EVENEMENT +" = '1' ";

            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Existence count for table_geoloc by iddistant, pairing insertutilisateurgeoloc with
         * updateutilisateurgeoloc.
         */
        public int countiddistantgeoloc(int iddistant) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_GEOLOC+" WHERE "+ COL_IDDISTANTG+" = "+ "\""+ iddistant+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Total number of geoloc rows.
         */
        public int countiddistantgeolocneutre() {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_GEOLOC;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts chat entries with this idcdistant; non-zero means the entry is already stored.
         */
        public int countidtchatdistant(int idcdistant) {
            int NOM = 0;
            String countQuery = "select count("+ COL_ID+")"+ " from " + TABLE_CHAT+" WHERE "+ COL_IDCDISTANT +" = "+ "\""+ idcdistant+ "\"";
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Total number of online rows.
         */
        public int countiddistantneutre() {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_ONLINE;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Largest temps value in table_online, 0 when the table is empty.
         */
        public int maxidonline() {
            int NOM = 0;
            String countQuery = "select MAX(" +COL_TEMPS+")"+ " from " + TABLE_ONLINE;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Largest idbase stored in table_message, 0 when empty; countidmessagedistantneutremax
         * runs the same query.
         */
        public int maxidmess() {
            int NOM = 0;
            String countQuery = "select MAX("+COL_IDBASE+")"+ " from " + TABLE_MESSAGE;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Largest idcdistant in table_chat, 0 when empty; getmaxidtchat runs the same query.
         */
        public int maxidtchat() {
            int NOM = 0;
            String countQuery = "select MAX("+COL_IDCDISTANT+")"+ " from " + TABLE_CHAT;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts love rows in the same 30-minute window as getutilisateurlove, over all genres.
         * With now = 1,000,000 it counts rows with temps of at least 998,200.
         */
        public int countiddistantneutrelove() {
        long tempsEnMilliseconde =System.currentTimeMillis()/1000;
            int temps30 = 30; // 30 minutes
            long temps30s = temps30 * 60; // 0h30
            temps30s = tempsEnMilliseconde - temps30s; // un petit calcule
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_LOVE+" WHERE  "+ COL_TEMPS+">=" +temps30s;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Total number of chat entries.
         */
        public int countidtchatdistantneutre() {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_CHAT;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Total number of stored messages.
         */
        public int countidmessagedistantneutre() {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_MESSAGE;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Largest idbase in table_message, 0 when empty.
         */
        public int countidmessagedistantneutremax() {
            int NOM = 0;
            String countQuery = "select MAX(" + COL_IDBASE+")"+ " from " + TABLE_MESSAGE;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Same query as maxidtchat: largest idcdistant, 0 when there are no chat entries.
         */
        public int getmaxidtchat() {
            int NOM = 0;
            String countQuery = "select MAX("+ COL_IDCDISTANT+")"+ " from " + TABLE_CHAT;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Largest idbase among messages whose iddistant2 equals the argument; 0 when none match.
         */
        public int countidmessagedistantneutremax2(int iddistant2) {
            int NOM = 0;
            String countQuery = "select MAX(" + COL_IDBASE+")"+ " from " + TABLE_MESSAGE+" WHERE  "+COL_IDDISTANTM2+ " = "+iddistant2;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }


        /**
         * Writes dateaniv on every connected row and returns how many changed; when nobody is
         * connected it returns 0 and nothing is stored.
         */
        public int insertage(String dateaniv){
            ContentValues values = new ContentValues();

            values.put(COL_DATEANIV, dateaniv);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1 ", null);
        }

        /**
         * Writes pseudo on the connected row, with the same 0-when-nobody-connected result.
         */
        public int insertpseudo(String pseudo){
            ContentValues values = new ContentValues();

            values.put(COL_PSEUDO, pseudo);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1 ", null);
        }

        /**
         * Writes description on the connected row; getutilisateur reads it back.
         */
        public int insertdescription(String description){
            ContentValues values = new ContentValues();

            values.put(COL_MADESCRIPTION, description);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1 ", null);
        }

        /**
         * Writes recherche on the connected row and returns the number of rows changed.
         */
        public int insertrecherche(int recherche){
            ContentValues values = new ContentValues();

            values.put(COL_MARECHERCHE, recherche);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1 ", null);
        }

        /**
         * Writes the given photo value on the connected row; updatephotogood writes 1 through the
         * same filter.
         */
        public int insertphoto(int photo){
            ContentValues values = new ContentValues();

            values.put(COL_PHOTO, photo);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1 ", null);
        }

        /**
         * Clears the flag on every connected row at once, so afterwards countconnecte returns 0
         * and the connected-row readers throw until connexion runs.
         */
        public int deconnexion(){
            ContentValues values = new ContentValues();

            values.put(COL_CONNECTE, 0);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1 ", null);
        }

        /**
         * Sets the flag on rows with this email but does not clear it elsewhere; calling
         * deconnexion first keeps other accounts from remaining flagged alongside it. Returns 0
         * when the email is unknown.
         */
        public int connexion(String email){
            ContentValues values = new ContentValues();

            values.put(COL_CONNECTE, 1);

            return bdd.update(TABLE_USER, values, COL_EMAIL + " = ?", new String[]{String.valueOf(email)});
        }

        /**
         * Sets photo to 1 on the connected row.
         */
        public int updatephotogood(){
            ContentValues values = new ContentValues();

            values.put(COL_PHOTO, 1);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1", null);
        }

        /**
         * Writes genre on the connected row; getgenre2 and getutilisateur read it back.
         */
        public int updategenre(int genre){
            ContentValues values = new ContentValues();

            values.put(COL_GENRE, genre);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1", null);
        }

        /**
         * Stores moniddistant on the connected row; returns 0 when nobody is connected.
         */
        public int updatemoniddistant(int moniddistant){
            ContentValues values = new ContentValues();

            values.put(COL_MONIDDISTANT, moniddistant);

            return bdd.update(TABLE_USER, values, COL_CONNECTE + " = 1", null);
        }

        /**
         * Adds one chat entry with its idcdistant, the sender's iddistant, profile, date text and
         * message; there is no duplicate check, countidtchatdistant gives one.
         */
        public long insertutilisateurchat(int idcdistant, int iddistant, String pseudo, String idandroid, String date, String local, String textmessage, String dateaniv, int genre){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDCDISTANT, idcdistant);

            values.put(COL_IDDISTANT, iddistant);

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_IDANDROID, idandroid);

            values.put(COL_DATEC, date);

            values.put(COL_LOCAL, local);

            values.put(COL_TEXTMESSAGE, textmessage);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);


            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_CHAT, null, values);
        }

        /**
         * Stores one message together with both parties' profiles and flags. idbase is the value
         * the ordering queries, the max helpers and countiddistantmessage rely on; temps is stored
         * as text. Returns the new row id, or -1 on failure.
         */
        public long insertutilisateurmessage(int iddistant, String pseudo, String dateaniv, int genre,String local, String pseudo2,String dateaniv2, int genre2, String local2,String temps, String textmessage, int iddistant2,int vu,int voiremeteur,int voirdesti,int idbase){
            Log.i("BASE INSER", "INSIDE");
            Log.i("BASE INSER", "INSIDE");
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDISTANT, iddistant);

            values.put(COL_PSEUDO, pseudo);

            values.put(COL_DATEANIV, dateaniv);

            values.put(COL_GENRE, genre);

            values.put(COL_LOCAL, local);

            values.put(COL_PSEUDOM2, pseudo2);

            values.put(COL_DATEANIVM2, dateaniv2);

            values.put(COL_GENREM2, genre2);

            values.put(COL_LOCALM2, local2);

            values.put(COL_TEMPS, temps);

            values.put(COL_TEXTMESSAGE, textmessage);

            values.put(COL_IDDISTANTM2, iddistant2);

            values.put(COL_VU, vu);

            values.put(COL_VOIREMETEUR, voiremeteur);

            values.put(COL_VOIRDESTI, voirdesti);

            values.put(COL_IDBASE, idbase);


            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_MESSAGE, null, values);
        }

        /**
         * Adds one event row keyed by iddistantbase with emitter, recipient, time and kind;
         * pseudo, genre, local and dateaniv are written through the event column constants.
         */
        public long insertutilisateurvisite(int iddistantbase, int idemeteur, int idreception, int temps, int evenement, String pseudo, String genre, int local, String dateaniv){
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDISTANTE, iddistantbase);

            values.put(COL_IDEMETEUR, idemeteur);

            values.put(COL_IDRECEPTION, idreception);

            values.put(COL_TEMPS, temps);

            values.put(COL_EVENEMENT, evenement);

            values.put(COL_PSEUDOE, pseudo);

            values.put(COL_LOCAL, local);

            values.put(COL_GENREE, genre);

            values.put(COL_DATEANIVE, dateaniv);


            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_EVENEMENT, null, values);
        }

        /**
         * Records one conversation id in table_messagerie without checking for an existing one;
         * countidmess tells if it is already there and getutilisateurtmessagerie reads the ids
         * back distinct.
         */
        public long insertutilisateurmessagerie(int iddistant){
            Log.i("BASE INSER", "INSIDE");
            Log.i("BASE INSER", "INSIDE");
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDISTANTMESS, iddistant);

            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_MESSAGERIE, null, values);
        }


        /**
         * Lists every chat entry in ascending id order, copying each into a Tuserl.
         */
        public ArrayList<Tuserl> getutilisateurtchat() {
            // COLONNES A SELECTIONNER
            ArrayList<Tuserl> Allimages = new ArrayList<>();
            String[] projection = {
                    COL_ID,
                    COL_IDCDISTANT,
                    COL_IDDISTANT,
                    COL_PSEUDO,
                    COL_IDANDROID,
                    COL_DATEC,
                    COL_LOCAL,
                    COL_TEXTMESSAGE,
                    COL_DATEANIV,
                    COL_GENRE
            };
            // ORDRE DE SELECTION
            String sortOrder =
                    COL_ID + " ASC ";



            Cursor cursor = bdd.query(
                    TABLE_CHAT,   // Nom du tableau
                    projection,            // Colonnes
                    null,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    sortOrder               // ORDRE

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Tuserl timage = new Tuserl();
                    int NUM_COL_ID = cursor.getColumnIndex(COL_ID);
                    int NUM_COL_IDCDISTANT = cursor.getColumnIndex(COL_IDCDISTANT);
                    int NUM_COL_IDDISTANT = cursor.getColumnIndex(COL_IDDISTANT);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDO);
                    int NUM_COL_IDANDROID = cursor.getColumnIndex(COL_IDANDROID);
                    int NUM_COL_DATEC = cursor.getColumnIndex(COL_DATEC);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCAL);
                    int NUM_COL_TEXTMESSAGE = cursor.getColumnIndex(COL_TEXTMESSAGE);
                    int NUM_COL_DATEBIRTH = cursor.getColumnIndex(COL_DATEANIV);
                    int NUM_COL_GENRE = cursor.getColumnIndex(COL_GENRE);

                    timage.setId(cursor.getInt(NUM_COL_ID));
                    timage.setIddistantc(cursor.getInt(NUM_COL_IDCDISTANT));
                    timage.setIddistantu(cursor.getInt(NUM_COL_IDDISTANT));
                    timage.setpseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setidandroid(cursor.getString(NUM_COL_IDANDROID));
                    timage.setladate(cursor.getString(NUM_COL_DATEC));
                    timage.setlocale(cursor.getString(NUM_COL_LOCAL));
                    timage.settextemessage(cursor.getString(NUM_COL_TEXTMESSAGE));
                    timage.setdateaniv(cursor.getString(NUM_COL_DATEBIRTH));
                    timage.setgenre(cursor.getInt(NUM_COL_GENRE));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }

        /**
         * Reads valeur of the option row with this id; the row must exist, otherwise the empty
         * cursor makes getInt throw.
         */
        public int getoptionvaleur(int id) {
            int NOM;
            String countQuery = "select "+ COL_VALEUROP +" from " + TABLE_OPTION+" WHERE "+ COL_ID+" = "+ id;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Writes valeur on the option row with this id; returns 0 when that row does not exist, so
         * nothing is created.
         */
        public int updateoptionvaleur(int id,int valeur){
            ContentValues values = new ContentValues();

            values.put(COL_VALEUROP, valeur);

            return bdd.update(TABLE_OPTION, values, COL_ID + " = "+ id, null);
        }

        /**
         * Reads idtemp of the temp row with this id; a missing row makes the read throw.
         */
        public int gettempvaleur(int id) {
            int NOM;
            String countQuery = "select "+ COL_IDTEMP +" from " + TABLE_TEMP+" WHERE "+ COL_ID+" = "+ id;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM  = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Writes idtemp on the temp row with this id and returns the number of rows changed, 0
         * when missing.
         */
        public int updatetempnvaleur(int id,int idtemp){
            ContentValues values = new ContentValues();

            values.put(COL_IDTEMP, idtemp);

            return bdd.update(TABLE_TEMP, values, COL_ID + " = "+ id, null);
        }

        /**
         * Reads a whole conversation, with the id on either side, oldest idbase first, into Tuserm
         * objects; dateaniv columns are not selected.
         */
        public ArrayList<Tuserm> getutilisateurtmessage(int iddistant) {
            // COLONNES A SELECTIONNER
            ArrayList<Tuserm> Allimages = new ArrayList<>();
            // With iddistant 7 this builds iddistant = 7 OR iddistant2 = 7, so messages sent from
            // either party are included.
            String selection = COL_IDDISTANT + " = " + iddistant +
                    " OR " + COL_IDDISTANTM2+ " = " + iddistant;

            String[] projection = {
                    COL_ID,
                    COL_IDDISTANT,
                    COL_PSEUDO,
                    COL_GENRE,
                    COL_LOCAL,
                    COL_PSEUDOM2,
                    COL_GENREM2,
                    COL_LOCALM2,
                    COL_TEMPS,
                    COL_TEXTMESSAGE,
                    COL_IDDISTANTM2
            };
            // ORDRE DE SELECTION
            String sortOrder =
                    COL_IDBASE + " ASC ";



            Cursor cursor = bdd.query(
                    TABLE_MESSAGE,   // Nom du tableau
                    projection,            // Colonnes
                    selection,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    sortOrder               // ORDRE

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Tuserm timage = new Tuserm();
                    // These lookups use alias constants (id, iddistant, pseudo, genre, local),
                    // which spell the same names as the projection, so every index resolves.
                    int NUM_COL_ID = cursor.getColumnIndex(COL_IDE);
                    int NUM_COL_IDDISTANT = cursor.getColumnIndex(COL_IDDISTANTM);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDOO);
                    int NUM_COL_GENRE = cursor.getColumnIndex(COL_GENREO);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCALM);
                    int NUM_COL_PSEUDO2 = cursor.getColumnIndex(COL_PSEUDOM2);
                    int NUM_COL_GENREM2 = cursor.getColumnIndex(COL_GENREM2);
                    int NUM_COL_LOCALM2 = cursor.getColumnIndex(COL_LOCALM2);
                    int NUM_COL_TEMPS = cursor.getColumnIndex(COL_TEMPS);
                    int NUM_COL_TEXTMESSAGEM = cursor.getColumnIndex(COL_TEXTMESSAGE);
                    int NUM_COL_IDDISTANTM2 = cursor.getColumnIndex(COL_IDDISTANTM2);


                    timage.setId(cursor.getInt(NUM_COL_ID));
                    timage.setIddistant(cursor.getInt(NUM_COL_IDDISTANT));
                    timage.setpseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setGenre(cursor.getInt(NUM_COL_GENRE));
                    timage.setlocale(cursor.getString(NUM_COL_LOCAL));
                    timage.setpseudo2(cursor.getString(NUM_COL_PSEUDO2));
                    timage.setGenre2(cursor.getInt(NUM_COL_GENREM2));
                    timage.setlocale2(cursor.getString(NUM_COL_LOCALM2));
                    // temps is copied into the object's date field as text.
                    timage.setladate(cursor.getString(NUM_COL_TEMPS));
                    timage.settextemessage(cursor.getString(NUM_COL_TEXTMESSAGEM));
                    timage.setIddistant2(cursor.getInt(NUM_COL_IDDISTANTM2));

                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }



        /**
         * Returns each distinct combination of pseudo, iddistant and iddistant2 found in
         * table_message, across the whole table.
         */
        public ArrayList<Tuserm> getutilisateurtmessagerietest(int iddistant) {
            // COLONNES A SELECTIONNER
            ArrayList<Tuserm> Allimages = new ArrayList<>();
            String[] projection = {

                    COL_PSEUDO, COL_IDDISTANT, COL_IDDISTANTM2


            };



            // The leading true makes the query SELECT DISTINCT; the remaining nulls mean no
            // filter, grouping, having, ordering or limit.
            Cursor cursor = bdd.query(true,
                    TABLE_MESSAGE,   // Nom du tableau
                    projection,            // Colonnes
                    null,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,   null, null                  // Ne pas grouper

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Tuserm timage = new Tuserm();

                    int NUM_COL_IDDISTANTM = cursor.getColumnIndex(COL_IDDISTANTM);
                    int NUM_COL_PSEUDO = cursor.getColumnIndex(COL_PSEUDOO);
                    int NUM_COL_IDDISTANTM2 = cursor.getColumnIndex(COL_IDDISTANTM2);


                    timage.setIddistant(cursor.getInt(NUM_COL_IDDISTANTM));
                    timage.setpseudo(cursor.getString(NUM_COL_PSEUDO));
                    timage.setIddistant2(cursor.getInt(NUM_COL_IDDISTANTM2));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }



        /**
         * Returns the distinct conversation ids kept in table_messagerie, one Tusermm per id.
         */
        public ArrayList<Tusermm> getutilisateurtmessagerie() {
            // COLONNES A SELECTIONNER
            ArrayList<Tusermm> Allimages = new ArrayList<>();

            String[] projection = {

                    COL_IDDISTANTMESS


            };


            // DISTINCT collapses repeated ids left by repeated insertutilisateurmessagerie calls.
            Cursor cursor = bdd.query(true,
                    TABLE_MESSAGERIE,   // Nom du tableau
                    projection,            // Colonnes
                    null,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,   null, null                  // Ne pas grouper

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Tusermm timage = new Tusermm();
                    int NUM_COL_IDDISTANT = cursor.getColumnIndex(COL_IDDISTANTMESS);

                    timage.setIddistant(cursor.getInt(NUM_COL_IDDISTANT));

                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }

        /**
         * Deletes geoloc rows whose id compares greater than '0' and returns how many were
         * deleted; removegeoloc2 runs the same delete.
         */
        public int removegeoloc() {
            return bdd.delete(TABLE_GEOLOC, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_love.
         */
        public int removelove() {
            return bdd.delete(TABLE_LOVE, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_online.
         */
        public int removeonline() {
            return bdd.delete(TABLE_ONLINE, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_message.
         */
        public int removemessage() {
            return bdd.delete(TABLE_MESSAGE, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_signaler.
         */
        public int removesignaler() {
            return bdd.delete(TABLE_SIGNALER, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_bloque.
         */
        public int removebloquer() {
            return bdd.delete(TABLE_BLOQUE, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_messagerie.
         */
        public int removemessagerie() {
            return bdd.delete(TABLE_MESSAGERIE, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_evenement.
         */
        public int removeevenement() {
            return bdd.delete(TABLE_EVENEMENT, COL_ID + " > '0'", null);
        }

        /**
         * Same bulk delete on table_user, which also removes the connected row that many methods
         * rely on.
         */
        public int removeuser() {
            return bdd.delete(TABLE_USER, COL_ID + " > '0'", null);
        }

        /**
         * Counts block records for the exact pair; non-zero means idplaignant has already blocked
         * idfautif.
         */
        public int countbloque(int idplaignant,int idfautif) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_BLOQUE+" WHERE "+ COL_IDFAUTIF+" = "+ idfautif + " and "+ COL_IDPLAIGNANT+" = "+ idplaignant;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts report records for the exact pair, the check that matches insersignaler.
         */
        public int countsignaler(int idplaignant,int idfautif) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_SIGNALER+" WHERE "+ COL_IDFAUTIF+" = "+ idfautif + " and "+ COL_IDPLAIGNANT+" = "+ idplaignant;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts every report filed by idplaignant, whoever it targets.
         */
        public int countsignalerd(int idplaignant) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_SIGNALER+" WHERE "+ COL_IDPLAIGNANT+" = "+ idplaignant;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts every block filed by idplaignant.
         */
        public int countbloqued(int idplaignant) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_BLOQUE+" WHERE "+ COL_IDPLAIGNANT+" = "+ idplaignant;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts table_messagerie rows for this conversation id; 0 means it has not been recorded
         * yet.
         */
        public int countidmess(int iddistant) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_MESSAGERIE+" WHERE "+ COL_IDDISTANTMESS+" = "+ iddistant;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Records that idplaignant blocked idfautif at temps; it logs twice and adds a row even if
         * the pair exists, which countbloque detects.
         */
        public long insertbloque(int idplaignant, int idfautif, int temps){
            Log.i("BASE INSER", "INSIDE");
            Log.i("BASE INSER", "INSIDE");
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDPLAIGNANT, idplaignant);

            values.put(COL_IDFAUTIF, idfautif);

            values.put(COL_TEMPS, temps);

            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_BLOQUE, null, values);
        }

        /**
         * Records a report of idfautif by idplaignant at temps; countsignaler finds existing pairs
         * and countsignal counts older ones.
         */
        public long insersignaler(int idplaignant, int idfautif, int temps){
            Log.i("BASE INSER", "INSIDE");
            Log.i("BASE INSER", "INSIDE");
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDPLAIGNANT, idplaignant);

            values.put(COL_IDFAUTIF, idfautif);

            values.put(COL_TEMPS, temps);

            //on insère l'objet dans la BDD via le ContentValues
            return bdd.insert(TABLE_SIGNALER, null, values);
        }


        /**
         * Deletes table_online rows for this iddistant and returns how many went.
         */
        public int supprimeb(int iddistant) {
            return bdd.delete(TABLE_ONLINE, COL_IDDISTANT + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes table_geoloc rows for this iddistant.
         */
        public int supprimeb2(int iddistant) {
            return bdd.delete(TABLE_GEOLOC, COL_IDDISTANT + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes table_love rows for this iddistant.
         */
        public int supprimeb3(int iddistant) {
            return bdd.delete(TABLE_LOVE, COL_IDDISTANT + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes chat entries sent by this iddistant; supprimeb44 deletes by chat id instead.
         */
        public int supprimeb4(int iddistant) {
            return bdd.delete(TABLE_CHAT, COL_IDDISTANT + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes the chat entry with this idcdistant.
         */
        public int supprimeb44(int idcdistant) {
            return bdd.delete(TABLE_CHAT, COL_IDCDISTANT + " = '"+ idcdistant+"'", null);

        }

        /**
         * Deletes the conversation id from table_messagerie; supprimemessagerie runs the same
         * delete.
         */
        public int supprimeb5(int iddistant) {
            return bdd.delete(TABLE_MESSAGERIE, COL_IDDISTANTMESS + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes every message where the id is on either side, the same scope the conversation
         * readers use.
         */
        public int supprimeb6(int iddistant) {
            return bdd.delete(TABLE_MESSAGE, COL_IDDISTANTM + " = '"+ iddistant+"' or "+COL_IDDISTANTM2 + " = '"+ iddistant+"'", null);

        }

        /**
         * Lists one recipient's events with evenement 1, most recent temps first, each copied into
         * a Tuserv.
         */
        public ArrayList<Tuserv> getutilisateurtvisite(int idreception) {
            ArrayList<Tuserv> Allimages = new ArrayList<>();
            String[] projection = {
                    COL_ID,
                    COL_IDDISTANTE,
                    COL_IDEMETEUR,
                    COL_IDRECEPTION,
                    COL_TEMPS,
                    COL_EVENEMENT,
                    COL_PSEUDOE,
                    COL_DATEANIVE,
                    COL_GENREE,
                    COL_LOCALG
            };
            // With idreception 42 this reads idreception = 42 and evenement = 1, the filter also
            // used by countiddistantvisiteneutre.
            String selection = COL_IDRECEPTION + " = " + idreception + " and "+ COL_EVENEMENT + " =  1";



            // ORDRE DE SELECTION
            String sortOrder =
                    COL_TEMPS + " DESC";

            // Nine-argument form: true asks for DISTINCT rows, then selection, no arguments,
            // grouping or having, the sort order, and no limit.
            Cursor cursor = bdd.query(true,
                    TABLE_EVENEMENT,   // Nom du tableau
                    projection,            // Colonnes
                    selection,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,         // Ne pas grouper
                    sortOrder,                  // ORDRE
                    null              // LIMITE

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Tuserv timage = new Tuserv();
                    // Each index is resolved inline by name; every name is in the projection.
                    timage.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                    timage.setIddistantbase(cursor.getInt(cursor.getColumnIndex(COL_IDDISTANTE)));
                    timage.setidemeteur(cursor.getInt(cursor.getColumnIndex(COL_IDEMETEUR)));
                    timage.setidreception(cursor.getInt(cursor.getColumnIndex(COL_IDRECEPTION)));
                    timage.settemps(cursor.getInt(cursor.getColumnIndex(COL_TEMPS)));
                    timage.setevenement(cursor.getInt(cursor.getColumnIndex(COL_EVENEMENT)));
                    timage.setpseudo(cursor.getString(cursor.getColumnIndex(COL_PSEUDOE)));
                    timage.setdateaniv(cursor.getString(cursor.getColumnIndex(COL_DATEANIVE)));
                    timage.setgenre(cursor.getInt(cursor.getColumnIndex(COL_GENREE)));
                    timage.setlocal(cursor.getString(cursor.getColumnIndex(COL_LOCALG)));
                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }
            cursor.close();
            return Allimages;

        }

        /**
         * Refreshes temps and pseudo on every event row with this iddistantbase and returns how
         * many were changed.
         */
        public int updateutilisateurvisite(int iddistantbase,int temps,String pseudo) {
            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_TEMPS, temps);

            values.put(COL_PSEUDOE, pseudo);


            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_EVENEMENT, values, COL_IDDISTANTE + " = " + "\"" + iddistantbase + "\"", null);
        }

        /**
         * Deletes the conversation id from table_messagerie.
         */
        public int supprimemessagerie(int iddistant) {
            return bdd.delete(TABLE_MESSAGERIE, COL_IDDISTANTMESS + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes messages where the id is the first party only.
         */
        public int supprimemessages(int iddistant) {
            return bdd.delete(TABLE_MESSAGE, COL_IDDISTANTM + " = '"+ iddistant+"'", null);

        }

        /**
         * Deletes messages where the id is the second party only; with supprimemessages it covers
         * both sides like supprimeb6.
         */
        public int supprimemessages2(int iddistant2) {
            return bdd.delete(TABLE_MESSAGE, COL_IDDISTANTM2 + " = '"+ iddistant2+"'", null);

        }

        /**
         * Deletes every event emitted by this id, whatever its kind.
         */
        public int supprimevisite(int idemeteur) {
            return bdd.delete(TABLE_EVENEMENT, COL_IDEMETEUR + " = '"+ idemeteur+"'", null);

        }

        /**
         * Deletes every event received by this id, whatever its kind.
         */
        public int supprimevisite2(int idreception) {
            return bdd.delete(TABLE_EVENEMENT, COL_IDRECEPTION + " = '"+ idreception+"'", null);

        }

        /**
         * Counts reports against idfautif strictly older than temps: with temps 500 a report at
         * 499 counts and one at 500 does not.
         */
        public int countsignal(int idfautif,int temps) {
            int NOM = 0;
            String countQuery = "select count(" + COL_ID+")"+ " from " + TABLE_SIGNALER+" WHERE "+ COL_IDFAUTIF+" = "+ idfautif + " and "+COL_TEMPS+" < "+temps;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Counts user rows whose id is 1; updateutilisateur2 is the method that writes id 1.
         */
        public int countiduser() {
            int NOM = 0;
            String countQuery = "select count("+COL_ID+")"+" from "+TABLE_USER+" WHERE "+COL_ID+" = "+1;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * Same count as countmail: rows with this email, bound as an argument.
         */
        public int countiduseremail(String email) {
            int NOM = 0;
            String countQuery = "select "+ "count(" + COL_ID + ")"+" from " + TABLE_USER + " WHERE "+ COL_EMAIL+" = ?";
            Cursor cursor = bdd.rawQuery(countQuery, new String[]{String.valueOf(email)});
            cursor.moveToFirst();
            NOM = cursor.getInt(0);

            cursor.close();
            return NOM;
        }

        /**
         * Rewrites the account fields on the row found by email, including email itself with the
         * same value, and returns the number of rows changed.
         */
        public int updateutilisateur(String iddevice,String email,String passwd, int connecte, String local, String idandroid) {


            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_IDDEVICE, iddevice);

            values.put(COL_EMAIL, email);

            values.put(COL_PASSWD, passwd);

            values.put(COL_CONNECTE, connecte);

            values.put(COL_LOCAL, local);

            values.put(COL_IDANDROID, idandroid);



            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_USER, values, COL_EMAIL + " = ?", new String[]{String.valueOf(email)});
        }


        /**
         * Sets id to 1 on the row with this email, which is what countiduser tests afterwards.
         */
        public int updateutilisateur2(String email) {


            //Création d'un ContentValues (fonctionne comme une HashMap)
            ContentValues values = new ContentValues();

            values.put(COL_ID, 1);

            //on met à jour l'objet dans la BDD via le ContentValues
            return bdd.update(TABLE_USER, values, COL_EMAIL + " = ?", new String[]{String.valueOf(email)});
        }

        /**
         * Deletes only this recipient's events with evenement 1, the same set
         * getutilisateurtvisite lists.
         */
        public int supprimevisite3(int idreception) {
            return bdd.delete(TABLE_EVENEMENT, COL_IDRECEPTION + " = '"+ idreception+"' and "+COL_EVENEMENT+" = '1' ", null);

        }

        /**
         * Same delete as removegeoloc.
         */
        public int removegeoloc2() {
            return bdd.delete(TABLE_GEOLOC, COL_ID + " > '0'", null);
        }

        //***********************************************carrousell**********************************************

        public long insertcarousel(int idutil,String nom,String description, int age, String locale,int genre) {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            // Values are keyed by the carousel column constants: location goes into locale and
            // genre into genre through COL_GENREG.
            values.put(COL_IDUTILw, idutil);
            values.put(COL_NOMw, nom);
            values.put( COL_DESCRIw, description);
            values.put( COL_AGEw, age);
            values.put( COL_LOCALLLw, locale);
            values.put(COL_GENREG, genre);

            return bdd.insert(TABLE_CAR, null, values);

        }

        /**
         * Empties the carousel by the same id > '0' delete used for the other tables; returns the
         * number removed.
         */
        public int removecarouselle() {
            return bdd.delete(TABLE_CAR, COL_ID + " > '0'", null);
        }


        /**
         * Lists carousel entries ordered by idutil ascending, each copied into a Tuserc.
         */
        public ArrayList<Tuserc> getutilisateurcar() {
            // COLONNES A SELECTIONNER
            ArrayList<Tuserc> Allimages = new ArrayList<>();

            String[] projection = {
                    COL_IDCARw,
                    COL_IDUTILw,
                    COL_NOMw,
                    COL_DESCRIw,
                    COL_AGEw,
                    COL_LOCALLLw,
                    COL_GENREG
            };
            // ORDRE DE SELECTION
            String sortOrder =
                    COL_IDUTILw + " ASC ";



            Cursor cursor = bdd.query(
                    TABLE_CAR,   // Nom du tableau
                    projection,            // Colonnes
                    null,              // Colonne de filtrage
                    null,            // Valeurs de filtrage
                    null,                     // Ne pas grouper
                    null,                     // Ne pas grouper
                    sortOrder               // ORDRE

            );


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    Tuserc timage = new Tuserc();
                    // Indexes come from the same constants used in the projection, including
                    // COL_LOCALLLw for locale.
                    int NUM_COL_IDCAR = cursor.getColumnIndex(COL_IDCARw);
                    int NUM_COL_IDUTIL = cursor.getColumnIndex(COL_IDUTILw);
                    int NUM_COL_NOM = cursor.getColumnIndex(COL_NOMw);
                    int NUM_COL_DESCRI = cursor.getColumnIndex(COL_DESCRIw);
                    int NUM_COL_AGE = cursor.getColumnIndex(COL_AGEw);
                    int NUM_COL_LOCAL = cursor.getColumnIndex(COL_LOCALLLw);
                    int NUM_COL_GENREG = cursor.getColumnIndex(COL_GENREG);

                    timage.setId(cursor.getInt(NUM_COL_IDCAR));
                    timage.setIdutil(cursor.getInt(NUM_COL_IDUTIL));
                    timage.setnom(cursor.getString(NUM_COL_NOM));
                    timage.setDescri(cursor.getString(NUM_COL_DESCRI));
                    timage.setage(cursor.getInt(NUM_COL_AGE));
                    timage.setlocale(cursor.getString(NUM_COL_LOCAL));
                    timage.setgenre(cursor.getInt(NUM_COL_GENREG));


                    Allimages.add(timage);


                } while (cursor.moveToNext());
            }

            cursor.close();



            return Allimages;
        }

        /**
         * count(id) counts carousel rows whose id is not NULL.
         */
        public int countidcarousel() {
            int NOM = 0;
            String countQuery = "select count("+COL_IDCARw+")"+" from "+TABLE_CAR;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

        /**
         * count(idutil) skips rows whose idutil is NULL, so this can be lower than
         * countidcarousel.
         */
        public int countidcarousel2() {
            int NOM = 0;
            String countQuery = "select count("+COL_IDUTILw+")"+" from "+TABLE_CAR;
            Cursor cursor = bdd.rawQuery(countQuery, null);
            cursor.moveToFirst();
            NOM = cursor.getInt(0);
            cursor.close();
            return NOM;
        }

    }
