/*
 * Holds a user's id, iddistant, pseudo, place, dateaniv, genre and a pair of coordinates, set by
 * the eight-argument constructor or field by field. The coordinates are primitive doubles exposed
 * as boxed Double, so reads never return null, while writing null throws NullPointerException.
 */
package amour.com.max.rencontres;

public class Utilisateurgeoloc {
	private int id;
	private int iddistant;
	private String pseudo;
	private String local;
	private String dateaniv;
	private int genre;
	/**
	 * Primitive double, so an unset coordinate reads as 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public Utilisateurgeoloc() {
	}
	// =======================
	public Utilisateurgeoloc(int id, int iddistant, String pseudo, String local, String dateaniv, int genre,
			double latitude, double longitude) {
		this.id = id;
		this.iddistant = iddistant;
		this.pseudo = pseudo;
		this.local = local;
		this.dateaniv = dateaniv;
		this.genre = genre;
		this.latitude = latitude;
		this.longitude = longitude;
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
	public Double getlatitude() {
		return latitude;
	}
	// ===========setter==============
	public void setLatitude(Double latitude) {
		// Unboxes the Double; a null argument throws NullPointerException before anything is
		// stored.
		this.latitude = latitude;
	}
	// =========getter===============
	public Double getlongitude() {
		return longitude;
	}
	// ===========setter==============
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Prints iddistant under the label iddevice and pseudo under the label email, ends with a
		// newline after genre, and leaves out both coordinates. Example: iddistant 7 yields the
		// line iddevice : 7.
		return "id : " + id + "\niddevice : " + iddistant + "\nemail  : " + pseudo + "\nlocal : " + local
				+ "\ndateaniv : " + dateaniv + "\ngenre : " + genre + "\n";
	}
};
