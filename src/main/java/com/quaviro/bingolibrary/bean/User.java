/*
 * The logged-in user. Gson fills it from the server's login data and from the JSON that
 * UserManager.saveUserInfo stores, so the field names follow those keys.
 */
package com.quaviro.bingolibrary.bean;

/**
 * Gson fills the fields by their names, so renaming a field breaks reading both the server's login
 * data and the stored JSON. A missing key leaves a String field null and logintime at 0.
 */
public class User {
    private String userid;
    private String username;
    private String accesstoken;
    private String refreshtoken;
    private long logintime;
    /**
     * pi and isadult have setters because the real-name check updates them after login. JobsTest
     * expects isadult to be "1" and pi to be non-null once an adult ID passes.
     */
    private String pi;
    private String isadult;
    private String isgametime;
    private String sign;
    /**
     * The server and role fields come from the game's role report. JobsTest reads roleName back
     * after a serverAndRole post.
     */
    private String serverid;
    private String serverName;
    private String roleid;
    private String roleName;
    /**
     * level and power have setters but no getters, so code outside this class can only write them.
     */
    private String level;
    private String power;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public long getLoginTime() {
        return logintime;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getIsadult() {
        return isadult;
    }

    public void setIsadult(String isadult) {
        this.isadult = isadult;
    }

    public String getIsgametime() {
        return isgametime;
    }

    public void setIsgametime(String isgametime) {
        this.isgametime = isgametime;
    }

    public String getSign() {
        return sign;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
