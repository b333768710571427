/*
 * Holds a user record of seven named fields plus an open map for any further name/value pairs.
 * Named fields are set through the seven-argument constructor, the setters or the with* methods,
 * which change this object and return it for chaining. The extra pairs go only into
 * additionalProperties, which every instance starts with empty and which the constructors never
 * touch.
 */
package it.solvenor.myfamilypet.models;

import java.util.HashMap;
import java.util.Map;

public class MFPUser {

    private String FirstName;
    private String LastName;
    private String Email;
    private String Password;
    private String LanguageCode;
    /**
     * CountryId and Newsletter are boxed, so null stands for "not given" and is distinct from 0 or
     * false.
     */
    private Integer CountryId;
    private Boolean Newsletter;
    /**
     * Each instance gets its own HashMap here, so two users never share extra properties.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public MFPUser() {
    }

    /**
     * Does not touch additionalProperties; that map stays empty until setAdditionalProperty or
     * withAdditionalProperty is called.
     */
    public MFPUser(String FirstName, String LastName, String Email, String Password, String LanguageCode, Integer CountryId, Boolean Newsletter) {
        this.FirstName = FirstName;
        this.LastName = LastName;
        this.Email = Email;
        this.Password = Password;
        this.LanguageCode = LanguageCode;
        this.CountryId = CountryId;
        this.Newsletter = Newsletter;
    }

    /**
     *
     * @return
     * The FirstName
     */
    public String getFirstName() {
        return FirstName;
    }

    /**
     *
     * @param FirstName
     * The FirstName
     */
    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public MFPUser withFirstName(String FirstName) {
        this.FirstName = FirstName;
        return this;
    }

    /**
     *
     * @return
     * The LastName
     */
    public String getLastName() {
        return LastName;
    }

    /**
     *
     * @param LastName
     * The LastName
     */
    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public MFPUser withLastName(String LastName) {
        this.LastName = LastName;
        return this;
    }

    /**
     *
     * @return
     * The Email
     */
    public String getEmail() {
        return Email;
    }

    /**
     *
     * @param Email
     * The Email
     */
    public void setEmail(String Email) {
        this.Email = Email;
    }

    public MFPUser withEmail(String Email) {
        this.Email = Email;
        return this;
    }

    /**
     *
     * @return
     * The Password
     */
    public String getPassword() {
        // Returns the password string exactly as it was stored; nothing in this class transforms
        // it.
        return Password;
    }

    /**
     *
     * @param Password
     * The Password
     */
    public void setPassword(String Password) {
        this.Password = Password;
    }

    public MFPUser withPassword(String Password) {
        this.Password = Password;
        return this;
    }

    /**
     *
     * @return
     * The LanguageCode
     */
    public String getLanguageCode() {
        return LanguageCode;
    }

    /**
     *
     * @param LanguageCode
     * The LanguageCode
     */
    public void setLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
    }

    public MFPUser withLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
        return this;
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

    public MFPUser withCountryId(Integer CountryId) {
        this.CountryId = CountryId;
        return this;
    }

    /**
     *
     * @return
     * The Newsletter
     */
    public Boolean getNewsletter() {
        return Newsletter;
    }

    /**
     *
     * @param Newsletter
     * The Newsletter
     */
    public void setNewsletter(Boolean Newsletter) {
        this.Newsletter = Newsletter;
    }

    /**
     * Returns this, so a chain such as new MFPUser().withEmail(e).withNewsletter(true) fills one
     * object.
     */
    public MFPUser withNewsletter(Boolean Newsletter) {
        this.Newsletter = Newsletter;
        return this;
    }

    /**
     * Returns the live map rather than a copy, so a caller's put or remove on it changes this
     * user's extra properties directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * HashMap.put replaces any earlier value under the same name, so setting "a" to 1 and then to
     * 2 leaves only "a" mapped to 2.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Same put as setAdditionalProperty, returning this so extra properties can be chained after
     * the named with* calls.
     */
    public MFPUser withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
