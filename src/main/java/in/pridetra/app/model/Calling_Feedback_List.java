/*
 * Gson maps the reply's arr_data array to a list of ArrDatum, each pairing a numeric feedback_id
 * with the text shown for it.
 */
package in.pridetra.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the call-feedback options (command 14), stored as the reply's "p" object.
 */
public class Calling_Feedback_List {

    /**
     * Stays null when the reply has no arr_data key, so callers of getArrData must handle null.
     */
    @SerializedName("arr_data")
    @Expose
    private List<ArrDatum> arrData = null;

    public List<ArrDatum> getArrData() {
        return arrData;
    }

    public static class ArrDatum {

        @SerializedName("feedback_id")
        @Expose
        private int feedbackId;
        @SerializedName("feedback_text")
        @Expose
        private String feedbackText;

        public int getFeedbackId() {
            return feedbackId;
        }

        public String getFeedbackText() {
            return feedbackText;
        }
    }
}
