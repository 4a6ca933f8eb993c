/*
 * Holds one field worker's name, amount, signups, last_signup and id as strings, set only in the
 * constructor. id is the last constructor argument, so callers must pass it last.
 * FieldWorkerAdapter forwards id and name as extras when a row is tapped.
 */
package com.zalrelor.fieldmarketer.other;

public class FieldWorkerItem {
    private String id;
    private String name;
    private String amount;
    private String signups;
    private String last_signup;

    public FieldWorkerItem(String name, String amount, String signups, String last_signup, String id){
        this.name = name;
        this.amount = amount;
        this.signups = signups;
        this.last_signup = last_signup;
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public String getAmount(){
        return amount;
    }

    public String getSignups(){
        return signups;
    }
    
    public String getLast_signup(){
        return last_signup;
    }

    public String getId(){
        return id;
    }
}
