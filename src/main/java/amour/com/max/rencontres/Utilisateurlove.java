/*
 * Holds a user's id, iddistant, pseudo, place, dateaniv, genre and a textlove string, set by the
 * seven-argument constructor or by setters; getters return the values as stored.
 */
package amour.com.max.rencontres;

public class Utilisateurlove {
	private int id;
	private int iddistant;
	private String pseudo;
	private String local;
	private String dateaniv;
	private int genre;
	private String textlove;

	/**
	 * Leaves both ints at 0 and every string at null.
	 */
	public Utilisateurlove() {
	}
	// =======================
	public Utilisateurlove(int id, int iddistant, String pseudo, String local, String dateaniv, int genre, String textlove) {
		this.id = id;
		this.iddistant = iddistant;
		this.pseudo = pseudo;
		this.local = local;
		this.dateaniv = dateaniv;
		this.genre = genre;
		this.textlove = textlove;
	}
	// =========getter===============
	public int getId() {
		return id;
	}
	// ===========setter==============
	public void setId(int id) {
		this.id = id;
	}
	// =========getter===============
	public int getIddistant() {
		return iddistant;
	}
	// ===========setter==============
	public void setIddistant(int iddistant) {
		this.iddistant = iddistant;
	}
	// =========getter===============
	public String getPseudo() {
		return pseudo;
	}
	// ===========setter==============
	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}
	// =========getter===============
	public String getlocal() {
		return local;
	}
	// ===========setter==============
	public void setLocal(String local) {
		this.local = local;
	}
	// =========getter===============
	public String getDateaniv() {
		return dateaniv;
	}
	// ===========setter==============
	public void setDateaniv(String dateaniv) {
		this.dateaniv = dateaniv;
	}
	// =========getter===============
	public Integer getgenre() {
		// Boxes the int, so the result is never null.
		return genre;
	}
	// ===========setter==============
	public void setGenre(Integer genre) {
		// Unboxes the argument into the int field, so null throws NullPointerException.
		this.genre = genre;
	}
	// =========getter===============
	public String gettextlove() {
		return textlove;
	}
	// ===========setter==============
	public void setTextlove(String textlove) {
		this.textlove = textlove;
	}

	@Override
	public String toString() {
		// Prints iddistant under the label iddevice and pseudo under email, adds a newline after
		// genre, and leaves textlove out. A null local appears as local : null.
		return "id : " + id + "\niddevice : " + iddistant + "\nemail  : " + pseudo + "\nlocal : " + local
				+ "\ndateaniv : " + dateaniv + "\ngenre : " + genre + "\n";
	}
};
