/*
 * Holds one supervisor cash record as four strings fixed at construction and exposed only through
 * getters.
 */
package com.zalrelor.fieldmarketer.other;

public class SupervisorCashItem {
    private String name;
    private String amount;
    private String cash;
    private String to_supervisor;

    /**
     * All values are kept as given; nothing is parsed or checked.
     */
    public SupervisorCashItem(String name, String amount, String cash, String to_supervisor) {
        this.name = name;
        this.amount = amount;
        this.cash = cash;
        this.to_supervisor = to_supervisor;
    }


    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getCash() {
        return cash;
    }

    public String getTo_supervisor() {
        return to_supervisor;
    }



}
