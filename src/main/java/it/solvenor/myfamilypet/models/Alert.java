/*
 * Holds one alert entry as plain fields with getters and setters, with no validation or parsing in
 * between. Both date values stay as strings, and any name without its own field goes into a side
 * map.
 */
package it.solvenor.myfamilypet.models;

import java.util.HashMap;
import java.util.Map;

public class Alert {

    private String Date;
    private String AlertDate;
    private int idAlertType;
    private String Name;
    /**
     * Defaults to 0 until set, and nothing here ties it to the two date strings.
     */
    private int YearDuration;
    /**
     * Holds extra name/value pairs. setAdditionalProperty overwrites a name that is already
     * present, and the getter returns this same map, so changes made by callers show up here.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getAlertDate() {
        return AlertDate;
    }

    public void setAlertDate(String AlertDate) {
        this.AlertDate = AlertDate;
    }

    public int getIdAlertType() {
        return idAlertType;
    }

    public void setIdAlertType(int idAlertType) {
        this.idAlertType = idAlertType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getYearDuration() {
        return YearDuration;
    }

    public void setYearDuration(int YearDuration) {
        this.YearDuration = YearDuration;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
