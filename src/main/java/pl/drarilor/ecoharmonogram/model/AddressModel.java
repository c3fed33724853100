package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A town, or a full address when street and number are set. Equal values are the same address.
 */
public class AddressModel implements Serializable {
    private final String city;
    private final String street;
    private final String number;
    private final String community;
    private final String region;

    public AddressModel(String city, String street, String number, String community, String region) {
        this.city = city;
        this.street = street;
        this.number = number;
        this.community = community;
        this.region = region;
    }

    /**
     * The same town with the given street and number.
     */
    public AddressModel withStreet(String street, String number) {
        return new AddressModel(city, street, number, community, region);
    }

    public String getCityName() {
        return city;
    }

    public String getStreetName() {
        return street;
    }

    public String getStreetNumber() {
        return number;
    }

    /**
     * For example "Lipowa 12, Hajnówka", or only the town when no street is set.
     */
    public String getStreetAndCityName() {
        if (street == null || street.isEmpty()) {
            return city;
        }
        return (street + " " + (number == null ? "" : number)).trim() + ", " + city;
    }

    public String getCommunityAndRegionName() {
        return community + ", " + region;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddressModel)) return false;
        AddressModel that = (AddressModel) o;
        return Objects.equals(city, that.city) && Objects.equals(street, that.street)
                && Objects.equals(number, that.number) && Objects.equals(community, that.community)
                && Objects.equals(region, that.region);
    }

    @Override
    public int hashCode() {
        return Objects.hash(city, street, number, community, region);
    }
}
