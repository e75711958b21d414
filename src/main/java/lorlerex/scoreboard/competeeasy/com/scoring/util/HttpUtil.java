/*
 * Sends the app's HTTP requests with HttpURLConnection: XML POSTs, plain GETs of raw bytes, and
 * multipart file uploads. Each request opens its connection through openConnection, which applies
 * the scoring.server redirect and the timeouts. The POSTs end in readResult, which keeps the
 * status and body text in a ResultCode and then disconnects. readAll drains and closes any stream
 * it is given.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lorlerex.scoreboard.competeeasy.com.scoring.common.ResultCode;

/**
 * HTTP calls to the scoring service. When the system property "scoring.server" is set
 * (e.g. http://127.0.0.1:8080), every request goes to that scheme, host and port, keeping the
 * path and query of the URL given.
 */
public class HttpUtil {

    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * POSTs the XML body; errorCode is the HTTP status and resultResponse the answer's text.
     */
    public static ResultCode getJSONStringFromURL(String url, String postBody) throws IOException {
        HttpURLConnection conn = openConnection(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The whole body is written and the stream closed before readResult asks for the status.
        OutputStream out = conn.getOutputStream();
        out.write(postBody.getBytes("UTF-8"));
        out.close();
        return readResult(conn);
    }

    public static byte[] getByteArrayFromURL(String url) throws IOException {
        HttpURLConnection conn = openConnection(url);
        try {
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends the file at filePath as a multipart form, field "file", under the name fileName.
     */
    public static ResultCode uploadFileToServer(String url, String filePath, String fileName) throws IOException {
        // A new boundary per call, taken from the current time, marks where the file part starts
        // and ends.
        String boundary = "----scoring" + System.currentTimeMillis();
        HttpURLConnection conn = openConnection(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(new File(filePath));
        // The file is read whole into memory before it is written, and readAll closes it.
        out.write(readAll(in));
        // The closing boundary ends in "--", which ends the multipart body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return readResult(conn);
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("scoring.server");
        if (server != null && server.length() > 0) {
            URL base = new URL(server);
            // A scoring.server with no port gives -1 here, which keeps the scheme's default port;
            // getFile carries both the path and the query. With scoring.server on local port 8080,
            // a url with path /api/x and query a=1 goes to that port with the same path and query.
            target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        // Connecting waits up to 30 s and each read up to 60 s before an IOException is thrown.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        return conn;
    }

    private static ResultCode readResult(HttpURLConnection conn) throws IOException {
        ResultCode resultCode = new ResultCode();
        try {
            resultCode.errorCode = conn.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, which can be null; in
            // that case the text is empty.
            InputStream in = resultCode.errorCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            resultCode.resultResponse = in == null ? "" : new String(readAll(in), "UTF-8");
        } finally {
            // Disconnects even when reading fails, and the IOException still reaches the caller.
            conn.disconnect();
        }
        return resultCode;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
