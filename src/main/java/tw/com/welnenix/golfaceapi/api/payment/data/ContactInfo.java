/*
 * Serializable holder for a buyer's contact details (address, email, name, national id, phone and
 * postal code), exposed through plain getters and setters.
 */
package tw.com.welnenix.golfaceapi.api.payment.data;

import java.io.Serializable;

public final class ContactInfo implements Serializable{
    /**
     * Every field stays null until its setter is called, and no setter validates or normalizes its
     * input.
     */
    private String     address  ;
    private String     email    ;
    private String     name     ;
    private String     nationId ;
    private String     phone    ;
    private String     zip      ;

    public final String getAddress() {
        return address;
    }

    public final String getEmail() {
        return email;
    }

    public final String getName() {
        return name;
    }

    public final String getNationId() {
        return nationId;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getZip() {
        return zip;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setZip(String zip) {
        this.zip = zip;
    }
}
