/*
 * Gson model of a dashboard reply whose "shop_data" key holds a list of ShopDatum, one per shop.
 * Each ShopDatum carries the shop's ids and names, its location as strings, the names of the
 * people linked to it, the latest temperature and status, device details and seven Integer
 * notification fields. infoFragment takes one ShopDatum through newInstance and reads its name,
 * codes, mobile number, staff names, location and id. Every field is a String or a boxed Integer,
 * so any key missing from the JSON leaves its field null.
 */
package in.pridetra.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DashboardPojo {

    /**
     * Null rather than empty when the reply has no "shop_data" key.
     */
    @SerializedName("shop_data")
    @Expose
    private List<ShopDatum> shopData = null;

    public List<ShopDatum> getShopData() {
        return shopData;
    }

    public void setShopData(List<ShopDatum> shopData) {
        this.shopData = shopData;
    }

    /**
     * Serializable, so a whole shop can be put into an Intent or Bundle as one object; its fields
     * are all String or Integer, which are serializable too.
     */
    public static class ShopDatum implements Serializable {

        @SerializedName("sr_no")
        @Expose
        private Integer srNo;
        /**
         * infoFragment turns this id into text and sends it in its feedback-history request.
         */
        @SerializedName("shop_id")
        @Expose
        private Integer shopId;
        @SerializedName("shop_name")
        @Expose
        private String shopName;
        /**
         * infoFragment shows this value as the shop code.
         */
        @SerializedName("shop_sify")
        @Expose
        private String shopSify;
        @SerializedName("shop_rcs")
        @Expose
        private String shopRcs;
        /**
         * Kept as strings, not numbers; infoFragment only writes them to the log.
         */
        @SerializedName("lat")
        @Expose
        private String lat;
        @SerializedName("lon")
        @Expose
        private String lon;
        /**
         * Numeric id stored alongside wd_code and wd_name, which are the two that infoFragment
         * shows.
         */
        @SerializedName("wd_id")
        @Expose
        private Integer wdId;
        @SerializedName("wd_code")
        @Expose
        private String wdCode;
        @SerializedName("wd_name")
        @Expose
        private String wdName;
        /**
         * infoFragment shows this name after a " DS - " prefix and tl_name after " TL - ". The ae,
         * am, asm and bm names below are not read there.
         */
        @SerializedName("ds_name")
        @Expose
        private String dsName;
        @SerializedName("tl_name")
        @Expose
        private String tlName;
        @SerializedName("ae_name")
        @Expose
        private String aeName;
        @SerializedName("am_name")
        @Expose
        private String amName;
        @SerializedName("asm_name")
        @Expose
        private String asmName;
        @SerializedName("bm_name")
        @Expose
        private String bmName;
        /**
         * An Integer, so only whole numbers fit, and a null here throws if unboxed into an int.
         */
        @SerializedName("temp_deg")
        @Expose
        private Integer tempDeg;
        /**
         * The time is kept twice: as the raw string here and as an Integer epoch value below,
         * which must fit the int range.
         */
        @SerializedName("time_stamp")
        @Expose
        private String timeStamp;
        @SerializedName("timestamp_epoch")
        @Expose
        private Integer timestampEpoch;
        /**
         * A numeric status, with its text form in sts_str; dev_sts below is a separate numeric
         * status.
         */
        @SerializedName("sts")
        @Expose
        private Integer sts;

        @SerializedName("sts_str")
        @Expose
        private String stsStr;
        @SerializedName("dev_sts")
        @Expose
        private Integer devSts;
        /**
         * The getter and setter spell this name as DMode.
         */
        @SerializedName("d_mode")
        @Expose
        private String dMode;
        @SerializedName("make")
        @Expose
        private String make;
        @SerializedName("model")
        @Expose
        private String model;
        /**
         * First of seven Integer notification fields, one per JSON key. This class only stores
         * them, and toString prints three.
         */
        @SerializedName("sms_sk_30m")
        @Expose
        private Integer smsSk30m;
        @SerializedName("mail_cc_60m")
        @Expose
        private Integer mailCc60m;
        @SerializedName("sms_ds_150m")
        @Expose
        private Integer smsDs150m;
        @SerializedName("sms_tl_240m")
        @Expose
        private Integer smsTl240m;
        @SerializedName("sms_ae_4pm")
        @Expose
        private Integer smsAe4pm;
        @SerializedName("sms_ae_7pm")
        @Expose
        private Integer smsAe7pm;
        @SerializedName("sms_email_am_8pm")
        @Expose
        private Integer smsEmailAm8pm;
        /**
         * infoFragment both shows this number and appends it unchanged to a tel: URI.
         */
        @SerializedName("sk_mob_no")
        @Expose
        private String skMobNo;

        public Integer getSrNo() {
            return srNo;
        }

        public void setSrNo(Integer srNo) {
            this.srNo = srNo;
        }

        public Integer getShopId() {
            return shopId;
        }

        public void setShopId(Integer shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopSify() {
            return shopSify;
        }

        public void setShopSify(String shopSify) {
            this.shopSify = shopSify;
        }

        public String getShopRcs() {
            return shopRcs;
        }

        public void setShopRcs(String shopRcs) {
            this.shopRcs = shopRcs;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public Integer getWdId() {
            return wdId;
        }

        public void setWdId(Integer wdId) {
            this.wdId = wdId;
        }

        public String getWdCode() {
            return wdCode;
        }

        public void setWdCode(String wdCode) {
            this.wdCode = wdCode;
        }

        public String getWdName() {
            return wdName;
        }

        public void setWdName(String wdName) {
            this.wdName = wdName;
        }

        public String getDsName() {
            return dsName;
        }

        public void setDsName(String dsName) {
            this.dsName = dsName;
        }

        public String getTlName() {
            return tlName;
        }

        public void setTlName(String tlName) {
            this.tlName = tlName;
        }

        public String getAeName() {
            return aeName;
        }

        public void setAeName(String aeName) {
            this.aeName = aeName;
        }

        public String getAmName() {
            return amName;
        }

        public void setAmName(String amName) {
            this.amName = amName;
        }

        public String getAsmName() {
            return asmName;
        }

        public void setAsmName(String asmName) {
            this.asmName = asmName;
        }

        public String getBmName() {
            return bmName;
        }

        public void setBmName(String bmName) {
            this.bmName = bmName;
        }



        public Integer getTempDeg() {
            return tempDeg;
        }

        public void setTempDeg(Integer tempDeg) {
            this.tempDeg = tempDeg;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public Integer getSts() {
            return sts;
        }

        public void setSts(Integer sts) {
            this.sts = sts;
        }

        public String getStsStr() {
            return stsStr;
        }

        public void setStsStr(String stsStr) {
            this.stsStr = stsStr;
        }

        /**
         * Returns null when timestamp_epoch was missing, so callers that unbox it to int must
         * check first.
         */
        public Integer getTimestampEpoch() {
            return timestampEpoch;
        }

        public void setTimestampEpoch(Integer timestampEpoch) {
            this.timestampEpoch = timestampEpoch;
        }

        public Integer getDevSts() {
            return devSts;
        }

        public void setDevSts(Integer devSts) {
            this.devSts = devSts;
        }

        public String getDMode() {
            return dMode;
        }

        public void setDMode(String dMode) {
            this.dMode = dMode;
        }

        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public Integer getSmsSk30m() {
            return smsSk30m;
        }

        public void setSmsSk30m(Integer smsSk30m) {
            this.smsSk30m = smsSk30m;
        }

        public Integer getMailCc60m() {
            return mailCc60m;
        }

        public void setMailCc60m(Integer mailCc60m) {
            this.mailCc60m = mailCc60m;
        }

        public Integer getSmsDs150m() {
            return smsDs150m;
        }

        public void setSmsDs150m(Integer smsDs150m) {
            this.smsDs150m = smsDs150m;
        }

        public Integer getSmsTl240m() {
            return smsTl240m;
        }

        public void setSmsTl240m(Integer smsTl240m) {
            this.smsTl240m = smsTl240m;
        }

        public Integer getSmsAe4pm() {
            return smsAe4pm;
        }

        public void setSmsAe4pm(Integer smsAe4pm) {
            this.smsAe4pm = smsAe4pm;
        }

        public Integer getSmsAe7pm() {
            return smsAe7pm;
        }

        public void setSmsAe7pm(Integer smsAe7pm) {
            this.smsAe7pm = smsAe7pm;
        }

        public Integer getSmsEmailAm8pm() {
            return smsEmailAm8pm;
        }

        public void setSmsEmailAm8pm(Integer smsEmailAm8pm) {
            this.smsEmailAm8pm = smsEmailAm8pm;
        }

        public String getSkMobNo() {
            return skMobNo;
        }

        public void setSkMobNo(String skMobNo) {
            this.skMobNo = skMobNo;
        }

        /**
         * Prints three of the seven notification fields with no separator between pairs. For
         * example, sk 1, ds 0 and tl null give "sk =1ds ==0tl=null".
         */
        @Override
        public String toString() {
            return "sk =" + getSmsSk30m() + "ds ==" + getSmsDs150m() + "tl=" + getSmsTl240m();
        }

    }
}
