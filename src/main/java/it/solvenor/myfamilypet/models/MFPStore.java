/*
 * Holds one reseller store record: an id, a description, a postal address split into city,
 * country, county, region and zip code, contact data, an engraving flag, a code and coordinates.
 * It can be filled through the fourteen-argument constructor, through setters, or through with*
 * methods that change this instance and return it for chaining. It has no side map for extra
 * names, so only these fourteen fields are kept.
 */
package it.solvenor.myfamilypet.models;

public class MFPStore {

    /**
     * A primitive int, so an id that was never set reads as 0.
     */
    private int ResellerId;
    private String Description;
    private String Address;
    private String City;
    private String Country;
    /**
     * County and Country are separate String fields with close names, and nothing checks one
     * against the other.
     */
    private String County;
    private String Region;
    private String ZipCode;
    private String Telephone;
    private String Email;
    /**
     * False unless set.
     */
    private boolean EngravingEnabled;
    private String Code;
    /**
     * Coordinates are kept as strings with no parsing or range check. A value such as "45.46" must
     * be converted by the caller before any arithmetic.
     */
    private String Latitude;
    private String Longitude;

    /**
     * Leaves every String field null, ResellerId at 0 and EngravingEnabled false.
     */
    public MFPStore() {
    }

    /**
     * Arguments are positional and mostly Strings, so the compiler cannot catch two that are
     * swapped. The order is ResellerId, Description, Address, City, Country, County, Region,
     * ZipCode, Telephone, Email, EngravingEnabled, Code, Latitude, Longitude.
     */
    public MFPStore(int ResellerId, String Description, String Address, String City, String Country, String County, String Region, String ZipCode, String Telephone, String Email, boolean EngravingEnabled, String Code, String Latitude, String Longitude) {
        this.ResellerId = ResellerId;
        this.Description = Description;
        this.Address = Address;
        this.City = City;
        this.Country = Country;
        this.County = County;
        this.Region = Region;
        this.ZipCode = ZipCode;
        this.Telephone = Telephone;
        this.Email = Email;
        this.EngravingEnabled = EngravingEnabled;
        this.Code = Code;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }

    public int getResellerId() {
        return ResellerId;
    }

    public void setResellerId(int ResellerId) {
        this.ResellerId = ResellerId;
    }

    /**
     * Sets the field and returns this same instance rather than a copy. For example, new
     * MFPStore().withResellerId(5).withCity("A") gives one object with id 5 and city "A".
     */
    public MFPStore withResellerId(int ResellerId) {
        this.ResellerId = ResellerId;
        return this;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public MFPStore withDescription(String Description) {
        this.Description = Description;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public MFPStore withAddress(String Address) {
        this.Address = Address;
        return this;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public MFPStore withCity(String City) {
        this.City = City;
        return this;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public MFPStore withCountry(String Country) {
        this.Country = Country;
        return this;
    }

    public String getCounty() {
        return County;
    }

    public void setCounty(String County) {
        this.County = County;
    }

    public MFPStore withCounty(String County) {
        this.County = County;
        return this;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String Region) {
        this.Region = Region;
    }

    public MFPStore withRegion(String Region) {
        this.Region = Region;
        return this;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public MFPStore withZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
        return this;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public MFPStore withTelephone(String Telephone) {
        this.Telephone = Telephone;
        return this;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public MFPStore withEmail(String Email) {
        this.Email = Email;
        return this;
    }

    /**
     * The boolean getter uses the is prefix instead of get.
     */
    public boolean isEngravingEnabled() {
        return EngravingEnabled;
    }

    public void setEngravingEnabled(boolean EngravingEnabled) {
        this.EngravingEnabled = EngravingEnabled;
    }

    public MFPStore withEngravingEnabled(boolean EngravingEnabled) {
        this.EngravingEnabled = EngravingEnabled;
        return this;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * Code accepts any string, and no format is enforced.
     */
    public MFPStore withCode(String Code) {
        this.Code = Code;
        return this;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public MFPStore withLatitude(String Latitude) {
        this.Latitude = Latitude;
        return this;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public MFPStore withLongitude(String Longitude) {
        this.Longitude = Longitude;
        return this;
    }

}
