/*
 * Holds one row of ten fields: integer ids, a temps count, an evenement code, a pseudo, a dateaniv
 * string, a genre and a place. The seven-argument constructor sets id, iddistantbase, pseudo,
 * dateaniv, genre, local and temps. idemeteur, idreception and evenement are filled by their
 * setters. Unlike the other setters here, setgenre takes a plain int rather than Integer.
 */
package amour.com.max.rencontres;

public class Tuserv {
	private int id;
	private int iddistantbase;
	private int idemeteur;
	private int idreception;
	private int temps;
	private int evenement;
	private String pseudo;
	private String dateaniv;
	private int genre;
	private String local;			//a quel endroit
	
	/**
	 * Ints start at 0 and strings at null until set.
	 */
	public Tuserv() {
	}
	// =======================
	public Tuserv(int id, int iddistantbase, String pseudo, String dateaniv, int genre, String local, int temps) {
		this.id = id;
		this.iddistantbase = iddistantbase;
		idemeteur = idemeteur;
		idreception = idreception;
		this.temps = temps;
		evenement = evenement;
		this.pseudo = pseudo;
		this.dateaniv = dateaniv;
		this.genre = genre;
		this.local = local;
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
	public Integer getiddistantbase() {
		return iddistantbase;
	}
	// ===========setter==============
	public void setIddistantbase(Integer iddistantbase) {
		this.iddistantbase = iddistantbase;
	}
	// =========getter===============
	public Integer getidemeteur() {
		return idemeteur;
	}
	// ===========setter==============
	public void setidemeteur(Integer idemeteur) {
		this.idemeteur = idemeteur;
	}
	// =========getter===============
	public Integer getidreception() {
		return idreception;
	}
	// ===========setter==============
	public void setidreception(Integer idreception) {
		this.idreception = idreception;
	}
	// =========getter===============
	public Integer gettemps() {
		// Boxes temps into an Integer, so the result is never null.
		return temps;
	}
	// ===========setter==============
	public void settemps(Integer temps) {
		// Unboxes the argument; passing null throws NullPointerException, as with each Integer
		// setter in this class.
		this.temps = temps;
	}
	// =========getter===============
	public Integer getevenement() {
		return evenement;
	}
	// ===========setter==============
	public void setevenement(Integer evenement) {
		this.evenement = evenement;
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
	public void setgenre(int genre) {
		// Takes int directly, so an Integer passed by a caller is unboxed at the call site and a
		// null fails there.
		this.genre = genre;
	}
	// =========getter===============
	public String getlocal() {
		return local;
	}
	// ===========setter==============
	public void setlocal(String local) {
		this.local = local;
	}
	
};
