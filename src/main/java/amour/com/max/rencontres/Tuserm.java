/*
 * Holds one row that pairs two sides, each with its own id, genre, pseudo and place, together with
 * a message text, a vu value and two time strings. The nine-argument constructor takes id, locale,
 * genre, pseudo, textemessage, date, vu, iddistant and iddistant2. The second side's genre, pseudo
 * and place, and the temps string, come in through setters. Three getter/setter pairs work on
 * fields whose names differ from their own, as noted at each one, so callers must go by the field
 * touched.
 */
package amour.com.max.rencontres;

public class Tuserm {
	private int id;
	private int iddistant;
	private int genre;
	private int genre2;
	private int iddistant2;
	private String pseudo;
	private String locale;			//a quel endroit
	private String pseudo2;
	private String locale2;			//a quel endroit
	private String temps;
	/**
	 * The vu value is read and written through getvoirdestinataire and setVoirdestinataire.
	 */
	private int vu;
	private String date;
	private String textemessage;
	private int voirdestinataire;
	
	public Tuserm() {
	}
	// =======================
	public Tuserm(int id, String locale, int genre, String pseudo, String textemessage, String date, int vu, int iddistant, int iddistant2) {
		this.id = id;
		this.iddistant = iddistant;
		this.genre = genre;
		genre2 = genre2;
		this.iddistant2 = iddistant2;
		this.pseudo = pseudo;
		this.locale = locale;
		pseudo2 = pseudo2;
		locale2 = locale2;
		temps = temps;
		this.vu = vu;
		this.date = date;
		this.textemessage = textemessage;
		voirdestinataire = voirdestinataire;
	}
	// =========getter===============
	public Integer getid() {
		return id;
	}
	// ===========setter==============
	public void setId(Integer id) {
		this.id = id;
	}
	// =========getter===============
	public Integer getiddistant() {
		return iddistant;
	}
	// ===========setter==============
	public void setIddistant(Integer iddistant) {
		this.iddistant = iddistant;
	}
	// =========getter===============
	public Integer getgenre() {
		return genre;
	}
	// ===========setter==============
	public void setGenre2(Integer genre2) {
		// Sets genre2, the second side's genre; setGenre further down sets the first.
		this.genre2 = genre2;
	}
	// =========getter===============
	public Integer getgenre2() {
		return genre2;
	}
	// ===========setter==============
	public void setGenre(Integer genre) {
		this.genre = genre;
	}
	// =========getter===============
	public Integer getiddistant2() {
		return iddistant2;
	}
	// ===========setter==============
	public void setIddistant2(Integer iddistant2) {
		this.iddistant2 = iddistant2;
	}
	// =========getter===============
	public String getpseudo2() {
		return pseudo2;
	}
	// ===========setter==============
	public void setpseudo2(String pseudo2) {
		this.pseudo2 = pseudo2;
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
	public String getlocale2() {
		return locale2;
	}
	// ===========setter==============
	public void setlocale2(String locale2) {
		this.locale2 = locale2;
	}
	// =========getter===============
	public String getladate() {
		// Returns the temps field; the date field is reached through getladate2 instead.
		return temps;
	}
	// ===========setter==============
	public void setladate(String temps) {
		// Writes temps, the same field getladate returns.
		this.temps = temps;
	}
	// =========getter===============
	public String getladate2() {
		// Returns the date field, which the constructor fills from its date argument.
		return date;
	}
	// ===========setter==============
	public void setladate2(String date) {
		this.date = date;
	}
	// =========getter===============
	public Integer getvoirdestinataire() {
		// Returns vu, the value the constructor takes as its vu argument.
		return vu;
	}
	// ===========setter==============
	public void setVoirdestinataire(Integer vu) {
		// Writes vu, so a later getvoirdestinataire returns this value; null throws
		// NullPointerException on unboxing.
		this.vu = vu;
	}
	
};
