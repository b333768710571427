package it.solvenor.myfamilypet.models;

/**
 * An address that receives a pet's reminders. Priority 1 is the first address, 2 the second.
 */
public class AlertEmailAddress {

    private String Email;
    private int Priority;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setPriority(int Priority) {
        this.Priority = Priority;
    }
}
