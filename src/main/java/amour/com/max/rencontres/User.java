/*
 * Plain holder of six public string fields, set directly with no accessors.
 */
package amour.com.max.rencontres;

public class User {

    public String email;
    public String name;
    public String birthday;
    public String facebookIDD;
    public String facebookID;
    public String gender;


    public User() {
    }

}
