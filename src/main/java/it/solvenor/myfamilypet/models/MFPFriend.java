/*
 * Represents one pet record: its identity, birth and age fields, reminder counters and an image
 * path, plus an embedded Details object that holds the rest. Fields are read and written only
 * through direct accessors, with nothing computed between them.
 */
package it.solvenor.myfamilypet.models;

import java.util.HashMap;
import java.util.Map;

public class MFPFriend {

    /**
     * Declared as Integer rather than int, so it can hold null, while the int Age below defaults
     * to 0.
     */
    private Integer idFriend;
    private String Name;
    /**
     * DateOfBirth and DoB are separate strings. Setting one leaves the other unchanged, and Age is
     * not computed from either.
     */
    private String DateOfBirth;
    private String DoB;
    private int Age;
    /**
     * AgePeriod and AgePeriodKey are independent strings, and neither is derived from Age.
     */
    private String AgePeriod;
    private String AgePeriodKey;
    private String Microchip;
    /**
     * These counters are typed as Object, so callers must check for null and the runtime type
     * before using them as numbers.
     */
    private Object MonthsToVaccinazione;
    private Object MonthsToAntipulci;
    private Object MonthsToAntifilaria;
    private String ImagePath;
    /**
     * Created eagerly, so getDetails returns a usable Details unless setDetails has been called
     * with null.
     */
    private Details Details = new Details();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getIdFriend() {
        return idFriend;
    }

    public void setIdFriend(Integer idFriend) {
        this.idFriend = idFriend;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    public String getDoB() {
        return DoB;
    }

    public void setDoB(String DoB) {
        this.DoB = DoB;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public String getAgePeriod() {
        return AgePeriod;
    }

    public void setAgePeriod(String AgePeriod) {
        this.AgePeriod = AgePeriod;
    }

    public String getAgePeriodKey() {
        return AgePeriodKey;
    }

    public void setAgePeriodKey(String AgePeriodKey) {
        this.AgePeriodKey = AgePeriodKey;
    }

    public String getMicrochip() {
        return Microchip;
    }

    public void setMicrochip(String Microchip) {
        this.Microchip = Microchip;
    }

    public Object getMonthsToVaccinazione() {
        return MonthsToVaccinazione;
    }

    public void setMonthsToVaccinazione(Object MonthsToVaccinazione) {
        this.MonthsToVaccinazione = MonthsToVaccinazione;
    }

    public Object getMonthsToAntipulci() {
        return MonthsToAntipulci;
    }

    public void setMonthsToAntipulci(Object MonthsToAntipulci) {
        this.MonthsToAntipulci = MonthsToAntipulci;
    }

    public Object getMonthsToAntifilaria() {
        return MonthsToAntifilaria;
    }

    public void setMonthsToAntifilaria(Object MonthsToAntifilaria) {
        this.MonthsToAntifilaria = MonthsToAntifilaria;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    /**
     * Returns the same Details instance, so edits made through it change this record.
     */
    public Details getDetails() {
        return Details;
    }

    /**
     * Replaces the embedded object, and the previous Details is no longer reachable from this
     * record.
     */
    public void setDetails(Details Details) {
        this.Details = Details;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Adds or replaces one entry in the side map.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
