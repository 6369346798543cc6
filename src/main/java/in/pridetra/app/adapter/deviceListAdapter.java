/*
 * Fills a ListView with Bluetooth device names from a list held by reference. addItem() and
 * clear() change that list and refresh the view.
 */
package in.pridetra.app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.pridetra.app.R;

import java.util.List;

public class deviceListAdapter extends BaseAdapter {
    Context context;
    List<BluetoothDevice> data;
    private LayoutInflater inflater = null;

    public deviceListAdapter(Context context, List<BluetoothDevice> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the device, so callers look the device up in the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates a row only when there is no recycled view to reuse.
        if (vi == null)
            vi = inflater.inflate(R.layout.row_bluetooth_list, null);
        TextView txtName = (TextView) vi.findViewById(R.id.btname);
        // getName() can return null for a device whose name is not known, and the row then shows
        // no text.
        txtName.setText(data.get(position).getName());
        return vi;
    }

    public void addItem(BluetoothDevice item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        // Removing every element of the list from itself leaves it empty, and the ListView is then
        // refreshed.
        data.removeAll(data);
        notifyDataSetChanged();
    }
}
