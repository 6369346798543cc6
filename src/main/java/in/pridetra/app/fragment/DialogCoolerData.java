/*
 * Builds and immediately shows a full-size dialog listing the cooler records passed in by the
 * caller, all inside the constructor, so creating the object is what displays it. A non-empty list
 * fills a vertical RecyclerView through AdapterCoolerData with the header row visible. An empty
 * list hides both and shows the no-data text instead. The close icon dismisses the dialog.
 */
package in.pridetra.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.adapter.AdapterCoolerData;
import in.pridetra.app.model.CoolerDataModel;

import java.util.List;

public class DialogCoolerData {

    private Dialog dialog;
    ImageView img_close;
    LinearLayout mainhead;

    RecyclerView rv_cooler;
    TextView txtnodata;
    AdapterCoolerData mAdapter;

    public DialogCoolerData(final Activity activity, List<CoolerDataModel.coolerData> coolerDataModel) {

        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.custom_cooler_data_dialog);

        img_close = (ImageView) dialog.findViewById(R.id.img_close);
        mainhead = (LinearLayout) dialog.findViewById(R.id.mainhead);
        txtnodata = (TextView) dialog.findViewById(R.id.txtnodata);


        rv_cooler = (RecyclerView) dialog.findViewById(R.id.rv_cooler);
        rv_cooler.setLayoutManager(new LinearLayoutManager(activity));
        // The list must not be null, because size() is called on it directly; zero items selects
        // the no-data branch.
        if(coolerDataModel.size() > 0){
            txtnodata.setVisibility(View.GONE);
            rv_cooler.setVisibility(View.VISIBLE);
            mainhead.setVisibility(View.VISIBLE);
            mAdapter = new AdapterCoolerData(activity, coolerDataModel);
            rv_cooler.setAdapter(mAdapter);
        }else{
            mainhead.setVisibility(View.GONE);
            txtnodata.setVisibility(View.VISIBLE);
            rv_cooler.setVisibility(View.GONE);
        }



        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();

                }
            }
        });

        // The window is styled before show(): a transparent background, bottom gravity, and
        // MATCH_PARENT for both width and height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();


    }


}
