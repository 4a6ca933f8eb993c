package com.zalrelor.fieldmarketer.other;

public class FieldWorkerItem {
    private String id;
    private String name;
    private String cash;
    private String signups;
    private String last_signup;

    public FieldWorkerItem(String name, String cash, String signups, String last_signup, String id){
        this.name = name;
        this.cash = cash;
        this.signups = signups;
        this.last_signup = last_signup;
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public String getCash(){
        return cash;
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
