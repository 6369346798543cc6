/*
 * RecyclerView adapter that binds each feedbackHistoryPojo.ArrDatum to a row_feedback_history row,
 * one row per list item in list order.
 */
package in.pridetra.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.model.feedbackHistoryPojo;

import java.util.List;

/**
 * Lists a shop's saved call feedback: the option text, the comment and when it was saved.
 */
public class feedbackHistoryAdapter extends RecyclerView.Adapter<feedbackHistoryAdapter.MyHolder> {
    private LayoutInflater inflater;
    /**
     * The caller's list is held, not copied, and getItemCount follows its size. Changes to the
     * list therefore need a notify call on the adapter.
     */
    List<feedbackHistoryPojo.ArrDatum> data;

    public feedbackHistoryAdapter(Activity activity, List<feedbackHistoryPojo.ArrDatum> data) {
        inflater = LayoutInflater.from(activity);
        this.data = data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new MyHolder(inflater.inflate(R.layout.row_feedback_history, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.txtfeedback.setText(data.get(position).getFeedbackText());
        holder.txtcomment.setText(data.get(position).getComment());
        holder.txtfeedbackdate.setText(data.get(position).getDatetime());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The three TextViews are looked up once per holder, so binding a row does no view search.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView txtfeedback, txtcomment, txtfeedbackdate;

        public MyHolder(View itemView) {
            super(itemView);
            txtfeedback = (TextView) itemView.findViewById(R.id.txtfeedback);
            txtcomment = (TextView) itemView.findViewById(R.id.txtcomment);
            txtfeedbackdate = (TextView) itemView.findViewById(R.id.txtfeedbackdate);
        }
    }
}
