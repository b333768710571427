package it.solvenor.myfamilypet.models;

/**
 * A country of the registration and pet forms, read from res/raw/countries_*.json by
 * MFPHelper.parseCountries.
 */
public class MFPCountry {

    private int id;
    private String name;

    public MFPCountry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
