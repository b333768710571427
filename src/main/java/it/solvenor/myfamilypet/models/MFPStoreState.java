/*
 * Holds two primitive int ids and a display name as mutable fields, filled by the three-argument
 * constructor or by setters and the chaining with* methods. Each with* method changes this object
 * and returns it.
 */
package it.solvenor.myfamilypet.models;

public class MFPStoreState
{
    /**
     * Primitive ints cannot be null, so an id that was never set reads as 0, and a 0 cannot be
     * told apart from a real 0.
     */
    private int CountryId;
    private int RegionId;
    private String DisplayName;

    /**
     * Leaves both ids at 0 and DisplayName null.
     */
    public MFPStoreState() {
    }

    public MFPStoreState(int CountryId, int RegionId, String DisplayName) {
        this.CountryId = CountryId;
        this.RegionId = RegionId;
        this.DisplayName = DisplayName;
    }

    /**
     *
     * @return
     * The CountryId
     */
    public int getCountryId() {
        return CountryId;
    }

    /**
     *
     * @param CountryId
     * The CountryId
     */
    public void setCountryId(int CountryId) {
        this.CountryId = CountryId;
    }

    /**
     * Same assignment as setCountryId, returning this so calls chain on one instance.
     */
    public MFPStoreState withCountryId(int CountryId) {
        this.CountryId = CountryId;
        return this;
    }

    /**
     *
     * @return
     * The RegionId
     */
    public int getRegionId() {
        return RegionId;
    }

    /**
     *
     * @param RegionId
     * The RegionId
     */
    public void setRegionId(int RegionId) {
        this.RegionId = RegionId;
    }

    public MFPStoreState withRegionId(int RegionId) {
        this.RegionId = RegionId;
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

    public MFPStoreState withDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
        return this;
    }

}
