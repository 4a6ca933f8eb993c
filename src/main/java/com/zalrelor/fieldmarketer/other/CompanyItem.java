/*
 * Holds one company's id, name, town, time and phone as strings, set only in the constructor. The
 * constructor takes id before name, which is the reverse of the field order, so callers must pass
 * arguments in constructor order.
 */
package com.zalrelor.fieldmarketer.other;

public class CompanyItem {
    private String name;
    private String id;
    private String town;
    private String time;
    private String phone;

    public CompanyItem(String id, String name,String town, String time, String phone){
        this.id = id;
        this.name = name;
        this.town = town;
        this.time = time;
        this.phone = phone;
    }

    public String getName(){
        return name;
    }

    public String getId(){
        return id;
    }

    public String getTown(){
        return town;
    }
    
    public String getTime(){
        return time;
    }

    public String getPhone(){
        return phone;
    }
}
