/*
 * Builds and seeds the app's local SQLite schema through Android's SQLiteOpenHelper. Table names,
 * column names and zero-based column positions are held as string and int constants, and the
 * CREATE TABLE strings are put together from them when the class loads. The first time the helper
 * opens a file that has no schema yet, onCreate runs all thirteen statements and then writes fixed
 * starting rows into table_option and table_temp. The private NUM_COL positions describe the
 * column order of these statements, so reordering columns in a statement means updating the
 * matching positions too.
 */
package amour.com.max.rencontres;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper calls onCreate only for a file that has no schema yet, and onUpgrade when the
 * stored version is lower than the version given to the constructor.
 */
public class MaBaseSQLite extends SQLiteOpenHelper {
	
	/**
	 * Static, so all instances share one Resources reference: each constructor call replaces it,
	 * and it stays null until the first instance is built.
	 */
	static Resources res;
	/**
	 * Table names; each one is used in exactly one CREATE statement below, which makes thirteen
	 * tables in all.
	 */
	private static final String TABLE_ONLINE="table_online";
	private static final String TABLE_CHAT="table_chat";
	private static final String TABLE_USER="table_user";
	private static final String TABLE_MESSAGE="table_message";
	private static final String TABLE_BLOQUE="table_bloque";
	private static final String TABLE_SIGNALER="table_signaler";
	private static final String TABLE_MESSAGERIE="table_messagerie";
	private static final String TABLE_OPTION="table_option";
	private static final String TABLE_GEOLOC="table_geoloc";
	private static final String TABLE_LOVE="table_love";
	private static final String TABLE_EVENEMENT="table_evenement";
	private static final String TABLE_TEMP="table_temp";
	private static final String TABLE_CAR="table_car";
	
    /**
     * Constants come in pairs: the String is the SQL column name and the int is that column's
     * zero-based position in a table's CREATE statement. Many strings repeat under different
     * suffixes (COL_PSEUDO, COL_PSEUDOO and COL_PSEUDOG all hold "pseudo"), and SQL sees only the
     * string, so a suffix does not tie a constant to one table. For table_user the positions
     * follow CREATE_BDD: id 0, iddevice 1, email 2, passwd 3, connecte 4, and so on up to
     * description 15.
     */
    private static final String COL_ID="id";
    private static final int NUM_COL_ID=0;
    private static final String COL_PSEUDO="pseudo";
    /**
     * pseudo is the eleventh column of table_user, after id, iddevice, email, passwd, connecte,
     * local, idandroid, photo, dateaniv and genre, so its position is 10.
     */
    private static final int NUM_COL_PSEUDO=10;
    private static final String COL_DATEANIV="dateaniv";
    private static final int NUM_COL_DATEANIV=8;
    private static final String COL_GENRE="genre";
    private static final int NUM_COL_GENRE=9;
    private static final String COL_LOCAL="local";
    private static final int NUM_COL_LOCAL=5;
    private static final String COL_CONNECTE="connecte";
    private static final int NUM_COL_CONNECTE=4;
    private static final String COL_IDANDROID="idandroid";
    private static final int NUM_COL_IDANDROID=6;
    private static final String COL_PASSWD="passwd";
    private static final int NUM_COL_PASSWD=3;
    private static final String COL_IDDISTANT="iddistant";
    private static final int NUM_COL_IDDISTANT=1;
    private static final String COL_EMAIL="email";
    private static final int NUM_COL_EMAIL=2;
    private static final String COL_IDCDISTANT="idcdistant";
    /**
     * In table_chat, idcdistant comes right after id, so its position is 1; the chat positions go
     * on with pseudo 3 (NUM_COL_CPSEUDOO), idandroid 4, date 5, local 6 and textmessage 7.
     */
    private static final int NUM_COL_IDCDISTANT=1;
    private static final String COL_IDANDROIDC="idandroid";
    private static final int NUM_COL_IDANDROIDC=4;
    private static final String COL_PSEUDOO="pseudo";
    private static final int NUM_COL_PSEUDOO=3;
    private static final String COL_GENREO="genre";
    private static final int NUM_COL_GENREO=4;
    private static final String COL_LOCALO="local";
    private static final int NUM_COL_LOCALO=5;
    private static final String COL_DATEANIVO="dateaniv";
    private static final int NUM_COL_DATEANIVO=3;
    private static final String COL_PHOTO="photo";
    private static final int NUM_COL_PHOTO=7;
    private static final String COL_PSEUDOG="pseudo";
    private static final int NUM_COL_PSEUDOG=2;
    private static final String COL_GENREG="genre";
    private static final int NUM_COL_GENREG=4;
    private static final String COL_LOCALG="local";
    private static final int NUM_COL_LOCALG=5;
    private static final String COL_DATEANIVG="dateaniv";
    private static final int NUM_COL_DATEANIVG=3;
    /**
     * In CREATE_BDGEOLOC, latitude and longitude come after id, iddistant, pseudo, dateaniv,
     * genre, local and temps, which gives positions 7 and 8.
     */
    private static final String COL_LATITUDEG="latitude";
    private static final int NUM_COL_LATITUDEG=7;
    private static final String COL_LONGITUDEG="longitude";
    private static final int NUM_COL_LONGITUDEG=8;
    private static final String COL_IDDEVICE="iddevice";
    private static final int NUM_COL_IDDEVICE=1;
    private static final String COL_MONIDDISTANT="moniddistant";
    private static final int NUM_COL_MONIDDISTANT=13;
    private static final String COL_IDDISTANTG="iddistant";
    private static final int NUM_COL_IDDISTANTG=1;
    private static final String COL_PSEUDOL="pseudo";
    private static final int NUM_COL_PSEUDOL=2;
    private static final String COL_GENREL="genre";
    private static final int NUM_COL_GENREL=4;
    private static final String COL_LOCALL="local";
    private static final int NUM_COL_LOCALL=5;
    private static final String COL_DATEANIVL="dateaniv";
    private static final int NUM_COL_DATEANIVL=3;
    private static final String COL_TEMPS="temps";
    private static final int NUM_COL_TEMPS=6;
    private static final String COL_TEMPSBB="temps";
    private static final int NUM_COL_TEMPSBB=4;
    private static final String COL_IDDISTANTL="iddistant";
    private static final int NUM_COL_IDDISTANTL=1;
    private static final int NUM_COL_TEMPSL=6;
    private static final String COL_TEXTLOVE="textlove";
    private static final int NUM_COL_TEXTLOVE=7;
    private static final String COL_IDTP="id";
    private static final int NUM_COL_IDTP=0;
    private static final String COL_VALEUROP="valeur";
    private static final int NUM_COL_VALEUROP=2;
    private static final String COL_IDE="id";
    private static final String COL_IDDISTANTE="iddistantbase";
    private static final String COL_IDEMETEUR="idemeteur";
    private static final String COL_EVENEMENT="evenement";
    /**
     * In table_evenement, evenement sits at 5, after id, iddistantbase, idemeteur, idreception and
     * temps; pseudo, dateaniv, genre and local follow at 6 to 9.
     */
    private static final int NUM_COL_EVENEMENT=5;
    private static final String COL_TEMPSE="temps";
    private static final int NUM_COL_TEMPSE=4;
    private static final String COL_IDS="id";
    private static final int NUM_COL_IDS=0;
    private static final String COL_IDPLAIGNANTS="idplaignant";
    private static final int NUM_COL_IDPLAIGNANTS=2;
    private static final String COL_IDFAUTIFS="idfautif";
    private static final int NUM_COL_IDFAUTIFS=3;
    private static final String COL_DESCRIPTIONOP="description";
    private static final int NUM_COL_DESCRIPTIONOP=1;
    private static final int NUM_COL_IDDISTANTE=1;
    private static final int NUM_COL_IDEMETEUR=2;
    private static final int NUM_COL_PSEUDOE=6;
    private static final int NUM_COL_DATEANIVE=7;
    private static final int NUM_COL_GENREE=8;
    private static final int NUM_COL_LOCALE=9;
    private static final String COL_IDMESS="id";
    private static final String COL_IDDISTANTMESS="iddistant";
    private static final int NUM_COL_LOCALLL=5;
    private static final int NUM_COL_TEMPSLM=6;
    private static final String COL_TEXTMESSAGE="textmessage";
    private static final int NUM_COL_TEXTMESSAGE=7;
    private static final String COL_PSEUDOM2="pseudo2";
    private static final int NUM_COL_PSEUDOM2=2;
    private static final String COL_DATEANIVM2="dateaniv2";
    private static final int NUM_COL_DATEANIVM2=3;
    private static final String COL_GENREM2="genre2";
    private static final int NUM_COL_GENREM2=4;
    private static final String COL_LOCALM2="local2";
    private static final int NUM_COL_LOCALM2=5;
    private static final String COL_VOIREMETEUR="voiremeteur";
    private static final int NUM_COL_VOIREMETEUR=10;
    private static final String COL_VOIRDESTI="voirdesti";
    private static final String COL_IDDISTANTM2="iddistant2";
    private static final int NUM_COL_IDDISTANTM2=8;
    private static final String COL_IDRECEPTION="idreception";
    private static final String COL_IDTEMP="idtemp";
    private static final int NUM_COL_IDTEMP=1;
    private static final String COL_VU="vu";
    private static final int NUM_COL_VU=9;
    private static final String COL_IDFAUTIF="idfautif";
    private static final int NUM_COL_IDFAUTIF=3;
    private static final String COL_IDPLAIGNANT="idplaignant";
    private static final int NUM_COL_IDPLAIGNANT=2;
    private static final String COL_IDG="id";
    private static final String COL_IDL="id";
    private static final String COL_IDM="id";
    private static final String COL_TEMPSM="temps";
    private static final int NUM_COL_TEMPSB=6;
    private static final String COL_TEMPSG="temps";
    private static final String COL_TEMPSL="temps";
    private static final String COL_TEMPSS="temps";
    private static final String COL_DATEC="date";
    private static final int NUM_COL_DATEC=5;
    private static final String COL_CPSEUDOO="pseudo";
    private static final int NUM_COL_CPSEUDOO=3;
    private static final String COL_IDC="id";
    private static final String COL_IDDISTANTB="iddistantbase";
    private static final String COL_IDBASE="idbase";
    private static final int NUM_COL_IDBASE=11;
    private static final String COL_LATITUDE="latitude";
    private static final int NUM_COL_LATITUDE=11;
    private static final String COL_LONGITUDE="longitude";
    private static final int NUM_COL_LONGITUDE=12;
    private static final String COL_MARECHERCHE="recherche";
    private static final int NUM_COL_MARECHERCHE=14;
    private static final String COL_IDUDISTANT="iddistant";
    private static final int NUM_COL_IDUDISTANT=2;
    private static final String COL_MADESCRIPTION="description";
    private static final int NUM_COL_MADESCRIPTION=15;
    /**
     * The positions of the table_car constants follow CREATE_BDCAR: idutil 1, nom 2, description
     * 3, age 4 and genre 6, with locale at 5.
     */
    private static final String COL_IDUTILw="idutil";
    private static final String COL_NOMw="nom";
    private static final int NUM_COL_NOM=2;
    private static final String COL_DESCRIw="description";
    private static final int NUM_COL_DESCRI=3;
    private static final String COL_AGEw="age";
    private static final int NUM_COL_AGE=4;
    private static final String COL_LOCALLLw="locale";
    private static final int NUM_COL_LOCALC=6;
    private static final String COL_GENRELLw="genre";
    private static final int NUM_COL_GENRELL=6;
    private static final String COL_IDCARw="id";
    private static final int NUM_COL_IDCAR=0;
    private static final String COL_DATEANIVE="dateaniv";
    private static final int NUM_COL__DATEANIVT=7;
    private static final String COL_DATEANIVT="dateaniv";
    private static final String COL_DATEANIVM="dateaniv";
    private static final int NUM_COL_DATEANIVM=3;
    private static final String COL_GENREE="genre";
    private static final String COL_GENREM="genre";
    private static final int NUM_COL_GENREM=4;
    private static final String COL_GENRET="genre";
    private static final int NUM_COL_GENRET=7;
    private static final String COL_IDB="id";
    private static final int NUM_COL_IDB=0;
    private static final int NUM_COL_IDC=0;
    private static final int NUM_COL_IDDISTANTB=1;
    private static final String COL_IDDISTANTM="iddistant";
    private static final int NUM_COL_IDDISTANTM=1;
    private static final int NUM_COL_IDDISTANTMESS=1;
    private static final String COL_IDDISTANTS="iddistantbase";
    private static final int NUM_COL_IDDISTANTS=1;
    private static final int NUM_COL_IDE=0;
    private static final int NUM_COL_IDG=0;
    private static final int NUM_COL_IDL=0;
    private static final int NUM_COL_IDM=0;
    private static final int NUM_COL_IDMESS=0;
    private static final String COL_IDO="id";
    private static final int NUM_COL_IDO=0;
    private static final String COL_IDOP="id";
    private static final int NUM_COL_IDOP=0;
    private static final int NUM_COL_IDRECEPTION=3;
    private static final int NUM_COL_IDUTIL=1;
    private static final String COL_LOCALC="local";
    private static final String COL_LOCALE="local";
    private static final String COL_LOCALM="local";
    private static final int NUM_COL_LOCALM=5;
    private static final String COL_PSEUDOE="pseudo";
    private static final String COL_PSEUDOM="pseudo";
    private static final int NUM_COL_PSEUDOM=2;
    private static final int NUM_COL_TEMPSS=4;
    private static final String COL_TEXTMESSAGEM="textmessage";
    private static final int NUM_COL_TEXTMESSAGEM=7;
    private static final int NUM_COL_VOIRDEST=10;
    /**
     * table_user. Every column except the key has DEFAULT 0, so an insert that sets only some
     * columns puts 0 in the rest rather than NULL, TEXT columns such as email and pseudo included.
     * AUTOINCREMENT stops SQLite from handing out an id again after its row is deleted.
     */
    private static final String CREATE_BDD="CREATE TABLE "
    +TABLE_USER+" ("
    +COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDEVICE+" TEXT DEFAULT 0, "
    +COL_EMAIL+" TEXT DEFAULT 0,"//MAIL
    +COL_PASSWD+" TEXT DEFAULT 0,"//MOTDEPASSE
    +COL_CONNECTE+" INTEGER DEFAULT 0,"//ETAT CONNECTE
    +COL_LOCAL+" TEXT DEFAULT 0,"
    +COL_IDANDROID+" TEXT DEFAULT 0,"
    +COL_PHOTO+" INTEGER DEFAULT 0,"//PRESENCE PHOTO
    +COL_DATEANIV+" TEXT DEFAULT 0,"
    +COL_GENRE+" INTEGER DEFAULT 0,"
    +COL_PSEUDO+" TEXT DEFAULT 0,"
    +COL_LATITUDE+" FLOAT DEFAULT 0,"
    +COL_LONGITUDE+" FLOAT DEFAULT 0,"
    +COL_MONIDDISTANT+" INTEGER DEFAULT 0,"
    +COL_MARECHERCHE+" INTEGER DEFAULT 0,"
    +COL_MADESCRIPTION+" TEXT DEFAULT 0"
    +");";
            
    /**
     * temps is INTEGER here, while table_message declares the same COL_TEMPS column as TEXT, so
     * the shared constant fixes only the name and not the type.
     */
    private static final String CREATE_BDONLINE="CREATE TABLE "
    +TABLE_ONLINE+" ("
    +COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANT+" INTEGER DEFAULT 0,"
    +COL_PSEUDOO+" TEXT DEFAULT 0,"
    +COL_DATEANIVO+" TEXT DEFAULT 0,"
    +COL_GENREO+" INTEGER DEFAULT 0,"
    +COL_LOCALO+" TEXT DEFAULT 0,"
    +COL_TEMPS+" INTEGER DEFAULT 0"
    +");";
    
    private static final String CREATE_BDCAR="CREATE TABLE "
    +TABLE_CAR+"("
    +COL_IDCARw+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDUTILw+" INTEGER DEFAULT 0, "
    +COL_NOMw+" TEXT DEFAULT 0, "
    +COL_DESCRIw+" TEXT DEFAULT 0, "
    +COL_AGEw+" INTEGER DEFAULT 0, "
    +COL_LOCALLLw+" TEXT DEFAULT 0, "
    +COL_GENRELLw+" INTEGER DEFAULT 0"
    +");";
    
    /**
     * table_chat uses constants named for other tables (COL_PSEUDOE, COL_LOCALE, COL_TEXTMESSAGEM,
     * COL_DATEANIVG, COL_GENREG); changing the string of any of them also renames that column in
     * table_evenement, table_message or table_geoloc.
     */
    private static final String CREATE_BDTCHAT="CREATE TABLE "
    +TABLE_CHAT+" ("
    +COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDCDISTANT+" INTEGER DEFAULT 0,"
    +COL_IDDISTANT+" INTEGER DEFAULT 0,"
    +COL_PSEUDOE+" TEXT DEFAULT 0,"
    +COL_IDANDROIDC+" TEXT DEFAULT 0,"
    +COL_DATEC+" TEXT DEFAULT 0,"
    +COL_LOCALE+" TEXT DEFAULT 0,"
    +COL_TEXTMESSAGEM+" TEXT DEFAULT 0,"
    +COL_DATEANIVG+" TEXT DEFAULT 0,"
    +COL_GENREG+" INTEGER DEFAULT 0"
    +");";
    
    /**
     * table_bloque and table_signaler have the same five-column layout and both use COL_TEMPSS for
     * temps, so a change to that constant changes both tables.
     */
    private static final String CREATE_BDBLOQUE="CREATE TABLE "
    +TABLE_BLOQUE+" ("
    +COL_IDB+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANTB+" INTEGER DEFAULT 0,"
    +COL_IDPLAIGNANT+" INTEGER DEFAULT 0,"
    +COL_IDFAUTIF+" INTEGER DEFAULT 0,"
    +COL_TEMPSS+" INTEGER DEFAULT 0"
    +");";
       
    private static final String CREATE_BDSIGNALER="CREATE TABLE "
    +TABLE_SIGNALER+" ("
    +COL_IDS+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANTS+" INTEGER DEFAULT 0,"
    +COL_IDPLAIGNANTS+" INTEGER DEFAULT 0,"
    +COL_IDFAUTIFS+" INTEGER DEFAULT 0,"
    +COL_TEMPSS+" INTEGER DEFAULT 0"
    +");";
    
    /**
     * table_messagerie holds only its autoincrement key and an iddistant number.
     */
    private static final String CREATE_BDMESS="CREATE TABLE "
    +TABLE_MESSAGERIE+" ("
    +COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANT+" INTEGER DEFAULT 0"
    +");";
    
    private static final String CREATE_BDGEOLOC="CREATE TABLE "
    +TABLE_GEOLOC+" ("
    +COL_IDG+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANTG+" INTEGER DEFAULT 0,"
    +COL_PSEUDOG+" TEXT DEFAULT 0,"
    +COL_DATEANIVG+" TEXT DEFAULT 0,"
    +COL_GENREG+" INTEGER DEFAULT 0,"
    +COL_LOCALG+" TEXT DEFAULT 0,"
    +COL_TEMPSG+" INTEGER DEFAULT 0,"
    +COL_LATITUDEG+" DOUBLE DEFAULT 0,"
    +COL_LONGITUDEG+" DOUBLE DEFAULT 0"
    +");";
    
    /**
     * table_love has the geoloc layout up to temps, then ends with textlove at position 7 where
     * geoloc has coordinates.
     */
    private static final String CREATE_BDLOVE="CREATE TABLE "
    +TABLE_LOVE+" ("
    +COL_IDL+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANTL+" INTEGER DEFAULT 0,"
    +COL_PSEUDOL+" TEXT DEFAULT 0,"
    +COL_DATEANIVL+" TEXT DEFAULT 0,"
    +COL_GENREL+" INTEGER DEFAULT 0,"
    +COL_LOCALL+" TEXT DEFAULT 0,"
    +COL_TEMPSL+" INTEGER DEFAULT 0,"
    +COL_TEXTLOVE+" TEXT DEFAULT 0"
    +");";
    
    private static final String CREATE_BDEVENEMENT="CREATE TABLE "
    +TABLE_EVENEMENT+" ("
    +COL_IDE+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANTE+" INTEGER DEFAULT 0,"
    +COL_IDEMETEUR+" INTEGER DEFAULT 0,"
    +COL_IDRECEPTION+" INTEGER DEFAULT 0,"
    +COL_TEMPSE+" INTEGER DEFAULT 0,"
    +COL_EVENEMENT+" INTEGER DEFAULT 0,"
    +COL_PSEUDOE+" TEXT DEFAULT 0,"
    +COL_DATEANIVE+" TEXT DEFAULT 0,"    
    +COL_GENREE+" INTEGER DEFAULT 0,"
    +COL_LOCALE+" TEXT DEFAULT 0"
    +");";       
    
    /**
     * table_message keeps two sets of profile fields next to each other: pseudo, dateaniv, genre
     * and local, then the same names with a 2 suffix, and later iddistant2. vu, voiremeteur,
     * voirdesti and idbase are INTEGER columns that default to 0.
     */
    private static final String CREATE_BDMESSAGE="CREATE TABLE "
    +TABLE_MESSAGE+" ("
    +COL_IDMESS+" INTEGER PRIMARY KEY AUTOINCREMENT, "
    +COL_IDDISTANTMESS+" INTEGER DEFAULT 0,"
    +COL_PSEUDO+" TEXT DEFAULT 0,"
    +COL_DATEANIV+" TEXT DEFAULT 0,"
    +COL_GENRE+" INTEGER DEFAULT 0,"
    +COL_LOCAL+" TEXT DEFAULT 0,"
    +COL_PSEUDOM2+" TEXT DEFAULT 0,"
    +COL_DATEANIVM2+" TEXT DEFAULT 0,"
    +COL_GENREM2+" INTEGER DEFAULT 0,"
    +COL_LOCALM2+" TEXT DEFAULT 0,"
    +COL_TEMPS+" TEXT DEFAULT 0,"
    +COL_TEXTMESSAGEM+" TEXT DEFAULT 0,"
    +COL_IDDISTANTM2+" INTEGER DEFAULT 0,"
    +COL_VU+" INTEGER DEFAULT 0,"
    +COL_VOIREMETEUR+" INTEGER DEFAULT 0,"
    +COL_VOIRDESTI+" INTEGER DEFAULT 0,"
    +COL_IDBASE+" INTEGER DEFAULT 0"
    +");";
    
    /**
     * table_option and table_temp declare id as a plain INTEGER, not a primary key, so SQLite
     * accepts duplicate ids; each id has one row here only because onCreate writes it once.
     */
    private static final String CREATE_BDOPTION="CREATE TABLE "
    +TABLE_OPTION+" ("
    +COL_IDTP+" INTEGER DEFAULT 0, "
    +COL_DESCRIPTIONOP+" TEXT DEFAULT 0,"
    +COL_VALEUROP+" INTEGER DEFAULT 0"
    +");";
    
    /**
     * table_temp holds just an id and an idtemp number; onCreate stores either 0 or the creation
     * time in seconds there.
     */
    private static final String CREATE_BDTEMP="CREATE TABLE "
    +TABLE_TEMP+" ("
    +COL_IDTP+" INTEGER DEFAULT 0, "
    +COL_IDTEMP+" INTEGER DEFAULT 0"
    +");";
		
	/**
	 * name, factory and version are passed straight to SQLiteOpenHelper. No database is opened
	 * here, so onCreate runs later, on the first call that opens the file.
	 */
	public MaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		res=context.getResources();
	}

	/**
	 * The helper runs this inside its own transaction, so if any execSQL throws, the half-built
	 * schema is rolled back. The tables are created first because the inserts below need
	 * table_option and table_temp to exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_BDONLINE);
		database.execSQL(CREATE_BDD);
		database.execSQL(CREATE_BDTCHAT);
		database.execSQL(CREATE_BDGEOLOC);
		database.execSQL(CREATE_BDLOVE);
		database.execSQL(CREATE_BDMESSAGE);
		database.execSQL(CREATE_BDBLOQUE);
		database.execSQL(CREATE_BDSIGNALER);
		database.execSQL(CREATE_BDMESS);
		database.execSQL(CREATE_BDEVENEMENT);
		database.execSQL(CREATE_BDOPTION);
		database.execSQL(CREATE_BDTEMP);
		database.execSQL(CREATE_BDCAR);
		
		// table_option gets ids 1 to 6: message, visite, modelove, tchat and voir with valeur 1,
		// and condition with valeur 0. insert returns -1 rather than throwing when it cannot write
		// a row, and none of these results is checked.
		ContentValues values=new ContentValues();
		values.put(COL_IDTP, 1);
		values.put(COL_DESCRIPTIONOP,"message");
		values.put(COL_VALEUROP, 1);
		database.insert(TABLE_OPTION, null, values);	
		
		// table_temp rows share ids with the option rows: ids 1, 2 and 4 start at 0, while 3 and 5
		// to 8 start at the creation time.
		ContentValues valuest=new ContentValues();
		valuest.put(COL_IDTP, 1);
		valuest.put(COL_IDTEMP, 0);
		database.insert(TABLE_TEMP, null, valuest);	
		
        ContentValues values2=new ContentValues();
		values2.put(COL_IDTP, 2);
		values2.put(COL_DESCRIPTIONOP,"visite");
		values2.put(COL_VALEUROP, 1);
		database.insert(TABLE_OPTION, null, values2);
		
		ContentValues valuest2=new ContentValues();
		valuest2.put(COL_IDTP, 2);
		valuest2.put(COL_IDTEMP, 0);
		database.insert(TABLE_TEMP, null, valuest2);	
		
        ContentValues values3=new ContentValues();
		values3.put(COL_IDTP, 3);
		values3.put(COL_DESCRIPTIONOP,"modelove");
		values3.put(COL_VALEUROP, 1);
		database.insert(TABLE_OPTION, null, values3);
		
		// Milliseconds are divided down to whole seconds and then cast to int, which keeps the low
		// 32 bits, so a count above 2147483647 would wrap to a negative value. For example, a
		// reading of 5000 ms becomes 5. It is computed once, so every seeded row gets the same
		// instant.
		int tempsm = (int)(System.currentTimeMillis() / 1000);
		
		ContentValues valuest3=new ContentValues();
		valuest3.put(COL_IDTP, 3);
		valuest3.put(COL_IDTEMP, tempsm);
		database.insert(TABLE_TEMP, null, valuest3);	
		
        ContentValues values4=new ContentValues();
		values4.put(COL_IDTP, 4);
		values4.put(COL_DESCRIPTIONOP,"tchat");
		values4.put(COL_VALEUROP, 1);
		database.insert(TABLE_OPTION, null, values4);
		
		ContentValues valuest4=new ContentValues();
		valuest4.put(COL_IDTP, 4);
		valuest4.put(COL_IDTEMP, 0);
		database.insert(TABLE_TEMP, null, valuest4);
		
        ContentValues values5=new ContentValues();
		values5.put(COL_IDTP, 5);
		values5.put(COL_DESCRIPTIONOP,"voir");
		values5.put(COL_VALEUROP, 1);
		database.insert(TABLE_OPTION, null, values5);
		

        // Row 6 is inserted before table_temp row 5; the order across the two tables has no
        // effect, because each id is set explicitly.
        ContentValues values6=new ContentValues();
		values6.put(COL_IDTP, 6);
		values6.put(COL_DESCRIPTIONOP,"condition");
		values6.put(COL_VALEUROP, 0);
		database.insert(TABLE_OPTION, null, values6);
		
		ContentValues valuest5=new ContentValues();
		valuest5.put(COL_IDTP, 5);
		valuest5.put(COL_IDTEMP, tempsm);
		database.insert(TABLE_TEMP, null, valuest5);
		
		ContentValues valuest6=new ContentValues();
		valuest6.put(COL_IDTP, 6);
		valuest6.put(COL_IDTEMP, tempsm);
		database.insert(TABLE_TEMP, null, valuest6);
		
		// Ids 7 and 8 exist only in table_temp; table_option has no rows with those ids.
		ContentValues valuest7=new ContentValues();
		valuest7.put(COL_IDTP, 7);
		valuest7.put(COL_IDTEMP, tempsm);
		database.insert(TABLE_TEMP, null, valuest7);
		
		ContentValues valuest8=new ContentValues();
		valuest8.put(COL_IDTP, 8);
		valuest8.put(COL_IDTEMP, tempsm);
		database.insert(TABLE_TEMP, null, valuest8);

	}

	/**
	 * The body is empty, so raising the version given to the constructor leaves an existing file
	 * as it is: tables or columns added to the CREATE strings appear only in databases created
	 * from scratch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

}
