/*
 * Holds a user's id, iddistant, pseudo, place, dateaniv, genre and an integer temps, set by the
 * seven-argument constructor or by setters.
 */
package amour.com.max.rencontres;

public class Utilisateuronline {
	private int id;
	private int iddistant;
	private String pseudo;
	private String local;
	private String dateaniv;
	private int genre;
	/**
	 * Stored as a primitive int, so it reads as 0 until set and gettemps never returns null.
	 */
	private int temps;

	public Utilisateuronline() {
	}
	// =======================
	public Utilisateuronline(int id, int iddistant, String pseudo, String local, String dateaniv, int genre, int temps) {
		this.id = id;
		this.iddistant = iddistant;
		this.pseudo = pseudo;
		this.local = local;
		this.dateaniv = dateaniv;
		this.genre = genre;
		this.temps = temps;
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
		return genre;
	}
	// ===========setter==============
	public void setGenre(Integer genre) {
		this.genre = genre;
	}
	// =========getter===============
	public Integer gettemps() {
		return temps;
	}
	// ===========setter==============
	public void setTemps(Integer temps) {
		// Unboxing the Integer means a null argument throws NullPointerException, as in setGenre.
		this.temps = temps;
	}

	@Override
	public String toString() {
		// Prints six fields, with iddistant under the label iddevice and pseudo under email,
		// ending with a newline after genre; temps is not included. Example: genre 2 ends the text
		// with genre : 2 and a newline.
		return "id : " + id + "\niddevice : " + iddistant + "\nemail  : " + pseudo + "\nlocal : " + local
				+ "\ndateaniv : " + dateaniv + "\ngenre : " + genre + "\n";
	}
};
