/*
 * Holds one user's data: android id, pseudonym, photo, message text, locale, a date string and a
 * remote numeric id. The values are set through the all-fields constructor or the setters and read
 * back through the getters, with no checks or conversion.
 */
package amour.com.max.rencontres;

public class Tuser {

    private  String idandroid;
    private String pseudo;
    private  String photo;
    private  String textemessage;
    private String locale;
    private String ladate;

    /**
     * Stored as a primitive int, so it is 0 after the empty constructor.
     */
    private int iddistant;

    /**
     * Leaves every string null and iddistant at 0.
     */
    public Tuser() {

    }

    public Tuser( String idandroid, String pseudo, String photo, String textemessage,String locale,String ladate,int iddistant) {
        this.idandroid = idandroid;
        this.pseudo = pseudo;
        this.photo = photo;
        this.textemessage = textemessage;
        this.locale = locale;
        this.ladate = ladate;
        this.iddistant = iddistant;
    }

    public String getidandroid() {
        return idandroid;
    }

    public void setidandroid(String idandroid) {
        this.idandroid = idandroid;
    }

    public String getpseudo() {
        return pseudo;
    }
    public void setpseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getphoto() {
        return photo;
    }
    public void setphoto(String photo) {
        this.photo = photo;
    }

    public String gettextemessage() {
        return textemessage;
    }
    public void settextemessage(String textemessage) {
        this.textemessage = textemessage;
    }

    public String getlocale() {
        return locale;
    }
    public void setlocale(String locale) {
        this.locale = locale;
    }

    public String getladate() {
        return ladate;
    }
    public void setladate(String ladate) {
        this.ladate = ladate;
    }

    /**
     * Returns the int boxed as Integer, so the result is never null.
     */
    public Integer getiddistant() {
        return iddistant;
    }
    /**
     * Writes iddistant. Passing null throws NullPointerException on unboxing.
     */
    public void setId(Integer id) {
        this.iddistant = id;
    }

}
