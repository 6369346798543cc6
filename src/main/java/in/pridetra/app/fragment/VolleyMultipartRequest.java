/*
 * Volley request that builds its whole multipart body in memory whenever getBody is called. Text
 * parts from getParams come first, then file parts from getByteData, then the closing boundary.
 * Subclasses supply the parts by overriding those two methods. parseNetworkResponse passes the
 * response through unchanged, with its cache headers parsed, to the listener given at
 * construction.
 */
package in.pridetra.app.fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: a text part for each entry of getParams()
 * and a file part for each entry of getByteData(). The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Built once per request object, so the Content-Type header and the body delimiters always use
     * the same value.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--" plus the boundary, its headers, a blank line, its content
                    // and CRLF. For example, cooler_no=C-11 becomes "--B\r\nContent-Disposition:
                    // form-data; name="cooler_no"\r\n\r\nC-11\r\n".
                    bos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd + lineEnd).getBytes("UTF-8"));
                    // Names and values are inserted as given, encoded as UTF-8 and not escaped. A
                    // null value is written as the text "null" by string concatenation.
                    bos.write((entry.getValue() + lineEnd).getBytes("UTF-8"));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    bos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getValue().fileName + "\"" + lineEnd).getBytes("UTF-8"));
                    bos.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes("UTF-8"));
                    // File bytes are copied raw, and every file part is labelled
                    // application/octet-stream whatever its content.
                    bos.write(entry.getValue().content);
                    bos.write(lineEnd.getBytes("UTF-8"));
                }
            }
            // The closing delimiter "--B--\r\n" is written even when there are no parts, which
            // leaves a body made of that line alone.
            bos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * The file parts, keyed by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means there are no file parts; getBody skips the loop.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is passed on, so the listener can read the status code, the headers
        // and the raw bytes.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * A file part: its file name and its bytes.
     */
    public static class DataPart {
        /**
         * Private, but still readable by the enclosing request class because this is a nested
         * class.
         */
        private String fileName;
        private byte[] content;

        public DataPart(String name, byte[] data) {
            fileName = name;
            content = data;
        }
    }
}
