/*
 * Lists shops in a RecyclerView. Each row shows the name, temperature, status text, last-update
 * time, make and model, and an alert icon. The status code picks the colour: 1 uses the online
 * colour, 0 the offline colour, and any other value the no-data colour. Tapping the card or the
 * arrow first notifies the Onclick listener with the position as a string, then opens
 * ShopDetailsActivity with the row's item under the extra "Shop".
 */
package in.pridetra.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.ShopDetailsActivity;
import in.pridetra.app.interfaces.Onclick;
import in.pridetra.app.model.DashboardPojo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AdapterDashboard extends RecyclerView.Adapter<AdapterDashboard.MyShopHolder> {
    Activity activity;
    private LayoutInflater inflater;
    List<DashboardPojo.ShopDatum> data;
    TracerDatabase database;
    SimpleDateFormat sdf;
    String today;
    Typeface myTypeface1, myTypeface2, myTypeface3;
    /**
     * Called on each row tap before the detail screen is started.
     */
    private Onclick listener;

    public AdapterDashboard(Activity activity, List<DashboardPojo.ShopDatum> data, Onclick listener) {
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        this.activity = activity;
        this.listener = listener;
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
    public AdapterDashboard.MyShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyShopHolder holder = new MyShopHolder(inflater.inflate(R.layout.custom_row_shops, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterDashboard.MyShopHolder holder, final int position) {
        holder.txttemp.setTypeface(myTypeface1);
        holder.txtshopname.setTypeface(myTypeface1);
        holder.txtStatus.setTypeface(myTypeface2);
        holder.txtlaststatus.setTypeface(myTypeface2);
        holder.txtlaststatus.setTextColor(activity.getResources().getColor(R.color.shop_name_color));

        // hh with aa gives a 12-hour clock with an AM/PM marker. The epoch seconds are multiplied
        // by 1000L to make milliseconds.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        String formattedDate = df.format(new Date(data.get(position).getTimestampEpoch() * 1000L));
        df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        try {
            // The three branches set the same text and differ only in the colours used for the
            // strip, status and temperature.
            if (data.get(position).getSts()==1) {
                // A reading of 99 or more is shown as "NC". Lower readings are shown with a
                // degree-Celsius suffix.
                if(data.get(position).getTempDeg() >= 99){
                    holder.txttemp.setText("NC");
                }else{
                    holder.txttemp.setText(data.get(position).getTempDeg() + "\u00b0C");
                }
                holder.txtshopname.setText(data.get(position).getShopName());
                holder.txtlaststatus.setText(formattedDate);
                holder.txtStatus.setText(data.get(position).getStsStr());
                holder.txtcolor.setBackgroundColor(activity.getResources().getColor(R.color.Online_color));
                holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.Online_color));
                holder.txttemp.setTextColor(activity.getResources().getColor(R.color.Online_color));
                holder.txtshopname.setTextColor(activity.getResources().getColor(R.color.shop_name_color));
            } else if (data.get(position).getSts()==0) {
                if(data.get(position).getTempDeg() >= 99){
                    holder.txttemp.setText("NC");
                }else{
                    holder.txttemp.setText(data.get(position).getTempDeg() + "\u00b0C");
                }
                holder.txtshopname.setText(data.get(position).getShopName());
                holder.txtlaststatus.setText(formattedDate);
                holder.txtStatus.setText(data.get(position).getStsStr());
                holder.txtcolor.setBackgroundColor(activity.getResources().getColor(R.color.Offline_color));
                holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.Offline_color));
                holder.txttemp.setTextColor(activity.getResources().getColor(R.color.Offline_color));
                holder.txtshopname.setTextColor(activity.getResources().getColor(R.color.shop_name_color));
            } else {
                if(data.get(position).getTempDeg() >= 99){
                    holder.txttemp.setText("NC");
                }else{
                    holder.txttemp.setText(data.get(position).getTempDeg() + "\u00b0C");
                }
                holder.txtshopname.setText(data.get(position).getShopName());
                holder.txtlaststatus.setText(formattedDate);
                holder.txtStatus.setText(data.get(position).getStsStr());
                holder.txtcolor.setBackgroundColor(activity.getResources().getColor(R.color.Nodata_color));
                holder.txttemp.setTextColor(activity.getResources().getColor(R.color.Nodata_color));
                holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.Nodata_color));
                holder.txtshopname.setTextColor(activity.getResources().getColor(R.color.shop_name_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so the model line is still written even when the status block
        // throws. It shows as "make , model".
        holder.txtCoolerModel.setText(data.get(position).getMake() + " , " +data.get(position).getModel());
        // A zero getSmsSk30m() value tints the alert icon with the no-data colour, and any other
        // value uses the offline colour.
        if(data.get(position).getSmsSk30m() == 0){
            holder.img_alert.setColorFilter(activity.getResources().getColor(R.color.Nodata_color));
        }else {
            holder.img_alert.setColorFilter(activity.getResources().getColor(R.color.Offline_color));
        }
        holder.imgnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(String.valueOf(position));
                Intent i = new Intent(activity, ShopDetailsActivity.class);
                // putExtra with an object compiles only if ShopDatum is Serializable or
                // Parcelable.
                i.putExtra("Shop", data.get(position));
                activity.startActivity(i);
            }
        });

        // Tapping anywhere on the card does the same as tapping the arrow.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(String.valueOf(position));
                Intent i = new Intent(activity, ShopDetailsActivity.class);
                i.putExtra("Shop", data.get(position));
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyShopHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtshopname, txttemp, txtStatus, txtlaststatus, txtcolor, txtCoolerModel;
        ImageView imgnext, img_alert;

        public MyShopHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            txtcolor = (TextView) itemView.findViewById(R.id.textColor);
            txttemp = (TextView) itemView.findViewById(R.id.txttemp);
            txtshopname = (TextView) itemView.findViewById(R.id.txtshopnamerow);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtlaststatus = (TextView) itemView.findViewById(R.id.txtlastupdate);
            imgnext = (ImageView) itemView.findViewById(R.id.imgnxt);
            txtCoolerModel = itemView.findViewById(R.id.txtCoolerModel);
            img_alert = itemView.findViewById(R.id.img_alert);
        }
    }
}
