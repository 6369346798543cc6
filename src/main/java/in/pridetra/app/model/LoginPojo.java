/*
 * Gson model of a login reply: a message, the user's name and numeric ids, an access token, an
 * activity time, branch and label strings, a logo string, a profiling setting and an app version.
 * Every field is a String or Integer and stays null when its key is missing. No value is
 * transformed; each getter returns exactly what Gson stored.
 */
package in.pridetra.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginPojo {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * userid, usertype and profileId are boxed, so reading one into an int throws when its key was
     * absent.
     */
    @SerializedName("userid")
    @Expose
    private Integer userid;
    @SerializedName("usertype")
    @Expose
    private Integer usertype;
    @SerializedName("profile_id")
    @Expose
    private Integer profileId;
    /**
     * Stored as the received string; this class neither checks it nor tracks its expiry.
     */
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    @SerializedName("activity_time")
    @Expose
    private String activityTime;
    @SerializedName("branch")
    @Expose
    private String branch;
    @SerializedName("link_name")
    @Expose
    private String linkName;
    /**
     * lbl_cr_name and the lbl_sen_name below are label strings, stored exactly as sent.
     */
    @SerializedName("lbl_cr_name")
    @Expose
    private String lblCrName;
    @SerializedName("lbl_sen_name")
    @Expose
    private String lblSenName;
    @SerializedName("cust_logo")
    @Expose
    private String custLogo;
    /**
     * An Integer setting rather than a boolean, so it can be null as well as any number.
     */
    @SerializedName("profiling_en")
    @Expose
    private Integer profilingEn;
    /**
     * The app version is a plain string, so comparing versions is left to callers.
     */
    @SerializedName("app_ver")
    @Expose
    private String appVer;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getUsertype() {
        return usertype;
    }

    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }


    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLblCrName() {
        return lblCrName;
    }

    public void setLblCrName(String lblCrName) {
        this.lblCrName = lblCrName;
    }

    public String getLblSenName() {
        return lblSenName;
    }

    public void setLblSenName(String lblSenName) {
        this.lblSenName = lblSenName;
    }

    public String getCustLogo() {
        return custLogo;
    }

    public void setCustLogo(String custLogo) {
        this.custLogo = custLogo;
    }

    public Integer getProfilingEn() {
        return profilingEn;
    }

    public void setProfilingEn(Integer profilingEn) {
        this.profilingEn = profilingEn;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

}
