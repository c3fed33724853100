/*
 * Carries the outcome of a town search, which is an array of address wrappers and a flag that
 * marks a failed search.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

/**
 * The towns found by a search, or an error.
 */
public class AddressTownResponse {
    /**
     * Stored exactly as passed in, so this object and the caller share the same array.
     */
    private final AddressModelWrapper[] models;
    private final boolean error;

    public AddressTownResponse(AddressModelWrapper[] models, boolean error) {
        this.models = models;
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public AddressModelWrapper[] getModels() {
        return models;
    }
}
