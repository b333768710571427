/*
 * Describes one blood type for a species by its id, the species id and a name. Plain setters sit
 * next to with* methods that change this instance and return it for chaining.
 */
package it.solvenor.myfamilypet.models;

import java.util.HashMap;
import java.util.Map;

public class MFPBloodType {

    private int idBloodType;
    private int idSpecies;
    private String BloodTypeName;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Leaves both ids at 0 and the name null.
     */
    public MFPBloodType() {
    }

    /**
     * The BloodType parameter is stored in BloodTypeName. The side map starts empty with either
     * constructor.
     */
    public MFPBloodType(int IdBloodType, int IdSpecies, String BloodType) {
        this.idBloodType = IdBloodType;
        this.idSpecies = IdSpecies;
        this.BloodTypeName = BloodType;
    }

    public int getIdBloodType() {
        return idBloodType;
    }

    public void setIdBloodType(int IdBloodType) {
        this.idBloodType = IdBloodType;
    }

    /**
     * Changes and returns this same object rather than a copy. For example, new
     * MFPBloodType().withIdBloodType(3).withIdSpecies(1) yields one instance that holds 3 and 1.
     */
    public MFPBloodType withIdBloodType(int IdBloodType) {
        this.idBloodType = IdBloodType;
        return this;
    }

    public int getIdSpecies() {
        return idSpecies;
    }

    public void setIdSpecies(int IdSpecies) {
        this.idSpecies = IdSpecies;
    }

    public MFPBloodType withIdSpecies(int IdSpecies) {
        this.idSpecies = IdSpecies;
        return this;
    }

    public String getBloodTypeName() {
        return BloodTypeName;
    }

    public void setBloodTypeName(String BloodType) {
        this.BloodTypeName = BloodType;
    }

    public MFPBloodType withBloodTypeName(String BloodType) {
        this.BloodTypeName = BloodType;
        return this;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Works like setAdditionalProperty but returns this for chaining, and a repeated name replaces
     * the earlier value.
     */
    public MFPBloodType withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
