package ecg.afib.detector;
/* SKELETON */
public class PatientInfo {
    public void setPatientName(String s) { } public String getPatientName() { return ""; }
    public void setPatientSurname(String s) { } public String getPatientSurname() { return ""; }
    public void setPatientSex(String s) { } public String getPatientSex() { return ""; }
    public void setPatientAge(String s) { } public String getPatientAge() { return ""; }
    public void setPatientHeight(String s) { } public String getPatientHeight() { return ""; }
    public void setPatientWeight(String s) { } public String getPatientWeight() { return ""; }
    public void setPatientBMI(String s) { } public String getPatientBMI() { return ""; }
}
