/*
 * Carries one service for the company's service list: its id and name, plus the owning company's
 * id (cid) and name, all set once in the constructor.
 */
package com.zalrelor.fieldmarketer.other;

public class ServiceItem {
    private String id;
    private String cid;
    private String name;
    private String company;

    public ServiceItem(String id, String cid, String name, String company){
        this.id = id;
        this.cid = cid;
        this.name = name;
        this.company = company;
    }

    public String getId(){
        return id;
    }

    public String getCid(){
        return cid;
    }

    public String getName(){
        return name;
    }

    public String getCompany(){
        return company;
    }
}
