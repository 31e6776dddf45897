/*
 * Holds the patient details shown on an ECG report as strings, with one getter and one setter per
 * field.
 */
package ecg.afib.detector;

/**
 * Patient details printed on the ECG report. Every value is a string and stays empty until set.
 */
public class PatientInfo {

    /**
     * The fields are public, so callers can write them directly as well as through the setters;
     * each starts as an empty string rather than null.
     */
    public String patientName = "";
    public String patientSurname = "";
    public String patientSex = "";
    public String patientAge = "";
    public String patientHeight = "";
    public String patientWeight = "";
    /**
     * The BMI is stored only as given. No setter checks or converts its value, and nothing here
     * works the BMI out from the height and weight.
     */
    public String patientBMI = "";

    public String getPatientName() {
        return this.patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSurname() {
        return this.patientSurname;
    }

    public void setPatientSurname(String patientSurname) {
        this.patientSurname = patientSurname;
    }

    public String getPatientSex() {
        return this.patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return this.patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientHeight() {
        return this.patientHeight;
    }

    public void setPatientHeight(String patientHeight) {
        this.patientHeight = patientHeight;
    }

    public String getPatientWeight() {
        return this.patientWeight;
    }

    public void setPatientWeight(String patientWeight) {
        this.patientWeight = patientWeight;
    }

    public String getPatientBMI() {
        return this.patientBMI;
    }

    public void setPatientBMI(String patientBMI) {
        this.patientBMI = patientBMI;
    }
}
