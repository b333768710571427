/*
 * Describes one breed entry tied to a species id, with a name and an order value. Plain setters
 * sit next to with* methods that change this instance and return it for chaining.
 */
package it.solvenor.myfamilypet.models;

import java.util.HashMap;
import java.util.Map;

public class MFPSpecie {

    private int idBreed;
    private int idSpecies;
    private String BreedName;
    /**
     * Stored as given, and no sorting or comparison in this class uses it.
     */
    private int OrderIndex;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Leaves the ints at 0 and BreedName null.
     */
    public MFPSpecie() {
    }

    /**
     * Arguments map by position: Breed goes into BreedName, and the order value comes last, after
     * the name.
     */
    public MFPSpecie(int IdBreed, int IdSpecies, String Breed, int OrderIndex) {
        this.idBreed = IdBreed;
        this.idSpecies = IdSpecies;
        this.BreedName = Breed;
        this.OrderIndex = OrderIndex;
    }

    public int getIdBreed() {
        return idBreed;
    }

    public void setIdBreed(int IdBreed) {
        this.idBreed = IdBreed;
    }

    /**
     * Returns this same object, so new MFPSpecie().withIdBreed(7).withOrderIndex(2) leaves one
     * instance with idBreed 7 and OrderIndex 2.
     */
    public MFPSpecie withIdBreed(int IdBreed) {
        this.idBreed = IdBreed;
        return this;
    }

    public int getIdSpecies() {
        return idSpecies;
    }

    public void setIdSpecies(int IdSpecies) {
        this.idSpecies = IdSpecies;
    }

    public MFPSpecie withIdSpecies(int IdSpecies) {
        this.idSpecies = IdSpecies;
        return this;
    }

    public String getBreedName() {
        return BreedName;
    }

    public void setBreedName(String BreedName) {
        this.BreedName = BreedName;
    }

    public MFPSpecie withBreedName(String BreedName) {
        this.BreedName = BreedName;
        return this;
    }

    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int OrderIndex) {
        this.OrderIndex = OrderIndex;
    }

    public MFPSpecie withOrderIndex(int OrderIndex) {
        this.OrderIndex = OrderIndex;
        return this;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * The chaining form of setAdditionalProperty, where a repeated name replaces the earlier
     * value.
     */
    public MFPSpecie withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
