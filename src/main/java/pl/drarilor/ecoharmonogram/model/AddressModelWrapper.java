package pl.drarilor.ecoharmonogram.model;

/**
 * One town of a search, with its rule whether a street number must be given.
 */
public class AddressModelWrapper {
    private final AddressModel addressModel;
    private final boolean streetNumberRequired;

    public AddressModelWrapper(AddressModel addressModel, boolean streetNumberRequired) {
        this.addressModel = addressModel;
        this.streetNumberRequired = streetNumberRequired;
    }

    public AddressModel getAddressModel() {
        return addressModel;
    }

    public boolean isStreetNumberRequired() {
        return streetNumberRequired;
    }
}
