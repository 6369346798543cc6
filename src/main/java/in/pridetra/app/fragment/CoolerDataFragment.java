/*
 * Drives a screen where the user types or scans a cooler number, fetches that cooler's data from
 * the server, sees its shop, device and OK/NOT OK state, and uploads a camera photo with a chosen
 * status. A click on the check button runs CheckcoolerFunc, then sendRequesttoServer, whose
 * callback getData parses the reply; CheckCoolersts then judges the age of the last reading and
 * sets which status buttons are enabled. A status button stores its text in cooler_sts and calls
 * uploadImage, which queues a multipart POST and disables the buttons until the next check. The
 * fields database, bitmap, cooler_sts and coolerDataModel carry state between these steps, and
 * onResume/onPause pair the broadcast receiver registration with the camera start and stop.
 */
package in.pridetra.app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.Result;

import in.pridetra.app.R;
import in.pridetra.app.common.App;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.interfaces.VolleyCallback;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.model.CoolerDataModel;
import in.pridetra.app.volley.TracerRequestCreator;
import in.pridetra.app.volley.TracerRequestListener;
import in.pridetra.app.volley.TracerRequestManager;
import in.pridetra.app.volley.UtilsConnectivityReceiver;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

/**
 * The fragment itself is the click listener for every button, the scanner's result handler and the
 * connectivity listener, so each callback below runs on the UI thread against the same fields.
 */
public class CoolerDataFragment extends Fragment implements UtilsConnectivityReceiver.ConnectivityReceiverListener,
        ZXingScannerView.ResultHandler, View.OnClickListener {
    /**
     * Recreated before each request in sendRequesttoServer and uploadImage; it builds the request
     * JSON body or the upload URL.
     */
    TracerRequestCreator jsonForRequest;

    private static final String TAG = "scan";
    public TracerRequestListener requestListener = null;
    LinearLayout mainLin;
    EditText edtCoolerId;
    Button btnscan, btncancel;
    Button btncheckcooler;
    LinearLayout linearCoolerdata;
    Button btnnotdeploy, btncoolerok, btncoolerissue;

    LinearLayout LinearShopData, linearbtn;
    TextView txtshopname, txtcoolersts, txtdeviceid;
    List<CoolerDataModel.coolerData> coolerList;
    /**
     * Starts empty from init and is replaced by each parsed server reply in getData; the info icon
     * reads its cooler set data.
     */
    CoolerDataModel coolerDataModel;
    private RequestQueue rQueue;
    ProgressBar progressBar;
    Button btncancelForProcess;
    ImageView imgupload, img_info;
    ImageView imguploadpreview;
    ViewGroup contentFrame;
    Handler mHandler;
    /**
     * Assigned only inside sendRequesttoServer and uploadImage, so uploadImage relies on a check
     * having run first to have a non-null database.
     */
    TracerDatabase database;
    TracerRequestManager jsonResponse;
    ConnectionDetector cd;
    TextView txtnodata;
    /**
     * Request code for the camera capture intent; onActivityResult only handles results carrying
     * this code.
     */
    private static final int PICK_IMAGE_CAMERA = 3;
    /**
     * Status text set by one of the three status buttons just before uploadImage; it is read from
     * this field when Volley builds the form parameters.
     */
    String cooler_sts = "";
    /**
     * The request code that onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;

    String filePath;
    /**
     * Thumbnail from the last camera capture, shown in the preview; ResetCoolerStatus sets it back
     * to null after each upload is queued.
     */
    Bitmap bitmap;


    /**
     * When it holds 1, onResume swaps in a freshly built scanner as the activity content and sets
     * it back to 0.
     */
    Integer response = 0;
    String strCreateInformationJson;
    String newmonth;
    /**
     * Built in init and hosted in contentFrame, so showing or hiding the frame shows or hides the
     * camera view.
     */
    private ZXingScannerView mScannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cooler_data, container, false);
        // All views are looked up and listeners set before the view is returned, so every later
        // callback can use the fields.
        init(view);
        return view;
    }

    /**
     * Looks up every view, hosts the scanner inside the hidden content frame, routes all button
     * clicks to onClick and starts with every result panel hidden.
     */
    public void init(View view) {
        mainLin = (LinearLayout) view.findViewById(R.id.mainLin);
        edtCoolerId = (EditText) view.findViewById(R.id.edtCoolerId);
        btnscan = (Button) view.findViewById(R.id.btnscan);
        btncancel = (Button) view.findViewById(R.id.btncancel);
        btncancelForProcess = (Button) view.findViewById(R.id.btncancelForProcess);
        txtshopname = (TextView) view.findViewById(R.id.txtshopname);
        txtdeviceid = (TextView) view.findViewById(R.id.txtdeviceid);

        btncheckcooler = (Button) view.findViewById(R.id.btncheckcooler);

        txtcoolersts = (TextView) view.findViewById(R.id.txtcoolersts);

        imgupload = (ImageView) view.findViewById(R.id.imgupload);
        imguploadpreview = (ImageView) view.findViewById(R.id.imguploadpreview);
        btncoolerok = (Button) view.findViewById(R.id.btncoolerok);
        btncoolerissue = (Button) view.findViewById(R.id.btncoolerissue);
        btnnotdeploy = (Button) view.findViewById(R.id.btnnotdeploy);
        img_info = (ImageView) view.findViewById(R.id.img_info);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        txtnodata = (TextView) view.findViewById(R.id.txtnodata);
        linearCoolerdata = (LinearLayout) view.findViewById(R.id.linearCoolerdata);
        contentFrame = (ViewGroup) view.findViewById(R.id.content_frame);
        LinearShopData = (LinearLayout) view.findViewById(R.id.LinearShopData);
        linearbtn = (LinearLayout) view.findViewById(R.id.linearbtn);
        // The scanner needs the activity context; onResume later starts its camera even while the
        // frame is still hidden.
        mScannerView = new ZXingScannerView(getActivity());
        contentFrame.addView(mScannerView);
        mHandler = new Handler();
        // The frame stays hidden until scanFunc shows it.
        contentFrame.setVisibility(View.GONE);
        requestListener = new TracerRequestListener();
        coolerList = new ArrayList<CoolerDataModel.coolerData>();
        coolerDataModel = new CoolerDataModel();
        cd = new ConnectionDetector(getActivity());
        btncheckcooler.setOnClickListener(this);
        btnscan.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        btncancelForProcess.setOnClickListener(this);
        imgupload.setOnClickListener(this);
        img_info.setOnClickListener(this);
        // Initial state: check button hidden but enabled, input enabled, progress and all result
        // panels gone.
        VisibilityGoneAllView();
        // The watcher decides whether the check button shows: any non-blank text shows it, while
        // text that trims to empty (for example "   " or a setText("") from a reset) runs
        // VisibilityGoneAllView and hides the result panels.
        edtCoolerId.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (edtCoolerId.getText().toString().trim().length() > 0) {
                    mScannerView.setVisibility(View.GONE);
                    btncheckcooler.setVisibility(View.VISIBLE);
                } else {
                    VisibilityGoneAllView();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        // The three status buttons share onClick, which tells them apart by view id.
        btncoolerok.setOnClickListener(this);
        btncoolerissue.setOnClickListener(this);
        btnnotdeploy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info:
                // The dialog only opens when the last parsed reply held at least one cooler set
                // entry; otherwise a toast is shown.
                if (coolerDataModel.getCoolerSetData().size() > 0) {
                    new DialogCoolerData(getActivity(), coolerDataModel.getCoolerSetData());
                } else {
                    Toast.makeText(getActivity(), "Data not availabel", Toast.LENGTH_SHORT).show();
                }

                break;
            // Swaps the scan button for cancel, then opens the camera if permission is granted.
            case R.id.btnscan:
                btncancel.setVisibility(View.VISIBLE);
                btnscan.setVisibility(View.GONE);
                scanFunc();
                break;
            // Hides the scanner and switches autofocus off; the camera itself is stopped in
            // handleResult or onPause.
            case R.id.btncancel:
                btnscan.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.GONE);
                mScannerView.setVisibility(View.GONE);
                mScannerView.setAutoFocus(false);
                LinearShopData.setVisibility(View.GONE);

                break;
            // Abandons a check in progress: restores the scan button and returns every status and
            // data view to its starting state through ResetCoolerDataUI.
            case R.id.btncancelForProcess:
                btnscan.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.GONE);
                btncancelForProcess.setVisibility(View.GONE);
                ResetCoolerDataUI();
                break;
            // When online, the check button and input are locked and grayed before the request so
            // the cooler number can't change while the reply is pending; ResetProcess or
            // ResetCoolerDataUI unlock them. Offline, only the "Network not available" text is
            // shown and nothing is sent.
            case R.id.btncheckcooler:
                btncancelForProcess.setVisibility(View.VISIBLE);
                btnscan.setVisibility(View.GONE);
                btncancel.setVisibility(View.GONE);
                if (cd.isConnectingToInternet()) {
                    btncheckcooler.setEnabled(false);
                    btncheckcooler.setClickable(false);
                    edtCoolerId.setEnabled(false);
                    edtCoolerId.setClickable(false);
                    btncheckcooler.setBackgroundColor(getResources().getColor(R.color.gray));

                    CheckcoolerFunc();

                    mScannerView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);

                    LinearShopData.setVisibility(View.GONE);
                    linearCoolerdata.setVisibility(View.GONE);
                    linearbtn.setVisibility(View.GONE);
                    imguploadpreview.setVisibility(View.GONE);
                    txtnodata.setVisibility(View.VISIBLE);
                    txtnodata.setText("Network not available");

                }


                break;
            case R.id.imgupload:
                selectImage();
                break;
            // Each status button only sets its status text and then shares uploadImage; these
            // three strings are the values the server receives as "status".
            case R.id.btncoolerok:
                cooler_sts = "Cooler ok";
                uploadImage();
                break;

            case R.id.btncoolerissue:
                cooler_sts = "Cooler issue";
                uploadImage();
                break;

            case R.id.btnnotdeploy:
                cooler_sts = "Cooler not deployed";
                uploadImage();
                break;


        }
    }

    /**
     * Needs at least one executive name stored; the first one is sent. The cooler number and token
     * are read now and captured as finals, so later edits of the input do not change what is sent.
     * After queueing, ResetCoolerStatus disables the status buttons at once, which stops a second
     * tap sending a duplicate while the first is pending.
     */
    private void uploadImage() {
        progressBar.setVisibility(View.VISIBLE);
        // With no executive name stored, only a toast is shown and no request is made.
        if (database.getExecutiveData().size() > 0) {
            final String exe_name = database.getExecutiveData().get(0);
            final String coolerno = edtCoolerId.getText().toString().trim();
            jsonResponse = new TracerRequestManager();
            jsonForRequest = new TracerRequestCreator();
            // Replaces the database object that was just read from before the login token is taken
            // from it.
            database = new TracerDatabase(getActivity());
            final String token = database.getLoginDetails().getToken();
            // Volley builds the body on its own thread after ResetCoolerStatus below has cleared
            // the field, so the photo taken for this upload is kept here.
            final Bitmap photo = bitmap;

            // The upload URL comes from the request creator; the cooler data travels as form
            // fields, not as JSON.
            String url = jsonForRequest.makeCoolerUploadImageJson();

            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                    url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            try {

                                if (response != null) {
                                    // The reply body is read as JSON with an object "p" and the
                                    // integers "r" and "s"; a missing key throws and ends in the
                                    // catch below.
                                    JSONObject obj = new JSONObject(new String(response.data));
                                    Log.e("TAG", "response===+++===" + new String(response.data));
                                    JSONObject outerObject = obj.getJSONObject("p");

                                    int v = obj.getInt("r");

                                    int status = obj.getInt("s");
                                    // Only s equal to 0 together with r equal to 1 counts as
                                    // success; any other pair just hides the progress bar with no
                                    // message.
                                    if (status == 0 && v == 1) {
                                        if (outerObject.getString("message") != null && !outerObject.getString("message").isEmpty() && outerObject.getString("message").length() > 0) {
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(getActivity(), outerObject.getString("message"), Toast.LENGTH_SHORT).show();
                                            // Clearing the input in ResetProcess also fires the
                                            // text watcher, which hides the result panels.
                                            ResetProcess();
                                        }else{
                                            Toast.makeText(getActivity(), "message null", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Log.e("TAG", "uploaodimage==null");
                                }
                                // Reached after every reply that parses, so the progress bar is
                                // hidden whether or not it was a success.
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors show Volley's own message, which may be
                            // null, and leave the form as it is.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentDateandTime = sdf.format(new Date());

                    params.put("exe_name", exe_name);
                    params.put("cooler_no", coolerno);
                    params.put("status", cooler_sts);
                    params.put("ins_datetime", currentDateandTime);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", token);
                    return headers;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // image file is named after the cooler number and the capture time
                    if (photo != null) {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                        String currentDateandTime = sdf.format(new Date());
                        String coolernosqno = coolerno + "_" + currentDateandTime;

                        params.put("img_url", new DataPart(coolernosqno + ".png", getFileDataFromDrawable(photo)));
                        Log.e("TAG", "img_url==" + currentDateandTime);
                    } else {
                        Log.e("TAG", "bitmap null");
                    }

                    return params;
                }
            };


            // Initial timeout of 0 ms, at most one retry and a backoff multiplier of 1.
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            // The request goes on the queue held by the App singleton, not on the rQueue field.
            App.getInstance().addToRequestQueue(volleyMultipartRequest);
            Log.e("TAG", "voleeyreques==" + volleyMultipartRequest);
            // getBody is called here only to log the body.
            try {
                Log.e("TAG", "voleeyreques body==" + volleyMultipartRequest.getBody());
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            // Runs straight after queueing, before any reply arrives; the request keeps its own
            // reference to the photo, so clearing bitmap here doesn't remove it from the upload.
            ResetCoolerStatus();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Please add executive name from setting.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to the empty starting state after a successful upload: clears the input (firing the
     * watcher) and unlocks the check button and input that the check click had locked.
     */
    private void ResetProcess() {
        edtCoolerId.setText("");
        linearCoolerdata.setVisibility(View.GONE);
        imguploadpreview.setVisibility(View.GONE);
        linearbtn.setVisibility(View.GONE);
        LinearShopData.setVisibility(View.GONE);
        btncheckcooler.setVisibility(View.GONE);
        btncheckcooler.setEnabled(true);
        btncheckcooler.setClickable(true);
        edtCoolerId.setEnabled(true);
        edtCoolerId.setClickable(true);
        btncheckcooler.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Encodes the bitmap as PNG in memory; PNG is lossless, so the quality value 80 is ignored by
     * Bitmap.compress.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Opens the camera scanner only when the camera permission is already granted; otherwise it
     * asks for it, and the user taps scan again afterwards.
     */
    private void scanFunc() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            VisibilityGoneAllView();

            // The result handler is set before startCamera so a decoded code reaches handleResult.
            mScannerView.setResultHandler(this);
            mScannerView.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.VISIBLE);
            mScannerView.startCamera();
            mScannerView.setAutoFocus(true);
            LinearShopData.setVisibility(View.GONE);
        } else {
            requestCameraPermission();
        }


    }

    /**
     * Hides the scanner and old results and shows progress, then sends the request only when the
     * trimmed number is non-empty; a blank entry puts an error on the input instead.
     */
    public void CheckcoolerFunc() {
        contentFrame.setVisibility(View.GONE);
        LinearShopData.setVisibility(View.GONE);
        linearCoolerdata.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        txtdeviceid.setVisibility(View.VISIBLE);
        String coolerno = edtCoolerId.getText().toString().trim();
        if (coolerno != null && !coolerno.isEmpty() && coolerno.length() > 0) {
            sendRequesttoServer(coolerno);
        } else {
            progressBar.setVisibility(View.GONE);

            LinearShopData.setVisibility(View.GONE);
            linearCoolerdata.setVisibility(View.GONE);
            txtnodata.setVisibility(View.GONE);
            edtCoolerId.setError("Please enter valid cooler no.");


        }
    }

    /**
     * Shared reset used at start-up and whenever the input is cleared: check button hidden but
     * restored to enabled and primary color, input enabled, every result view and the progress bar
     * hidden.
     */
    public void VisibilityGoneAllView() {
        btncheckcooler.setVisibility(View.GONE);
        btncheckcooler.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btncheckcooler.setClickable(true);
        btncheckcooler.setEnabled(true);
        edtCoolerId.setEnabled(true);
        edtCoolerId.setClickable(true);
        progressBar.setVisibility(View.GONE);
        LinearShopData.setVisibility(View.GONE);
        txtnodata.setVisibility(View.GONE);
        linearCoolerdata.setVisibility(View.GONE);
        linearbtn.setVisibility(View.GONE);
        imguploadpreview.setVisibility(View.GONE);
    }

    /**
     * Builds the request JSON from the login token and cooler number and sends it with the tag
     * "COOLER DATA REQ"; only the success callback is handled here, and it passes the raw reply
     * string to getData.
     */
    public void sendRequesttoServer(String coolerno) {
        progressBar.setVisibility(View.VISIBLE);
        jsonResponse = new TracerRequestManager();
        jsonForRequest = new TracerRequestCreator();
        database = new TracerDatabase(getActivity());
        try {
            String token = database.getLoginDetails().getToken();
            strCreateInformationJson = jsonForRequest.makeCoolerDataJson(token, coolerno);
            Log.e("REC", strCreateInformationJson);
            jsonResponse.getChartData(getActivity(), strCreateInformationJson, token, "COOLER DATA REQ", new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    getData(result);
                }
            });
        } catch (Exception e) {

            // A failure while building or sending is only logged; it does not touch the UI here.
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply's "p" object with Gson into a new CoolerDataModel, fills the shop and
     * device texts from the first status entry, and hands the readings to CheckCoolersts to decide
     * OK or NOT OK.
     */
    public void getData(String result) {
        btncoolerok.setVisibility(View.VISIBLE);
        btncoolerissue.setVisibility(View.VISIBLE);
        btnnotdeploy.setVisibility(View.VISIBLE);


        List<String> fIds = new ArrayList<String>();
        List<String> fIdsPrevious = new ArrayList<String>();

        try {
            JSONObject obj = new JSONObject(result);
            JSONObject outerObject = obj.getJSONObject("p");


            GsonBuilder gsonBuilder = new GsonBuilder();

            // Date fields in the model are read with the pattern M/d/yy hh:mm a.
            gsonBuilder.setDateFormat("M/d/yy hh:mm a");
            Gson gson = gsonBuilder.create();
            coolerDataModel = gson.fromJson(outerObject.toString(), CoolerDataModel.class);

            LinearShopData.setVisibility(View.VISIBLE);
            linearCoolerdata.setVisibility(View.VISIBLE);
            // Only the first status entry is used. When its sts is 0, the status text takes the
            // shop name's place; otherwise the shop name is shown when present, falling back to
            // the status text.
            if (coolerDataModel.getStatus().size() > 0) {
                if (coolerDataModel.getStatus().get(0).getSts() == 0) {
                    txtshopname.setText(coolerDataModel.getStatus().get(0).getStsStr());
                } else {
                    if (coolerDataModel.getStatus().get(0).getShopName() != null) {
                        txtshopname.setText(coolerDataModel.getStatus().get(0).getShopName());
                    } else {
                        txtshopname.setText(coolerDataModel.getStatus().get(0).getStsStr());
                    }
                }

                if (coolerDataModel.getStatus().get(0).getDeviceNo() != null) {
                    txtdeviceid.setText(coolerDataModel.getStatus().get(0).getDeviceNo());
                } else {
                    // Without a device number the field becomes invisible but keeps its space in
                    // the layout.
                    txtdeviceid.setVisibility(View.INVISIBLE);
                }
            }

            // At least one reading lets CheckCoolersts judge its age; with none, the cooler is
            // treated as NOT OK below.
            if (coolerDataModel.getCoolerSetData().size() > 0) {
                CheckCoolersts(coolerDataModel.getCoolerSetData());
                txtnodata.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                // Same button state as the stale-reading branch of CheckCoolersts: OK disabled and
                // gray, issue and not deployed enabled.
                txtcoolersts.setText(" NOT OK ");
                linearbtn.setVisibility(View.VISIBLE);
                btncoolerok.setBackgroundColor(getResources().getColor(R.color.gray));
                btncoolerok.setEnabled(false);
                btncoolerok.setClickable(false);
                btncoolerissue.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
                btncoolerissue.setVisibility(View.VISIBLE);
                btncoolerissue.setClickable(true);
                btncoolerissue.setEnabled(true);
                btnnotdeploy.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
                btnnotdeploy.setVisibility(View.VISIBLE);
                btnnotdeploy.setClickable(true);
                btnnotdeploy.setEnabled(true);

                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parse failure hides the progress bar and leaves the panels as they were when the
            // exception was thrown.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }


    /**
     * Registered for the action "EMPTY" while the fragment is resumed; it hides the shop, data and
     * button panels and the progress bar.
     */
    BroadcastReceiver broadcastReceiverEmpty = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LinearShopData.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            linearCoolerdata.setVisibility(View.GONE);
            linearbtn.setVisibility(View.GONE);
        }
    };

    /**
     * Registered for the action "ERROR"; it shows "Network not available" and hides the data
     * panels and progress bar.
     */
    BroadcastReceiver broadcastReceiverError = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            txtnodata.setVisibility(View.VISIBLE);
            txtnodata.setText("Network not available");

            LinearShopData.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            linearCoolerdata.setVisibility(View.GONE);
            linearbtn.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        getActivity().registerReceiver(broadcastReceiverEmpty, new IntentFilter("EMPTY"));
        getActivity().registerReceiver(broadcastReceiverError, new IntentFilter("ERROR"));
        if (response == 1) {
            mScannerView = null;
            mScannerView = new ZXingScannerView(getActivity());
            getActivity().setContentView(mScannerView);
            response = 0;
        }
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiverEmpty);
        getActivity().unregisterReceiver(broadcastReceiverError);
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Request code passed when asking for the camera permission.
     */
    private int PERMISSION_REQUEST_CAMERA = 2;

    /**
     * Both branches make the same request; the answer is delivered to onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);

        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }

    }

    /**
     * Joins the first reading's rtcdate and rtctime with a space, parses them as yyyy-MM-dd
     * HH:mm:ss and compares them with now, truncated to whole hours. Example: a reading at
     * 10:00:00 checked at 10:59:59 gives 3,599,000 ms, which is 0 hours, so the cooler is OK; at
     * 11:00:00 it is 1 hour, so NOT OK. A reading time later than now gives a negative difference
     * and also counts as OK.
     */
    public void CheckCoolersts(List<CoolerDataModel.coolerData> coolerDataList) {

        String coolerDate = coolerDataList.get(0).getRtcdate() + " " + coolerDataList.get(0).getRtctime();
        Log.e("TAG", "cooler==" + coolerDate);

        Date d2 = null;
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentdate = null;
        try {
            currentdate = new Date();

            d2 = outputFormat.parse(coolerDate);

            // Formatting and re-parsing the current time drops its milliseconds, so both times
            // have one-second precision.
            currentdate = outputFormat.parse(outputFormat.format(currentdate));
            Log.e("TAG", "coolerdatetime date=" + outputFormat.format(outputFormat.parse(coolerDate)));
            Log.e("TAG", "currentdate date=" + outputFormat.format(currentdate));


        } catch (Exception e) {
            // A parse failure is only logged here.
            Log.e("TAG", "error==" + e.toString());
        }

        long diff = currentdate.getTime() - d2.getTime();
        long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
        Log.e("TAG", "coolerdatetime=" + String.valueOf(d2.getTime()));
        Log.e("TAG", "currentdate=" + String.valueOf(currentdate.getTime()));
        // diff / 60000 gives whole minutes and % 60 the minutes past the whole hour; both values
        // are only logged.
        long diffInMs = diff / 60000;
        long diffIn2 = diffInMs % 60;
        Log.e("TAG", "diffInMs=" + diffIn2);
        Log.e("TAG", "diffInHours=" + String.valueOf(diffInHours));

        linearCoolerdata.setVisibility(View.VISIBLE);
        // the cooler counts as not OK once its last reading is an hour old or more
        if (diffInHours >= 1) {
            Log.e("TAg", "diff");
            txtcoolersts.setText(" NOT OK ");
            linearbtn.setVisibility(View.VISIBLE);
            btncoolerok.setBackgroundColor(getResources().getColor(R.color.gray));
            btncoolerok.setEnabled(false);
            btncoolerok.setClickable(false);
            btncoolerissue.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
            btncoolerissue.setVisibility(View.VISIBLE);
            btncoolerissue.setClickable(true);
            btncoolerissue.setEnabled(true);
            btnnotdeploy.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
            btnnotdeploy.setVisibility(View.VISIBLE);
            btnnotdeploy.setClickable(true);
            btnnotdeploy.setEnabled(true);


        } else {
            btncoolerissue.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
            btncoolerissue.setVisibility(View.VISIBLE);
            btncoolerissue.setClickable(true);
            btncoolerissue.setEnabled(true);
            btnnotdeploy.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
            btnnotdeploy.setVisibility(View.VISIBLE);
            btnnotdeploy.setClickable(true);
            btnnotdeploy.setEnabled(true);

            btncoolerok.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
            btncoolerok.setVisibility(View.VISIBLE);
            btncoolerok.setClickable(true);
            btncoolerok.setEnabled(true);

            linearbtn.setVisibility(View.VISIBLE);
            linearCoolerdata.setVisibility(View.VISIBLE);
            txtcoolersts.setText(" OK ");
            Log.e("TAg", "diff else ");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    progressBar.setVisibility(View.VISIBLE);

                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();

                } else {
                    Toast.makeText(getActivity(), "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        edtCoolerId.setText(rawResult.getText().trim());
        btncheckcooler.setVisibility(View.VISIBLE);

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }

        mScannerView.setVisibility(View.GONE);
        contentFrame.setVisibility(View.GONE);
        // resume the camera preview after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(CoolerDataFragment.this);
            }
        }, 2000);

    }

    /**
     * Checks the camera permission through the package manager and offers a two-item dialog. "Take
     * Photo" starts the system capture intent without an output URI, so only a thumbnail comes
     * back, in the "data" extra; a missing permission or any exception shows a toast.
     */
    private void selectImage() {
        try {
            PackageManager pm = getActivity().getPackageManager();
            int hasPerm = pm.checkPermission(
                    Manifest.permission.CAMERA,
                    getActivity().getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {"Take Photo", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Take Photo")) {
                            dialog.dismiss();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, PICK_IMAGE_CAMERA);
                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            } else
                Toast.makeText(getActivity(), "Camera Permission error", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            if (requestCode == PICK_IMAGE_CAMERA) {
                Uri selectedImage = data.getData();
                bitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                Log.e("Activity", "Pick from Camera::>>> ");
                imguploadpreview.setVisibility(View.VISIBLE);
                Log.e("TAG", "upload imageo on resule");
                imguploadpreview.setImageBitmap(bitmap);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the MediaStore DATA column for the given URI through the activity's managed query
     * and returns the value in the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Runs right after an upload is queued: grays and disables all three status buttons and drops
     * the photo. They are enabled again only when the next reply reaches getData.
     */
    public void ResetCoolerStatus() {
        btncoolerissue.setBackgroundColor(getResources().getColor(R.color.gray));
        btnnotdeploy.setBackgroundColor(getResources().getColor(R.color.gray));
        btncoolerok.setBackgroundColor(getResources().getColor(R.color.gray));
        btncoolerok.setEnabled(false);
        btncoolerok.setClickable(false);
        btncoolerissue.setClickable(false);
        btnnotdeploy.setClickable(false);
        btncoolerissue.setEnabled(false);
        btnnotdeploy.setEnabled(false);
        bitmap = null;
    }

    /**
     * The process-cancel reset: the status buttons are hidden but restored to enabled and colored,
     * the check button is unlocked, and the input is cleared. When the input held text, that
     * setText("") fires the watcher, which hides the check button again until new text is entered.
     */
    public void ResetCoolerDataUI() {
        progressBar.setVisibility(View.GONE);
        btncoolerissue.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
        btncoolerissue.setVisibility(View.GONE);
        btncoolerissue.setClickable(true);
        btncoolerissue.setEnabled(true);
        btnnotdeploy.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
        btnnotdeploy.setVisibility(View.GONE);
        btnnotdeploy.setClickable(true);
        btnnotdeploy.setEnabled(true);
        btncoolerok.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
        btncoolerok.setVisibility(View.GONE);
        btncoolerok.setClickable(true);
        btncoolerok.setEnabled(true);
        btncheckcooler.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btncheckcooler.setVisibility(View.VISIBLE);
        btncheckcooler.setEnabled(true);
        btncheckcooler.setClickable(true);
        edtCoolerId.setEnabled(true);
        edtCoolerId.setClickable(true);
        edtCoolerId.setText("");
        linearCoolerdata.setVisibility(View.GONE);
        LinearShopData.setVisibility(View.GONE);
    }
}
