/*
 * Holds one employee's profile, leave and attendance values as strings, with fourteen profile
 * fields set by the constructor and the rest by setters. Most getters turn a null field or the
 * literal text "null" into an empty string. The three leave balances and maxLate turn those cases,
 * and empty text, into "0" instead. Leave plans are stored as the sum of two numeric strings and
 * lose a trailing ".0" when read, and the unit code in org is translated into a display name or an
 * id string.
 */
package com.mj.android_project_10_self_service;

public class Employee {
    private String name;
    private String id;
    private String phone;
    private String bloodGrp;
    private String dob;
    private String nid;
    private String email;
    private String org;
    private String dept;
    private String designation;
    private String supervisor;
    private String supEmail;
    private String salary;
    private String joinDate;
    /**
     * Fields from here on start as empty strings rather than null, so their getters return ""
     * before any setter runs; maxLate has no initializer and starts null.
     */
    private String secId = "";
    private String status = "";
    private String earnedBal = "";
    private String earnedPlan = "";
    private String casualBal = "";
    private String casualPlan = "";
    private String medicalBal = "";
    private String medicalPlan = "";
    private String payrollId = "";
    private String inTime = "";
    private String outTime = "";
    private String inTime24 = "";
    private String outTime24 = "";
    private String amEmpNo = "";
    private String mechanicStatus = "";
    private boolean inTimeChanged = false;
    private boolean outTimeChanged = false;
    private String maxLate;

    /**
     * Parameter order differs from field order: blood group is the third argument and phone the
     * fourth, so callers must pass them in that order.
     */
    public Employee(String name, String id, String bloodGrp, String phone, String dob, String nid, String email, String org, String dept, String designation, String supervisor, String supEmail, String salary, String joinDate) {
        this.name = name;
        this.id = id;
        this.bloodGrp = bloodGrp;
        this.phone = phone;
        this.dob = dob;
        this.nid = nid;
        this.email = email;
        this.org = org;
        this.dept = dept;
        this.designation = designation;
        this.supervisor = supervisor;
        this.supEmail = supEmail;
        this.salary = salary;
        this.joinDate = joinDate;
    }

    public String getName() {
        // Text "null" in any case is treated the same as a missing value, and both give "".
        if (name != null && !name.equalsIgnoreCase("null")) return this.name;
        return "";
    }

    public String getId() {
        if (id != null && !id.equalsIgnoreCase("null")) return this.id;
        return "";
    }

    public String getPhone() {
        if (phone != null && !phone.equalsIgnoreCase("null")) return this.phone;
        return "";
    }

    public String getDob() {
        if (dob != null && !dob.equalsIgnoreCase("null")) return this.dob;
        return "";
    }

    public String getNid() {
        if (nid != null && !nid.equalsIgnoreCase("null")) return this.nid;
        return "";
    }

    public String getEmail() {
        if (email != null && !email.equalsIgnoreCase("null")) return this.email;
        return "";
    }

    public String getOrg() {
        if (org != null && !org.equalsIgnoreCase("null")) {
            // Codes are matched case-insensitively, so "c app" yields "Riverside Outfitters Co".
            // An unrecognized code is returned unchanged, and a missing one as "".
            if (org.equalsIgnoreCase("CO")) return "Sample Holdings Headquarters";
            else if (org.equalsIgnoreCase("G Wash")) return "Northfield Laundry Co";
            else if (org.equalsIgnoreCase("G Fash")) return "Northfield Textiles Co";
            else if (org.equalsIgnoreCase("C Wash")) return "Riverside Laundry Works Co";
            else if (org.equalsIgnoreCase("C App")) return "Riverside Outfitters Co";
            else if (org.equalsIgnoreCase("C Gar")) return "Riverside Clothing Co";
            else return org;
        }
        return "";
    }

    /**
     * Unlike getOrg, this reads org without a null check, so org must be set before calling. It
     * matches the same six codes case-insensitively, e.g. "g fash" gives "342", while the text
     * "null" matches none and gives "-1".
     */
    public String getOrgID() {
        // maps the unit code to its unit id, "-1" if unknown
        if (org.equalsIgnoreCase("CO")) {
            return "353";
        } else if (org.equalsIgnoreCase("G Wash")) {
            return "344";
        } else if (org.equalsIgnoreCase("G Fash")) {
            return "342";
        } else if (org.equalsIgnoreCase("C Wash")) {
            return "343";
        } else if (org.equalsIgnoreCase("C App")) {
            return "340";
        } else if (org.equalsIgnoreCase("C Gar")) {
            return "341";
        } else {
            return "-1";
        }
    }

    public String getDept() {
        if (dept != null && !dept.equalsIgnoreCase("null")) return this.dept;
        return "";
    }

    public String getDesignation() {
        if (designation != null && !designation.equalsIgnoreCase("null")) return this.designation;
        return "";
    }

    // get method for second part
    public String getBloodGrp() {
        if (bloodGrp != null && !bloodGrp.equalsIgnoreCase("null")) return this.bloodGrp;
        return "";
    }

    public String getSupervisor() {
        if (supervisor != null && !supervisor.equalsIgnoreCase("null")) return this.supervisor;
        return "";
    }

    public String getSupEmail() {
        if (supEmail != null && !supEmail.equalsIgnoreCase("null")) return this.supEmail;
        return "";
    }

    public String getSalary() {
        // The currency suffix is added only to a present value, so "25000" reads back as "25000
        // BDT" while a missing salary stays "" rather than " BDT".
        if (salary != null && !salary.equalsIgnoreCase("null")) return this.salary + " BDT";
        return "";
    }

    public String getJoinDate() {
        if (joinDate != null && !joinDate.equalsIgnoreCase("null")) return this.joinDate;
        return "";
    }

    // get method for third part, leave status and relevant items
    public String getSecId() {
        if (secId != null && !secId.equalsIgnoreCase("null")) return this.secId;
        return "";
    }

    public String getStatus() {
        if (status != null && !status.equalsIgnoreCase("null")) return this.status;
        return "";
    }

    public String getEarnedBal() {
        // Unlike the text getters, empty text also counts as absent here, so a balance reads back
        // as the stored text or "0", never as "".
        if (earnedBal != null && !earnedBal.equalsIgnoreCase("null") && !earnedBal.isEmpty()) {
            return this.earnedBal;
        } else {
            return "0";
        }
    }

    public String getEarnedPlan() {
        if (earnedPlan != null && !earnedPlan.equalsIgnoreCase("null")) {
            // The plan setters store a double's string form such as "12.0", so this strips the
            // ".0" to give "12". "12.5" is returned as is, and an unset plan stays "".
            if (earnedPlan.endsWith(".0")) {
                return earnedPlan.substring(0, earnedPlan.length() - 2);
            } else {
                return earnedPlan;
            }
        }
        return "";
    }

    public String getCasualBal() {
        if (casualBal != null && !casualBal.equalsIgnoreCase("null") && !casualBal.isEmpty()) {
            return this.casualBal;
        } else {
            return "0";
        }
    }

    /**
     * Same trimming as getEarnedPlan, applied to the casual plan.
     */
    public String getCasualPlan() {
        if (casualPlan != null && !casualPlan.equalsIgnoreCase("null")) {
            if (casualPlan.endsWith(".0")) {
                return casualPlan.substring(0, casualPlan.length() - 2);
            } else {
                return casualPlan;
            }
        }

        return "";
    }

    public String getMedicalBal() {
        if (medicalBal != null && !medicalBal.equalsIgnoreCase("null") && !medicalBal.isEmpty()) {
            return this.medicalBal;
        } else {
            return "0";
        }
    }

    public String getMedicalPlan() {
        if (medicalPlan != null && !medicalPlan.equalsIgnoreCase("null")) {
            if (medicalPlan.endsWith(".0")) {
                return medicalPlan.substring(0, medicalPlan.length() - 2);
            } else {
                return medicalPlan;
            }
        }
        return "";
    }

    public String getPayrollId() {
        if (payrollId != null && !payrollId.equalsIgnoreCase("null")) return this.payrollId;
        return "";
    }

    public String getInTime() {
        if (inTime != null && !inTime.equalsIgnoreCase("null")) return this.inTime;
        return "";
    }

    public String getOutTime() {
        if (outTime != null && !outTime.equalsIgnoreCase("null")) return this.outTime;
        return "";
    }

    public String getInTime24() {
        if (inTime24 != null && !inTime24.equalsIgnoreCase("null")) return this.inTime24;
        return "";
    }

    public String getOutTime24() {
        if (outTime24 != null && !outTime24.equalsIgnoreCase("null")) return this.outTime24;
        return "";
    }

    /**
     * Returned as stored, without the "null" filtering the other text getters apply, so a null
     * passed to the setter comes back as null.
     */
    public String getAmEmpNo() {
        return amEmpNo;
    }

    /**
     * maxLate starts null, so this gives "0" until a non-empty value other than "null" is set.
     */
    public String getMaxLate() {
        if (maxLate != null && !maxLate.equalsIgnoreCase("null") && !maxLate.isEmpty()) {
            return this.maxLate;
        } else {
            return "0";
        }
    }

    public String getMechanicStatus() {
        return mechanicStatus;
    }

    /**
     * True only for the text "1", in any case, so " 1" or "01" give false; a null status gives
     * false rather than an exception.
     */
    public boolean isMechanic() {
        return mechanicStatus != null && mechanicStatus.equalsIgnoreCase("1");
    }

    /**
     * These flags are independent of the time fields: setInTime and setOutTime leave them
     * unchanged, so a time edit and its flag are set separately.
     */
    public boolean isInTimeChanged() {
        return inTimeChanged;
    }

    public boolean isOutTimeChanged() {
        return outTimeChanged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBloodGrp(String bloodGrp) {
        this.bloodGrp = bloodGrp;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public void setSupEmail(String supEmail) {
        this.supEmail = supEmail;
    }

    public void setSecId(String secId) {
        this.secId = secId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEarnedBal(String earnedBal) {
        this.earnedBal = earnedBal;
    }

    /**
     * Null or empty inputs count as 0, and the two values are added as doubles. For example, plan
     * "10" and max "2" store "12.0", which getEarnedPlan shows as "12". Only "" is defaulted, so
     * text such as " " or "null" makes Double.parseDouble throw NumberFormatException and leaves
     * the previous plan in place.
     */
    public void setEarnedPlan(String plan, String max) {
        if (max == null || max.equalsIgnoreCase(""))
            max = "0";
        if (plan == null || plan.equalsIgnoreCase(""))
            plan = "0";
        double result = Double.parseDouble(plan) + Double.parseDouble(max);
        this.earnedPlan = "" + result;
    }

    public void setCasualBal(String casualBal) {
        this.casualBal = casualBal;
    }

    /**
     * Same rule as setEarnedPlan: plan "7" with an empty max stores "7.0".
     */
    public void setCasualPlan(String plan, String max) {
        if (max == null || max.equalsIgnoreCase(""))
            max = "0";
        if (plan == null || plan.equalsIgnoreCase(""))
            plan = "0";
        double result = Double.parseDouble(plan) + Double.parseDouble(max);
        this.casualPlan = "" + result;
    }

    public void setMedicalBal(String medicalBal) {
        this.medicalBal = medicalBal;
    }

    /**
     * Same rule again: two null inputs store "0.0", which getMedicalPlan reads back as "0".
     */
    public void setMedicalPlan(String plan, String max) {
        if (max == null || max.equalsIgnoreCase(""))
            max = "0";
        if (plan == null || plan.equalsIgnoreCase(""))
            plan = "0";
        double result = Double.parseDouble(plan) + Double.parseDouble(max);
        this.medicalPlan = "" + result;
    }

    public void setPayrollId(String payrollId) {
        this.payrollId = payrollId;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setInTime24(String inTime24) {
        this.inTime24 = inTime24;
    }

    public void setOutTime24(String outTime24) {
        this.outTime24 = outTime24;
    }

    public void setAmEmpNo(String amEmpNo) {
        this.amEmpNo = amEmpNo;
    }

    public void setInTimeChanged(boolean inTimeChanged) {
        this.inTimeChanged = inTimeChanged;
    }

    public void setOutTimeChanged(boolean outTimeChanged) {
        this.outTimeChanged = outTimeChanged;
    }

    /**
     * Stored without checks; getMaxLate handles null, "null" and empty text when the value is
     * read.
     */
    public void setMaxLate(String maxLate) {
        this.maxLate = maxLate;
    }

    /**
     * isMechanic reads this value, so only "1" marks the employee as a mechanic.
     */
    public void setMechanicStatus(String mechanicStatus) {
        this.mechanicStatus = mechanicStatus;
    }
}
