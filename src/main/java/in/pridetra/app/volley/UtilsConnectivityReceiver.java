package in.pridetra.app.volley;

/**
 * Holds the listener interface that the screens with a network icon implement.
 */
public class UtilsConnectivityReceiver {

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
