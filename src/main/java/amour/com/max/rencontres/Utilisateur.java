/*
 * Holds a full user account record of sixteen fields: ids, device and android identifiers, email,
 * passwd, a connect state, a place, a photo int, dateaniv, genre, pseudo, coordinates and search
 * and description values. It is filled either by the sixteen-argument constructor, in declaration
 * order, or one field at a time through setters. latitude and longitude are Float objects, so
 * unlike the int fields they can hold null. toString prints only a subset of the fields.
 */
package amour.com.max.rencontres;

public class Utilisateur {
	private int id;
	private String iddevice;
	private String email;
	private String passwd;
	private int connect;
	private String local;
	private String idandroid;
	private int photo;
	private String dateaniv;
	private int genre;
	private String pseudo;
	/**
	 * Boxed Float, so a coordinate stays null until set, and code that unboxes it must check for
	 * null first.
	 */
	private Float latitude;
	private Float longitude;
	private int moniddistant;
	private int marecherche;
	private String madescription;

	/**
	 * Leaves the ints at 0 and the strings and both coordinates at null.
	 */
	public Utilisateur() {
	}
	// =======================
	public Utilisateur(int id, String iddevice, String email, String passwd, int connect, String local, String idandroid, int photo, String dateaniv, 
                       int genre, String pseudo, Float latitude, Float longitude, int moniddistant, int marecherche, String madescription) {
		this.id = id;
		this.iddevice = iddevice;
		this.email = email;
		this.passwd = passwd;
		this.connect = connect;
		this.local = local;
		this.idandroid = idandroid;
		this.photo = photo;
		this.dateaniv = dateaniv;
		this.genre = genre;
		this.pseudo = pseudo;
		this.latitude = latitude;
		this.longitude = longitude;
		this.moniddistant = moniddistant;
		this.marecherche = marecherche;
		this.madescription = madescription;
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
	public String getIddevice() {
		return iddevice;
	}
	// ===========setter==============
	public void setIddevice(String iddevice) {
		this.iddevice = iddevice;
	}
	// =========getter===============
	public String getEmail() {
		return email;
	}
	// ===========setter==============
	public void setEmail(String email) {
		this.email = email;
	}
	// =========getter===============
	public String getPasswd() {
		return passwd;
	}
	// ===========setter==============
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	// ===========setter==============
	public void setConnect(Integer connect) {
		// Takes Integer, so a null argument throws NullPointerException when stored into the int
		// field.
		this.connect = connect;
	}
	// =========getter===============
	public Integer getConnect() {
		// Boxes the stored int, so the result is never null.
		return connect;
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
	public String getidandroid() {
		return idandroid;
	}
	// ===========setter==============
	public void setIdandroid(String idandroid) {
		this.idandroid = idandroid;
	}
	// =========getter===============
	public Integer getphoto() {
		return photo;
	}
	// ===========setter==============
	public void setPhoto(int photo) {
		this.photo = photo;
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
	public String getpseudo() {
		return pseudo;
	}
	// ===========setter==============
	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}
	// =========getter===============
	public Float getlatitude() {
		// Returns the Float as stored, which may be null, unlike the boxed int getters.
		return latitude;
	}
	// ===========setter==============
	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}
	// =========getter===============
	public Float getlongitude() {
		return longitude;
	}
	// ===========setter==============
	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	// =========getter===============
    public Integer getmoniddistant() {
        // Boxes the int, so the value is 0 rather than null when never set; toString does not
        // include it.
        return moniddistant;
    }
    // ===========setter==============
    public void setMoniddistant(Integer moniddistant) {
        this.moniddistant = moniddistant;
    }
    // =========getter===============
    public String getMadescription() {
        return madescription;
    }
    // ===========setter==============
    public void setMadescription(String madescription) {
        this.madescription = madescription;
    }
    // =========getter===============
    public Integer getMarecherche() {
        return marecherche;
    }
    // ===========setter==============
    public void setMarecherche(int marecherche) {
        // Takes a plain int, unlike the Integer setters, so no unboxing happens here.
        this.marecherche = marecherche;
    }

    @Override
	public String toString() {
		// Builds one "label : value" line for each of eleven fields, joined by newlines with none
		// after the last. latitude, longitude, moniddistant, marecherche and madescription are
		// left out. Null strings appear as the text null, so an unset email gives the line email
		// : null.
		return "id : " + id + "\niddevice : " + iddevice + "\nemail  : " + email + "\npasswd : " + passwd
				+ "\nconnect : " + connect + "\nlocal : " + local + "\nphoto : " + photo + "\ndateaniv : " + dateaniv
				+ "\ngenre : " + genre + "\npseudo : " + pseudo + "\nidandroid : " + idandroid;
	}
	
};
