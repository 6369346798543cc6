/*
 * Fills the navigation drawer's RecyclerView with rows that show an icon and a title from
 * NavDrawerItem. The typeface is loaded once in the constructor and applied when each holder is
 * created. delete() removes an entry and tells the RecyclerView which position went away, so only
 * that row is animated out.
 */
package in.pridetra.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * Starts as an empty list and is replaced by the constructor's list.
     */
    List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    Typeface typeface;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        typeface = Typeface.createFromAsset(context.getAssets(), "helvetica_neue_lt_std_45_light.otf");
    }

    /**
     * Removes from the caller's list, so that list must be mutable and position must be within 0
     * to size-1. notifyItemRemoved() then shifts the later rows up.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the exception is printed and null is returned.
        MyViewHolder holder = null;
        try {
            View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
            holder = new MyViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.image.setImageResource(current.getIcon());
        holder.title.setText(current.getTitle());
    }

    private void setAnimation(View veiewToAnimate, int position) {
        int p = 0;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        // Each position adds 50 ms to a 200 ms base; for example, position 3 animates for 350 ms.
        p = position * 50;
        animation.setDuration(200 + p);
        veiewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's typeface.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public MyViewHolder(View itemview) {
            super(itemview);
            image = (ImageView) itemview.findViewById(R.id.iid);
            title = (TextView) itemview.findViewById(R.id.title);
            // The font is set once per holder rather than on every bind, because holders are
            // reused.
            title.setTypeface(typeface);
        }
    }
}
