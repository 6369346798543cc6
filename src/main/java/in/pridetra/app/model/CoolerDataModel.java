/*
 * Gson model for a cooler reply: a list of temperature readings under "arr_data" and a list of
 * device statuses under "status". Both lists stay null when their key is absent, so callers must
 * check them before iterating. The two nested classes are Serializable, but the outer class is
 * not.
 */
package in.pridetra.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoolerDataModel {

    @SerializedName("arr_data")
    @Expose
    private List<coolerData> coolerSetData = null;
    @SerializedName("status")
    @Expose
    private List<status> status = null;

    public List<coolerData> getCoolerSetData() {
        return coolerSetData;
    }

    public void setCoolerSetData(List<coolerData> coolerSetData) {
        this.coolerSetData = coolerSetData;
    }

    public List<status> getStatus() {
        return status;
    }

    public void setStatus(List<status> status) {
        this.status = status;
    }

    /**
     * One reading: the date and time as separate strings, a whole-number temperature and an epoch
     * value. The Integer fields are null when missing, so unboxing them to int throws.
     */
    public static class coolerData implements Serializable {

        @SerializedName("rtcdate")
        @Expose
        private String rtcdate;
        @SerializedName("rtctime")
        @Expose
        private String rtctime;
        @SerializedName("temp_deg")
        @Expose
        private Integer tempDeg;
        /**
         * Held as an Integer, so the JSON value must fit the int range, up to 2147483647.
         */
        @SerializedName("rtcdatetime_epoch")
        @Expose
        private Integer rtcdatetimeEpoch;

        public String getRtcdate() {
            return rtcdate;
        }

        public void setRtcdate(String rtcdate) {
            this.rtcdate = rtcdate;
        }

        public String getRtctime() {
            return rtctime;
        }

        public void setRtctime(String rtctime) {
            this.rtctime = rtctime;
        }

        public Integer getTempDeg() {
            return tempDeg;
        }

        public void setTempDeg(Integer tempDeg) {
            this.tempDeg = tempDeg;
        }

        public Integer getRtcdatetimeEpoch() {
            return rtcdatetimeEpoch;
        }

        public void setRtcdatetimeEpoch(Integer rtcdatetimeEpoch) {
            this.rtcdatetimeEpoch = rtcdatetimeEpoch;
        }

    }
    /**
     * One device's status: its device number, the shop name, a numeric status and that status in
     * text form. The outer list can hold several of these.
     */
    public static class status implements Serializable {

        @SerializedName("device_no")
        @Expose
        private String deviceNo;
        @SerializedName("shop_name")
        @Expose
        private String shopName;
        @SerializedName("sts")
        @Expose
        private Integer sts;
        @SerializedName("sts_str")
        @Expose
        private String stsStr;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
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

    }
}
