/*
 * Describes one city choice by its country, region and county ids plus a city name and a display
 * name. Plain setters sit next to with* methods that change and return this instance.
 */
package it.solvenor.myfamilypet.models;

public class MFPStoreCity {

    /**
     * The Integer ids can hold null, and the no-arg constructor leaves all three null rather than
     * 0.
     */
    private Integer CountryId;
    private Integer RegionId;
    private Integer CountyId;
    private String CityName;
    /**
     * Kept separate from CityName, and setting one never changes the other.
     */
    private String DisplayName;

    public MFPStoreCity() {
    }

    /**
     * The positional order is CountryId, RegionId, CountyId, then CityName and DisplayName. The
     * three Integer slots, or the two String slots, can be swapped without a compile error.
     */
    public MFPStoreCity(Integer CountryId, Integer RegionId, Integer CountyId, String CityName, String DisplayName) {
        this.CountryId = CountryId;
        this.RegionId = RegionId;
        this.CountyId = CountyId;
        this.CityName = CityName;
        this.DisplayName = DisplayName;
    }

    public Integer getCountryId() {
        return CountryId;
    }

    public void setCountryId(Integer CountryId) {
        this.CountryId = CountryId;
    }

    /**
     * Returns this for chaining, and each with* method here follows the same pattern.
     */
    public MFPStoreCity withCountryId(Integer CountryId) {
        this.CountryId = CountryId;
        return this;
    }

    public Integer getRegionId() {
        return RegionId;
    }

    public void setRegionId(Integer RegionId) {
        this.RegionId = RegionId;
    }

    public MFPStoreCity withRegionId(Integer RegionId) {
        this.RegionId = RegionId;
        return this;
    }

    public Integer getCountyId() {
        return CountyId;
    }

    public void setCountyId(Integer CountyId) {
        this.CountyId = CountyId;
    }

    public MFPStoreCity withCountyId(Integer CountyId) {
        this.CountyId = CountyId;
        return this;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public MFPStoreCity withCityName(String CityName) {
        this.CityName = CityName;
        return this;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public MFPStoreCity withDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
        return this;
    }

}
