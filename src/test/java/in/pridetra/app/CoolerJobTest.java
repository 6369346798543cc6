package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.CoolerDataFragment;
import in.pridetra.app.fragment.VolleyMultipartRequest;
import in.pridetra.app.model.CoolerDataModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoolerJobTest extends TrackerTestBase {

    private NavigationDrawerActivity drawer;
    private CoolerDataFragment cooler;
    private View screen;

    @Before
    public void setUp() {
        drawer = Host.loginToDrawer().get();
        ((RecyclerView) drawer.findViewById(R.id.drawerList)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cooler = (CoolerDataFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container_body);
        screen = cooler.getView();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private void check(String coolerNo) {
        ((EditText) screen.findViewById(R.id.edtCoolerId)).setText(coolerNo);
        assertEquals(View.VISIBLE, visibility(R.id.btncheckcooler));
        screen.findViewById(R.id.btncheckcooler).performClick();
        Host.waitFor("the cooler's status", () -> visibility(R.id.linearbtn) == View.VISIBLE);
    }

    @Test
    public void checkACoolerSeeItsReadingsAndSendItsStatusWithAPhoto() {
        new TracerDatabase(drawer).addExecutiveData("Ravi");
        check("C-11");
        assertEquals("Alpha Stores", text(R.id.txtshopname));
        assertEquals("TU11", text(R.id.txtdeviceid));
        assertEquals(" OK ", text(R.id.txtcoolersts));
        assertTrue(screen.findViewById(R.id.btncoolerok).isEnabled());

        screen.findViewById(R.id.img_info).performClick();
        Dialog readings = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) readings.findViewById(R.id.rv_cooler)).getAdapter().getItemCount());
        readings.findViewById(R.id.img_close).performClick();

        screen.findViewById(R.id.imgupload).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        shadowOf(drawer).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        assertEquals(View.VISIBLE, visibility(R.id.imguploadpreview));

        screen.findViewById(R.id.btncoolerok).performClick();
        Host.waitFor("the saved status", () -> "Cooler status saved".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> upload = server.uploads().get(0);
        assertEquals("Ravi", upload.get("exe_name"));
        assertEquals("C-11", upload.get("cooler_no"));
        assertEquals("Cooler ok", upload.get("status"));
        assertTrue(((String) upload.get("file_name")).matches("C-11_\\d{12}\\.png"));
        assertTrue((Integer) upload.get("file_length") > 0);
        assertEquals("", text(R.id.edtCoolerId));
        assertEquals(View.GONE, visibility(R.id.LinearShopData));
    }

    @Test
    public void aScannedCodeFillsTheNumber() {
        screen.findViewById(R.id.btnscan).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.content_frame));
        cooler.handleResult(new Result(" C-12 ", null, null, BarcodeFormat.QR_CODE));
        assertEquals("C-12", text(R.id.edtCoolerId));
        assertEquals(View.VISIBLE, visibility(R.id.btncheckcooler));
        assertEquals(View.GONE, visibility(R.id.content_frame));
    }

    @Test
    public void staleUnknownEmptyOfflineAndNoExecutive() {
        check("C-12");
        assertEquals(" NOT OK ", text(R.id.txtcoolersts));
        assertFalse(screen.findViewById(R.id.btncoolerok).isEnabled());
        int sent = server.requests().size();
        screen.findViewById(R.id.btncoolerissue).performClick();
        assertEquals("Please add executive name from setting.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btncancelForProcess).performClick();
        assertEquals(View.GONE, visibility(R.id.LinearShopData));

        check("X-99");
        assertEquals("Cooler not found", text(R.id.txtshopname));
        assertEquals(" NOT OK ", text(R.id.txtcoolersts));
        screen.findViewById(R.id.img_info).performClick();
        assertEquals("Data not availabel", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, server.requests().size());

        ((EditText) screen.findViewById(R.id.edtCoolerId)).setText("");
        screen.findViewById(R.id.btncheckcooler).performClick();
        assertEquals("Please enter valid cooler no.", ((EditText) screen.findViewById(R.id.edtCoolerId)).getError().toString());

        ConnectivityManager connectivity = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.edtCoolerId)).setText("C-11");
        screen.findViewById(R.id.btncheckcooler).performClick();
        assertEquals("Network not available", text(R.id.txtnodata));
        assertEquals(View.VISIBLE, visibility(R.id.txtnodata));
    }

    @Test
    public void theUploadBodyIsMultipartWithTextAndFileParts() throws Exception {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "http://app.tracker.example/x", null, null) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("cooler_no", "C-11");
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return Collections.singletonMap("img_url", new DataPart("c.png", new byte[]{1, 2, 3}));
            }
        };
        String boundary = request.getBodyContentType().replace("multipart/form-data;boundary=", "");
        String body = new String(request.getBody(), "ISO-8859-1");
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"cooler_no\"\r\n\r\nC-11\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"img_url\"; filename=\"c.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n--" + boundary + "--\r\n", body);
    }

    private static CoolerDataModel.coolerData reading(long millisAgo) {
        Date at = new Date(System.currentTimeMillis() - millisAgo);
        CoolerDataModel.coolerData reading = new CoolerDataModel.coolerData();
        reading.setRtcdate(new SimpleDateFormat("yyyy-MM-dd").format(at));
        reading.setRtctime(new SimpleDateFormat("HH:mm:ss").format(at));
        return reading;
    }

    @Test
    public void aCoolerIsOkUntilItsLastReadingIsAnHourOld() {
        List<CoolerDataModel.coolerData> justUnder = Collections.singletonList(reading(TimeUnit.MINUTES.toMillis(59) + 50000));
        cooler.CheckCoolersts(justUnder);
        assertEquals(" OK ", text(R.id.txtcoolersts));
        cooler.CheckCoolersts(Collections.singletonList(reading(TimeUnit.MINUTES.toMillis(60) + 1000)));
        assertEquals(" NOT OK ", text(R.id.txtcoolersts));
        assertFalse(screen.findViewById(R.id.btncoolerok).isEnabled());
        assertTrue(screen.findViewById(R.id.btncoolerissue).isEnabled());
    }
}
