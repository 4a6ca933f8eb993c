/*
 * Holds one cash record for a field worker: date, amount, cash, to_supervisor and company_cash,
 * all as strings set only in the constructor. It carries the same fields as CashItem plus
 * company_cash and is displayed by FieldWorkerCashAdapter.
 */
package com.zalrelor.fieldmarketer.other;

public class FieldWorkerCashItem {
    private String date;
    private String amount;
    private String cash;
    private String to_supervisor;
    private String company_cash;

    public FieldWorkerCashItem(String date, String amount, String cash, String to_supervisor,
                               String company_cash){
        this.date = date;
        this.amount = amount;
        this.cash = cash;
        this.to_supervisor = to_supervisor;
        this.company_cash = company_cash;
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

    public String getCompany_cash(){
        return company_cash;
    }
}
