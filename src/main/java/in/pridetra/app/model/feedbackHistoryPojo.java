/*
 * Gson model in which arr_data becomes a list of ArrDatum. Each item holds the option text, the
 * comment and the datetime, all kept as the strings the server sent; feedbackHistoryAdapter shows
 * them one row per item.
 */
package in.pridetra.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a shop's call-feedback history (command 11).
 */
public class feedbackHistoryPojo {

    /**
     * Null when the reply has no arr_data key.
     */
    @SerializedName("arr_data")
    @Expose
    private List<ArrDatum> arrData = null;

    public List<ArrDatum> getArrData() {
        return arrData;
    }

    public static class ArrDatum {

        @SerializedName("feedback_text")
        @Expose
        private String feedbackText;
        @SerializedName("comment")
        @Expose
        private String comment;
        /**
         * Kept as the server's string, not parsed, and shown as received.
         */
        @SerializedName("datetime")
        @Expose
        private String datetime;

        public String getFeedbackText() {
            return feedbackText;
        }

        public String getComment() {
            return comment;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
