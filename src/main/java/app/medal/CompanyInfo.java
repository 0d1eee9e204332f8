/*
 * Mutable holder pairing a company name with an eid string; both start null and change only
 * through the setters.
 */
package app.medal;

public class CompanyInfo {
    private String companyName;
    private String eid;

    public String getCompanyName() {
        return companyName;
    }

    public String getEid() {
        return eid;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
