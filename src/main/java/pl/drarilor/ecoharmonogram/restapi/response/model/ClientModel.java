/*
 * Mutable bean that holds a client's town, street, house number, phone number, client id and
 * system description, all filled through setters. The phone number and client id have setters but
 * no getters, so this class lets them be written but never read back.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

/**
 * The client's address and device, as sent to the server.
 */
public class ClientModel {
    /**
     * Every field stays null until its setter is called, and nothing here checks the values.
     */
    private String townName;
    private String streetName;
    private String streetNumber;
    private String phoneNumber;
    private String clientId;
    private String systemDescription;

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSystemDescription() {
        return systemDescription;
    }

    public void setSystemDescription(String systemDescription) {
        this.systemDescription = systemDescription;
    }
}
