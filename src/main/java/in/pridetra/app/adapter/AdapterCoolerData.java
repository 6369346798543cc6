/*
 * Lists cooler readings in a RecyclerView. Each row shows a 1-based serial number, the reading
 * time converted from epoch seconds, and the temperature. The list is held by reference, and
 * getItemCount() reads its size on every call.
 */
package in.pridetra.app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.model.CoolerDataModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AdapterCoolerData extends RecyclerView.Adapter<AdapterCoolerData.MyShopHolder> {
    Activity activity;
    private LayoutInflater inflater;
    List<CoolerDataModel.coolerData> data;
    TracerDatabase database;
    SimpleDateFormat sdf;
    String today;
    Typeface myTypeface1, myTypeface2, myTypeface3;

    public AdapterCoolerData(Activity activity, List<CoolerDataModel.coolerData> data) {
        // today is formatted once at construction as day-month-year, for example 05-03-2021.
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.data = data;
        database = new TracerDatabase(activity);
        Date date = new Date();
        today = sdf.format(date);
        myTypeface1 = Typeface.createFromAsset(activity.getAssets(), "helvetica_neue_lt_std_67_medium_condensed.otf");
        myTypeface2 = Typeface.createFromAsset(activity.getAssets(), "helvetica_neue_lt_std_45_light.otf");
        myTypeface3 = Typeface.createFromAsset(activity.getAssets(), "helvetica_neue_lt_std_67_medium_condensed.otf");

    }

    @Override
    public AdapterCoolerData.MyShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyShopHolder holder = new MyShopHolder(inflater.inflate(R.layout.row_cooler, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterCoolerData.MyShopHolder holder, int position) {
        holder.txttemp.setTypeface(myTypeface1);
        holder.txtdatetime.setTypeface(myTypeface1);
        holder.txtsrno.setTypeface(myTypeface2);
        try {
            // position is 0-based, so the first row shows 1.
            holder.txtsrno.setText(String.valueOf(position+1));
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss");
            // The epoch value is in seconds and is multiplied by 1000L to get the milliseconds
            // Date expects. The long literal keeps the product from overflowing int; for example,
            // 1600000000 s becomes 1600000000000 ms.
            String formattedDate = df.format(new Date(data.get(position).getRtcdatetimeEpoch() * 1000L));
            df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            holder.txtdatetime.setText(formattedDate);
            holder.txttemp.setText(String.valueOf(data.get(position).getTempDeg()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyShopHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txttemp, txtdatetime, txtsrno;

        public MyShopHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            txtsrno = (TextView) itemView.findViewById(R.id.txtsrno);
            txttemp = (TextView) itemView.findViewById(R.id.txttempcooler);
            txtdatetime = (TextView) itemView.findViewById(R.id.txtdatetime);
        }
    }
}
