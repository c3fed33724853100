/*
 * Holds a complaint's email and phone as two mutable strings.
 */
package pl.drarilor.ecoharmonogram.complaint;

/**
 * The contact data of a complaint.
 */
public class ComplaintToSendModel {
    /**
     * Both start as "", so the getters return null only after a setter was given null.
     */
    private String email = "";
    private String phone = "";

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
