/*
 * Carries one row of twelve fields: integer ids, text for a pseudo, a message, a place, two date
 * strings and an android id, plus a genre. The eight-argument constructor takes id, pseudo,
 * textemessage, locale, ladate, dateaniv, genre and iddistant. iddistantc, iddistantu and
 * idandroid are reached through their own setters and getters. Dates are kept as plain strings, so
 * no format is checked anywhere in this class.
 */
package amour.com.max.rencontres;

public class Tuserl {
	private int id;
	private int iddistantc;
	private int iddistantu;
	private String idandroid;
	private String pseudo;
	private String textemessage;
	private String locale;			//a quel endroit
	private String ladate;
	private String dateaniv;
	private int genre;
	private int moniddistant;
	private int iddistant;
	
	/**
	 * Empty constructor for code that builds the object field by field; ints start at 0 and
	 * strings at null.
	 */
	public Tuserl() {
	}
	// =======================
	public Tuserl(int id, String pseudo, String textemessage, String locale, String ladate, String dateaniv, int genre, int iddistant) {
		this.id = id;
		iddistantc = iddistantc;
		iddistantu = iddistantu;
		idandroid = idandroid;
		this.pseudo = pseudo;
		this.textemessage = textemessage;
		this.locale = locale;
		this.ladate = ladate;
		this.dateaniv = dateaniv;
		this.genre = genre;
		this.iddistant = iddistant;
	}
	// =========getter===============
	public Integer getid() {
		// Boxes the int into an Integer, and never returns null because the field is primitive.
		return id;
	}
	// ===========setter==============
	public void setId(Integer id) {
		this.id = id;
	}
	// =========getter===============
	public Integer getiddistantc() {
		return iddistantc;
	}
	// ===========setter==============
	public void setIddistantc(Integer iddistantc) {
		// A null Integer argument throws NullPointerException when unboxed into the int field, as
		// in every Integer setter here.
		this.iddistantc = iddistantc;
	}
	// =========getter===============
	public Integer getiddistantu() {
		return iddistantu;
	}
	// ===========setter==============
	public void setIddistantu(Integer iddistantu) {
		this.iddistantu = iddistantu;
	}
	// =========getter===============
	public String getidandroid() {
		return idandroid;
	}
	// ===========setter==============
	public void setidandroid(String idandroid) {
		this.idandroid = idandroid;
	}
	// =========getter===============
	public String getpseudo() {
		return pseudo;
	}
	// ===========setter==============
	public void setpseudo(String pseudo) {
		this.pseudo = pseudo;
	}
	// =========getter===============
	public String gettextemessage() {
		return textemessage;
	}
	// ===========setter==============
	public void settextemessage(String textemessage) {
		this.textemessage = textemessage;
	}
	// =========getter===============
	public String getlocale() {
		return locale;
	}
	// ===========setter==============
	public void setlocale(String locale) {
		this.locale = locale;
	}
	// =========getter===============
	public String getladate() {
		return ladate;
	}
	// ===========setter==============
	public void setladate(String ladate) {
		// Stores the string exactly as given; no parsing or date check happens on the way in.
		this.ladate = ladate;
	}
	// =========getter===============
	public String getdateaniv() {
		return dateaniv;
	}
	// ===========setter==============
	public void setdateaniv(String dateaniv) {
		this.dateaniv = dateaniv;
	}
	// =========getter===============
	public Integer getgenre() {
		return genre;
	}
	// ===========setter==============
	public void setgenre(Integer genre) {
		this.genre = genre;
	}
	// =========getter===============
	public Integer getiddistant() {
		return iddistant;
	}
	// ===========setter==============
	public void setIddistant(Integer iddistant) {
		this.iddistant = iddistant;
	}
	
};
