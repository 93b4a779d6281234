/*
 * Holds one record of seven values: two integer ids, a name, a description, an age, a place and a
 * genre. They are set together by the seven-argument constructor or one by one through the
 * setters. The int fields are exposed as Integer, so reads box them and writes unbox them.
 */
package amour.com.max.rencontres;

public class Tuserc {
	private int id;
	private int idutil;
	private String nom;
	private String descri;
	private int age;
	private String locale;			//a quel endroit
	private int genre;

	/**
	 * Leaves every int at 0 and every String at null until the setters fill them.
	 */
	public Tuserc() {
	}
	// =======================
	public Tuserc(int id, int idutil, String nom, String descri, int age, String locale, int genre) {
		this.id = id;
		this.idutil = idutil;
		this.nom = nom;
		this.descri = descri;
		this.age = age;
		this.locale = locale;
		this.genre = genre;
	}
	// =========getter===============
	public Integer getid() {
		return id;
	}
	// ===========setter==============
	public void setId(Integer id) {
		// Unboxing the Integer argument means a null here throws NullPointerException. The same
		// holds for each Integer setter in this class.
		this.id = id;
	}
	// =========getter===============
	public Integer getidutil() {
		return idutil;
	}
	// ===========setter==============
	public void setIdutil(Integer idutil) {
		this.idutil = idutil;
	}
	// =========getter===============
	public String getdescri() {
		return descri;
	}
	// ===========setter==============
	public void setDescri(String descri) {
		this.descri = descri;
	}
	// =========getter===============
	public String getnom() {
		return nom;
	}
	// ===========setter==============
	public void setnom(String nom) {
		this.nom = nom;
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
	public Integer getage() {
		return age;
	}
	// ===========setter==============
	public void setage(Integer age) {
		this.age = age;
	}
	// =========getter===============
	public Integer getgenre() {
		return genre;
	}
	// ===========setter==============
	public void setgenre(Integer genre) {
		this.genre = genre;
	}
};
