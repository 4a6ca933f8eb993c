/*
 * Holds one cash record's date, amount, cash and to_supervisor as strings. They are set only in
 * the constructor, read through getters and displayed by CashAdapter.
 */
package com.zalrelor.fieldmarketer.other;

public class CashItem {
    private String date;
    private String amount;
    private String cash;
    private String to_supervisor;

    public CashItem(String date, String amount, String cash, String to_supervisor){
        this.date = date;
        this.amount = amount;
        this.cash = cash;
        this.to_supervisor = to_supervisor;
    }

    public String getDate(){
        return date;
    }

    public String getAmount(){
        return amount;
    }

    public String getCash(){
        return cash;
    }

    public String getTo_supervisor(){
        return to_supervisor;
    }
}
