/*
 * Pairs a country id with its display name, with a constructor, setters and chainable with*
 * methods that change and return this instance.
 */
package it.solvenor.myfamilypet.models;

public class MFPStoreCountry {

    /**
     * A primitive int, so the no-arg constructor leaves it at 0 and DisplayName null.
     */
    private int CountryId;
    private String DisplayName;

    public MFPStoreCountry() {
    }

    public MFPStoreCountry(int CountryId, String DisplayName) {
        this.CountryId = CountryId;
        this.DisplayName = DisplayName;
    }

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int CountryId) {
        this.CountryId = CountryId;
    }

    public MFPStoreCountry withCountryId(int CountryId) {
        this.CountryId = CountryId;
        return this;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public MFPStoreCountry withDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
        return this;
    }

}
