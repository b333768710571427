/*
 * Holds three nullable Integer ids and a display name as mutable fields, with no checks or derived
 * values. An instance is filled either all at once through the four-argument constructor or one
 * field at a time through setters or the with* methods. The with* methods change the same object
 * and return it, so new MFPStoreProvince().withCountryId(1).withRegionId(2) yields one instance
 * with both ids set.
 */
package it.solvenor.myfamilypet.models;

public class MFPStoreProvince
{
    /**
     * The ids are boxed Integer, so each stays null until assigned; unboxing an unset id to int
     * throws NullPointerException.
     */
    private Integer CountryId;
    private Integer RegionId;
    private Integer CountyId;
    private String DisplayName;

    /**
     * Leaves all four fields null.
     */
    public MFPStoreProvince() {
    }

    public MFPStoreProvince(Integer CountryId, Integer RegionId, Integer CountyId, String DisplayName) {
        this.CountryId = CountryId;
        this.RegionId = RegionId;
        this.CountyId = CountyId;
        this.DisplayName = DisplayName;
    }

    /**
     *
     * @return
     * The CountryId
     */
    public Integer getCountryId() {
        return CountryId;
    }

    /**
     *
     * @param CountryId
     * The CountryId
     */
    public void setCountryId(Integer CountryId) {
        this.CountryId = CountryId;
    }

    /**
     * Does the same assignment as setCountryId but returns this for chaining; it alters the
     * receiver rather than making a copy.
     */
    public MFPStoreProvince withCountryId(Integer CountryId) {
        this.CountryId = CountryId;
        return this;
    }

    /**
     *
     * @return
     * The RegionId
     */
    public Integer getRegionId() {
        return RegionId;
    }

    /**
     *
     * @param RegionId
     * The RegionId
     */
    public void setRegionId(Integer RegionId) {
        this.RegionId = RegionId;
    }

    public MFPStoreProvince withRegionId(Integer RegionId) {
        this.RegionId = RegionId;
        return this;
    }

    /**
     *
     * @return
     * The CountyId
     */
    public Integer getCountyId() {
        return CountyId;
    }

    /**
     *
     * @param CountyId
     * The CountyId
     */
    public void setCountyId(Integer CountyId) {
        this.CountyId = CountyId;
    }

    /**
     * CountyId is the field this class has beyond the three that MFPStoreState carries.
     */
    public MFPStoreProvince withCountyId(Integer CountyId) {
        this.CountyId = CountyId;
        return this;
    }

    /**
     *
     * @return
     * The DisplayName
     */
    public String getDisplayName() {
        return DisplayName;
    }

    /**
     *
     * @param DisplayName
     * The DisplayName
     */
    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    /**
     * Ends a chain; the returned reference is the same object the chain began on.
     */
    public MFPStoreProvince withDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
        return this;
    }

}
