/*
 * Pairs a local id with an iddistant value, both stored as int and handed out boxed as Integer;
 * the empty constructor leaves both at 0.
 */
package amour.com.max.rencontres;

public class Tusermm {
	private int id;
	private int iddistant;
	
	public Tusermm() {
	}
	// =======================
	public Tusermm(int id, int iddistant) {
		this.id = id;
		this.iddistant = iddistant;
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
	
};
