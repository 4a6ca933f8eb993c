/*
 * Builds the server request URLs the app calls. Most methods append a PHP script name and query
 * string to appMainUrl, which itself extends domainName. Almost every query value is passed
 * through Functions.encrypt first. Config also holds a static upload endpoint, an unrelated
 * connectivity address, and methods returning fixed IV and key strings. Its only state is the
 * Functions instance that each Config creates for itself.
 */
package com.zalrelor.fieldmarketer.other;

public class Config {

    /**
     * Each Config builds its own Functions, and every encrypt call below goes through this
     * instance.
     */
    Functions f = new Functions();
    public static final String FILE_UPLOAD_URL = "http://fieldapp.example/app/staff/update_company_logo.php";

    public String appDownloadUrl(){
        return "https://play.google.com/store/apps/details?id=com.example.closeapp";
    }

    public String loginUrl(String username, String password){
        // The username travels under the parameter name pin, not username, and both values are
        // encrypted.
        return appMainUrl() + "login.php?pin=" + f.encrypt(username) + "&password=" + f.encrypt(password);
    }

    public String companyInfoUrl(String session, String token){
        return appMainUrl() + "company.php?id="+ f.encrypt(session) +"&cid="+ f.encrypt(token);
    }

    public String serviceCategoriesUrl(String session){
        return appMainUrl() + "service_categories.php?id=" + f.encrypt(session);
    }

    public String servicesUrl(String session, String category){
        return appMainUrl() + "services.php?id=" + f.encrypt(session) + "&cat=" + f.encrypt(category);
    }

    public String deleteCompanyServiceUrl(String session, String token, String service_id){
        return appMainUrl() + "delete_service.php?id=" + f.encrypt(session) + "&cid=" + f.encrypt(token)
                + "&sid=" + f.encrypt(service_id);
    }

    public String addServiceUrl(String session, String category, String service, String token){
        return appMainUrl() + "add_company_service.php?id=" + f.encrypt(session) + "&cat=" + f.encrypt(category)
                + "&service=" + f.encrypt(service) + "&cid=" + f.encrypt(token);
    }

    public String companyServicesUrl(String session, String token){
        return appMainUrl() + "company_services.php?id=" + f.encrypt(session) + "&cid="+f.encrypt(token);
    }


    /**
     * changePasswordUrl and change_passwordUrl target different scripts with different parameter
     * names (cp/np/cnp versus cpass/npass/cnpass). A caller must use the one that matches the
     * server script it expects.
     */
    public String changePasswordUrl(String sessionToken, String cpass, String npass, String cnpass){
        return appMainUrl() + "changepassword.php?id=" + f.encrypt(sessionToken)+
                "&cp=" + f.encrypt(cpass) + "&np=" + f.encrypt(npass) + "&cnp=" + f.encrypt(cnpass);
    }

    /**
     * Like change_usernameUrl below, this calls change_username.php, but with the parameter names
     * cp/nu/cnu instead of cpass/username/cusername.
     */
    public String changeUsernameUrl(String sessionToken, String cp, String nu, String cnu){
        return appMainUrl() + "change_username.php?id=" + f.encrypt(sessionToken)+
                "&cp=" + f.encrypt(cp) + "&nu=" + f.encrypt(nu) + "&cnu=" + f.encrypt(cnu);
    }

    public String recordOpeningHoursInfoUrl(String sessionToken, String token, int day, String from, String to){
        // day is an int turned into text with ""+day before encryption, so day 3 is encrypted as
        // "3".
        return appMainUrl() + "record_opening_hrs.php?id=" + f.encrypt(sessionToken) + "&cid=" + f.encrypt(token)
                + "&day=" + f.encrypt(""+day) + "&from=" + f.encrypt(from) + "&to=" + f.encrypt(to);
    }

    public String homeFragmentUrl(String session){
        return appMainUrl() + "home.php?id="+ f.encrypt(session);
    }

    public String searchUrl(String session, String query){
        return appMainUrl() + "search_company.php?id="+f.encrypt(session)+
                "&query="+f.encrypt(query);
    }

    /**
     * picture is appended unencrypted to the staff/ path under domainName, which gives a file
     * location rather than a script call.
     */
    public String staffPictureUrl(String picture){
        return domainName() + "staff/" + picture;
    }

    public String addCompanyUrl(String session, String name, String about, String region, String town,
                                String landmark, String direction, String ghana_post, String phone,
                                String phone2, String website, String latitude, String longitude){
        // Spells out the "app/staff/" path that appMainUrl also produces. It encrypts the session
        // and twelve company fields, each under its own parameter name.
        return domainName() + "app/staff/add_company.php?id="+ f.encrypt(session) +
                "&name="+ f.encrypt(name) + "&about="+ f.encrypt(about) + "&region="+ f.encrypt(region)
                +"&town=" + f.encrypt(town) + "&landmark="+ f.encrypt(landmark) + "&direction="+ f.encrypt(direction)
                +"&ghana_post="+ f.encrypt(ghana_post) + "&phone="+ f.encrypt(phone) +"&phone2="+ f.encrypt(phone2)+
                "&website="+ f.encrypt(website) +"&latitude="+ f.encrypt(latitude) +"&longitude="+ f.encrypt(longitude);
    }

    public String profileFragmentUrl(String session){
        return appMainUrl() + "profile.php?id=" + f.encrypt(session);
    }

    public String cashUrl(String session){
        return appMainUrl() + "cash.php?id=" + f.encrypt(session);
    }

    public String supervisorCashUrl(String session){
        return appMainUrl() + "supervisor_cash.php?id=" + f.encrypt(session);
    }

    public String field_workersUrl(String session){
        return appMainUrl() + "field_workers.php?id=" + f.encrypt(session);
    }

    public String change_passwordUrl(String session, String cpass, String npass, String cnpass){
        return appMainUrl() + "change_password.php?id=" + f.encrypt(session) + "&cpass=" + f.encrypt(cpass)
                + "&npass=" + f.encrypt(npass) + "&cnpass=" + f.encrypt(cnpass);
    }

    public String change_usernameUrl(String session, String cpass, String username, String cusername){
        return appMainUrl() + "change_username.php?id=" + f.encrypt(session) + "&cpass=" + f.encrypt(cpass)
                + "&username=" + f.encrypt(username) + "&cusername=" + f.encrypt(cusername);
    }

    public String statisticsUrl(String session){
        return appMainUrl() + "statistics.php?id=" + f.encrypt(session);
    }

    public String field_worker_cashUrl(String session, String id){
        return appMainUrl() + "field_worker_cash.php?id=" + f.encrypt(session) + "&tid=" + f.encrypt(id);
    }

    public String logoutUrl(String id){
        return appMainUrl() + "logout.php?id=" + f.encrypt(id);
    }

    /**
     * Root of most URLs here. FILE_UPLOAD_URL, regionJsonUrl and townJsonUrl write the host out in
     * full, so changing the host means editing those three as well.
     */
    public String domainName(){
        return "http://fieldapp.example/";
    }

    public String appMainUrl(){
        return domainName() +"app/staff/";
    }

    public String networkUrl(){
        return "http://google.com";
    }

    // Encryption keys
    public String encryptionIV() {return "IV_PLACEHOLDER__";}

    public String encryptionKey() {return "KEY_PLACEHOLDER_";}

    public String encryptKey() {return "ENCRYPT_KEY_PLACEHOLDER";}


    public String regionJsonUrl(String id){
        // Uses a literal host instead of appMainUrl(). The path matches appMainUrl() +
        // "regions.php" only while domainName returns the same host.
        return "http://fieldapp.example/app/staff/regions.php?id="+ f.encrypt(id);
    }

    public String townJsonUrl(String id, String regionCode){
        return "http://fieldapp.example/app/staff/towns.php?id="+ f.encrypt(id)
                +"&region="+f.encrypt(regionCode);
    }
}
