/*
 * Groups the descriptive and reminder data of one pet record: numeric ids with their display
 * strings, several Object-typed "next" values, lists of Alert entries, contact lists, flags and
 * location fields. Every member is a direct getter or setter with no computation, so no call order
 * is needed and no field is derived from another. List fields start as empty ArrayLists, while the
 * other fields keep Java defaults (0, false, null) until set. Names that have no field are kept in
 * a side map.
 */
package it.solvenor.myfamilypet.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Details {

    /**
     * The int ids default to 0 when never set, so this class alone cannot tell 0 apart from an id
     * that was never given.
     */
    private int idSpecies;
    private int idBreeds;
    private int idGender;
    private int idBloodType;
    /**
     * Each display string is stored on its own, and setting idSpecies or idGender never updates
     * PetType or Gender, nor the reverse.
     */
    private String PetType;
    private String PetSubType;
    private String Color;
    private String Gender;
    private String BloodCode;
    private String Passport;
    /**
     * This stays apart from Vaccinazione and the Alert lists, and setting one never updates the
     * others.
     */
    private int VaccinazioneYearDuration;
    /**
     * Declared as Object so any value type can be stored here. Callers must check for null and the
     * runtime type before casting, and the same holds for every Object field below.
     */
    private Object NextVaccinazione;
    private Object NextVaccinazioneDate;
    private Object NextAntifilariaDate;
    private Object NextAntipulciDate;
    private String Vaccinazione;
    private Object NextVisitaVeterinaria;
    private Object NextVisitaVeterinariaDate;
    private String VisitaVeterinaria;
    private Object NextToelettatura;
    private Object NextToelettaturaDate;
    private String Toelettatura;
    private Object NextAntipulci;
    /**
     * Starts empty rather than null, so callers can iterate or add without a null check until
     * setAntipulci replaces the list.
     */
    private List<Alert> Antipulci = new ArrayList<Alert>();
    private Object NextAntifilaria;
    private List<Alert> Antifilaria = new ArrayList<Alert>();
    /**
     * CustomAlerts and Alerts are separate lists, and an Alert added to one does not appear in the
     * other.
     */
    private List<Alert> CustomAlerts = new ArrayList<Alert>();
    private List<Alert> Alerts = new ArrayList<Alert>();
    private java.util.List<AlertEmailAddress> AlertEmailAddress = new ArrayList<AlertEmailAddress>();
    /**
     * Elements are plain Objects, so entries have no fixed format here.
     */
    private java.util.List<Object> TelephoneNumbers = new ArrayList<Object>();
    /**
     * Both flags are false until set.
     */
    private boolean CallENPA;
    private boolean Privacy;
    private Object ActivationCode;
    private Object TagCode;
    /**
     * idCountry and the Country string are stored separately, and setting one leaves the other
     * unchanged.
     */
    private int idCountry;
    private String Country;
    private String City;
    private String ZipCode;
    /**
     * Holds extra name/value pairs, starting empty. The getter returns this same map rather than a
     * copy.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getIdSpecies() {
        return idSpecies;
    }

    public void setIdSpecies(int idSpecies) {
        this.idSpecies = idSpecies;
    }

    public int getIdBreeds() {
        return idBreeds;
    }

    public void setIdBreeds(int idBreeds) {
        this.idBreeds = idBreeds;
    }

    public int getIdGender() {
        return idGender;
    }

    public void setIdGender(int idGender) {
        this.idGender = idGender;
    }

    public int getIdBloodType() {
        return idBloodType;
    }

    public void setIdBloodType(int idBloodType) {
        this.idBloodType = idBloodType;
    }

    public String getPetType() {
        return PetType;
    }

    public void setPetType(String PetType) {
        this.PetType = PetType;
    }

    public String getPetSubType() {
        return PetSubType;
    }

    public void setPetSubType(String PetSubType) {
        this.PetSubType = PetSubType;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String Color) {
        this.Color = Color;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getBloodCode() {
        return BloodCode;
    }

    public void setBloodCode(String BloodCode) {
        this.BloodCode = BloodCode;
    }

    public String getPassport() {
        return Passport;
    }

    public void setPassport(String Passport) {
        this.Passport = Passport;
    }

    public int getVaccinazioneYearDuration() {
        return VaccinazioneYearDuration;
    }

    public void setVaccinazioneYearDuration(int VaccinazioneYearDuration) {
        this.VaccinazioneYearDuration = VaccinazioneYearDuration;
    }

    public Object getNextVaccinazione() {
        return NextVaccinazione;
    }

    public void setNextVaccinazione(Object NextVaccinazione) {
        this.NextVaccinazione = NextVaccinazione;
    }

    public Object getNextVaccinazioneDate() {
        return NextVaccinazioneDate;
    }

    public void setNextVaccinazioneDate(Object NextVaccinazioneDate) {
        this.NextVaccinazioneDate = NextVaccinazioneDate;
    }

    public Object getNextAntifilariaDate() {
        return NextAntifilariaDate;
    }

    public void setNextAntifilariaDate(Object NextAntifilariaDate) {
        this.NextAntifilariaDate = NextAntifilariaDate;
    }

    public Object getNextAntipulciDate() {
        return NextAntipulciDate;
    }

    public void setNextAntipulciDate(Object NextAntipulciDate) {
        this.NextAntipulciDate = NextAntipulciDate;
    }

    public String getVaccinazione() {
        return Vaccinazione;
    }

    public void setVaccinazione(String Vaccinazione) {
        this.Vaccinazione = Vaccinazione;
    }

    public Object getNextVisitaVeterinaria() {
        return NextVisitaVeterinaria;
    }

    public void setNextVisitaVeterinaria(Object NextVisitaVeterinaria) {
        this.NextVisitaVeterinaria = NextVisitaVeterinaria;
    }

    public Object getNextVisitaVeterinariaDate() {
        return NextVisitaVeterinariaDate;
    }

    public void setNextVisitaVeterinariaDate(Object NextVisitaVeterinariaDate) {
        this.NextVisitaVeterinariaDate = NextVisitaVeterinariaDate;
    }

    public String getVisitaVeterinaria() {
        return VisitaVeterinaria;
    }

    public void setVisitaVeterinaria(String VisitaVeterinaria) {
        this.VisitaVeterinaria = VisitaVeterinaria;
    }

    public Object getNextToelettatura() {
        return NextToelettatura;
    }

    public void setNextToelettatura(Object NextToelettatura) {
        this.NextToelettatura = NextToelettatura;
    }

    public Object getNextToelettaturaDate() {
        return NextToelettaturaDate;
    }

    /**
     * The lower-case parameter name still assigns the same field that getNextToelettaturaDate
     * reads.
     */
    public void setNextToelettaturaDate(Object nextToelettaturaDate) {
        this.NextToelettaturaDate = nextToelettaturaDate;
    }

    public String getToelettatura() {
        return Toelettatura;
    }

    public void setToelettatura(String Toelettatura) {
        this.Toelettatura = Toelettatura;
    }

    public Object getNextAntipulci() {
        return NextAntipulci;
    }

    public void setNextAntipulci(Object NextAntipulci) {
        this.NextAntipulci = NextAntipulci;
    }

    /**
     * Returns the live list and not a copy, so adding to it changes this object.
     */
    public List<Alert> getAntipulci() {
        return Antipulci;
    }

    /**
     * Replaces the list reference outright. Passing null makes getAntipulci return null instead of
     * the empty default.
     */
    public void setAntipulci(List<Alert> Antipulci) {
        this.Antipulci = Antipulci;
    }

    public Object getNextAntifilaria() {
        return NextAntifilaria;
    }

    public void setNextAntifilaria(Object NextAntifilaria) {
        this.NextAntifilaria = NextAntifilaria;
    }

    public List<Alert> getAntifilaria() {
        return Antifilaria;
    }

    public void setAntifilaria(List<Alert> Antifilaria) {
        this.Antifilaria = Antifilaria;
    }

    public List<Alert> getCustomAlerts() {
        return CustomAlerts;
    }

    public void setCustomAlerts(List<Alert> CustomAlerts) {
        this.CustomAlerts = CustomAlerts;
    }

    public List<Alert> getAlerts() {
        return Alerts;
    }

    public void setAlerts(List<Alert> Alerts) {
        this.Alerts = Alerts;
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public java.util.List<AlertEmailAddress> getAlertEmailAddress() {
        return AlertEmailAddress;
    }

    public void setAlertEmailAddress(java.util.List<AlertEmailAddress> AlertEmailAddress) {
        this.AlertEmailAddress = AlertEmailAddress;
    }

    public java.util.List<Object> getTelephoneNumbers() {
        return TelephoneNumbers;
    }

    public void setTelephoneNumbers(java.util.List<Object> TelephoneNumbers) {
        this.TelephoneNumbers = TelephoneNumbers;
    }

    /**
     * Boolean accessors use the is prefix, and both return false until their setter is called.
     */
    public boolean isCallENPA() {
        return CallENPA;
    }

    public void setCallENPA(boolean CallENPA) {
        this.CallENPA = CallENPA;
    }

    public boolean isPrivacy() {
        return Privacy;
    }

    public void setPrivacy(boolean Privacy) {
        this.Privacy = Privacy;
    }

    public Object getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(Object ActivationCode) {
        this.ActivationCode = ActivationCode;
    }

    public Object getTagCode() {
        return TagCode;
    }

    public void setTagCode(Object TagCode) {
        this.TagCode = TagCode;
    }

    public int getIdCountry() {
        return idCountry;
    }

    public void setIdCountry(int idCountry) {
        this.idCountry = idCountry;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    /**
     * Returns the stored map itself, so entries put through it are visible to later calls.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Adds one entry, and a repeated name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
