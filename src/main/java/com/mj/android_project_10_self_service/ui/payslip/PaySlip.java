/*
 * Holds one month's pay slip as strings and derives totals from them. Each getter maps null or the
 * text "null" (any case) to a default, "" for the month and "0" for amounts, so the sum methods
 * can parse them. totalPayable adds eight earning fields, totalDeduction adds six deduction
 * fields, and netPayable subtracts the second from the first. Gross is stored and returned but is
 * used in none of the totals. setPaySlipToNull resets every field, so all getters fall back to
 * their defaults.
 */
package com.mj.android_project_10_self_service.ui.payslip;

public class PaySlip {

    //Variables
    private String month;
    /**
     * Amounts are kept as text; each one except grocery must hold an integer string for the totals
     * to parse.
     */
    private String gross;
    private String basic;
    private String houseRent;
    private String medical;
    private String conveyance;
    private String food;
    private String lfa;
    private String otherAllowance;
    private String otherPayment;
    private String tax;
    private String loan;
    private String stamp;
    private String otherDeduction;
    private String absent;
    private String grocery;

    //Constructor
    public PaySlip(String month, String gross, String basic, String houseRent, String medical, String conveyance, String food, String lfa, String otherAllowance, String otherPayment, String tax, String loan, String stamp, String otherDeduction, String absent, String grocery) {
        // Values are stored as given; null or "null" is not rejected here but handled by the
        // getters.
        this.month = month;
        this.gross = gross;
        this.basic = basic;
        this.houseRent = houseRent;
        this.medical = medical;
        this.conveyance = conveyance;
        this.food = food;
        this.lfa = lfa;
        this.otherAllowance = otherAllowance;
        this.otherPayment = otherPayment;
        this.tax = tax;
        this.loan = loan;
        this.stamp = stamp;
        this.otherDeduction = otherDeduction;
        this.absent = absent;
        this.grocery = grocery;
    }

    //Public methods
    public String getMonth() {
        // The month falls back to an empty string rather than "0" because it is never summed.
        if(month == null || month.equalsIgnoreCase("null")) return "";
        return month;
    } //end getMonth()

    public String getGross() {
        // The "0" default keeps Integer.parseInt in the totals from failing on missing amounts;
        // any other non-numeric text, such as "1500.50", still throws NumberFormatException there.
        if(gross == null || gross.equalsIgnoreCase("null")) return "0";
        return gross;
    } //end getGross()

    public String getBasic() {
        if(basic == null || basic.equalsIgnoreCase("null")) return "0";
        return basic;
    } //end getBasic()

    public String getHouseRent() {
        if(houseRent == null || houseRent.equalsIgnoreCase("null")) return "0";
        return houseRent;
    } //end getHouseRent()

    public String getMedical() {
        if(medical == null || medical.equalsIgnoreCase("null")) return "0";
        return medical;
    } //end getMedical()

    public String getConveyance() {
        if(conveyance == null || conveyance.equalsIgnoreCase("null")) return "0";
        return conveyance;
    } //end getConveyance()

    public String getFood() {
        if(food == null || food.equalsIgnoreCase("null")) return "0";
        return food;
    } //end getFood()

    public String getLfa() {
        if(lfa == null || lfa.equalsIgnoreCase("null")) return "0";
        return lfa;
    } //end getLfa()

    public String getOtherAllowance() {
        if(otherAllowance == null || otherAllowance.equalsIgnoreCase("null")) return "0";
        return otherAllowance;
    } //end getOtherAllowance()

    public String getOtherPayment() {
        if(otherPayment == null || otherPayment.equalsIgnoreCase("null")) return "0";
        return otherPayment;
    } //end getOtherPayment()

    public String getTax() {
        if(tax == null || tax.equalsIgnoreCase("null")) return "0";
        return tax;
    } //end getTax()

    public String getLoan() {
        if(loan == null || loan.equalsIgnoreCase("null")) return "0";
        return loan;
    } //end getLoan()

    public String getStamp() {
        if(stamp == null || stamp.equalsIgnoreCase("null")) return "0";
        return stamp;
    } //end getStamp()

    public String getOtherDeduction() {
        if(otherDeduction == null || otherDeduction.equalsIgnoreCase("null")) return "0";
        return otherDeduction;
    } //end getOtherDeduction()

    public String getAbsent() {
        if(absent == null || absent.equalsIgnoreCase("null")) return "0";
        return absent;
    } //end getAbsent()

    public String getGrocery() {
        if(grocery == null || grocery.equalsIgnoreCase("null")) return "0";
        return grocery;
    } //end getGrocery()

    public String totalPayable() {
        // Every getter already defaults to "0", so a slip with only basic "10000" and houseRent
        // "5000" gives "15000". The sum is an int and wraps around silently past
        // Integer.MAX_VALUE.
        return  "" + (Integer.parseInt(getBasic())+Integer.parseInt(getHouseRent())+Integer.parseInt(getMedical())+Integer.parseInt(getConveyance())+Integer.parseInt(getFood())+Integer.parseInt(getLfa())+Integer.parseInt(getOtherAllowance())+Integer.parseInt(getOtherPayment()));
    } //end totalPayable()

    public String totalDeduction() {
        // Grocery alone is parsed as a double and rounded with Math.round, so it may carry
        // decimals: tax "500" plus grocery "120.6" gives 500 + 121 = "621". Math.round returns a
        // long, so the whole sum is computed as a long before it becomes text.
        return  "" + (Integer.parseInt(getTax())+Integer.parseInt(getLoan())+Integer.parseInt(getStamp())+Integer.parseInt(getOtherDeduction())+Integer.parseInt(getAbsent())+Math.round(Double.parseDouble(getGrocery())));
    } //end totalDeduction()

    public String netPayable() {
        // Parses the text of the two totals again; with payable "15000" and deduction "621" the
        // result is "14379", and it goes negative when deductions exceed earnings. A deduction
        // total beyond int range makes this parseInt throw.
        int payable = Integer.parseInt(totalPayable());
        int deduction = Integer.parseInt(totalDeduction());
        return (payable-deduction)+"";
    } //end netPayable()

    //set methods
    public void setMonth(String month) {
        // The setters also accept null or "null"; the getters turn these into their defaults.
        this.month = month;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    public void setHouseRent(String houseRent) {
        this.houseRent = houseRent;
    }

    public void setMedical(String medical) {
        this.medical = medical;
    }

    public void setConveyance(String conveyance) {
        this.conveyance = conveyance;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public void setLfa(String lfa) {
        this.lfa = lfa;
    }

    public void setOtherAllowance(String otherAllowance) {
        this.otherAllowance = otherAllowance;
    }

    public void setOtherPayment(String otherPayment) {
        this.otherPayment = otherPayment;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setLoan(String loan) {
        this.loan = loan;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setOtherDeduction(String otherDeduction) {
        this.otherDeduction = otherDeduction;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public void setGrocery(String grocery) {
        this.grocery = grocery;
    }

    public void setPaySlipToNull() {
        // After this reset getMonth returns "", every amount getter returns "0", and all three
        // totals become "0".
        month = null;
        gross = null;
        basic = null;
        houseRent = null;
        medical = null;
        conveyance = null;
        food = null;
        lfa = null;
        otherAllowance = null;
        otherPayment = null;
        tax = null;
        loan = null;
        stamp = null;
        otherDeduction = null;
        absent = null;
        grocery = null;
    }

}
