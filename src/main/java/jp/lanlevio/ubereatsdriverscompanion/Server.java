/*
 * Sends one form-encoded POST in the background to a path under the base address from the
 * server_url preference, and reports the result to a Listener on the UI thread. doInBackground
 * packs the reply into a "code,body" string, and onPostExecute unpacks it. A reply whose first
 * JSON array element has status OK is passed on; anything else becomes null. serverTIM only picks
 * the default base used when server_url is unset, and setListener must be called before execute
 * because onPostExecute always calls the listener.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server extends AsyncTask<String, Void, String> {

    interface Listener {
        void onSuccess(JSONObject result);
    }

    private Globals     mGlobals;  // アプリケーション共通データ
        public boolean      serverTIM = false;  // 接続先サーバーの切り替え
        private Listener    listener;

    public Server(Globals globals) {
        mGlobals = globals;
    }

    @Override
    protected String doInBackground(String... param) {
        HttpURLConnection   connection = null;  // 接続
        OutputStream        outputStream;       // 出力→サーバーに
        InputStream         responseStream;     // 結果
        PrintStream         printStream;        // 出力PrintStream
        BufferedReader      bufferedReader;
        String              response;
        StringBuffer        stringBuffer;
        // URI接続 (base address: the server_url setting, by default the chosen server's own)
        try {
            // Both branches use the stored server_url when it is present, so serverTIM matters
            // only when that key is missing.
            if( serverTIM ) {
                connection = (HttpURLConnection) new URL(mGlobals.mSharedPref.getString("server_url", "https://api-primary.example") + "/UEDC/" + param[0]).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(mGlobals.mSharedPref.getString("server_url", "https://api-secondary.example") + "/UEDC/" + param[0]).openConnection();
            }
            connection.setRequestMethod("POST");
            // Redirects are not followed, so a 3xx reply ends as a failure code rather than the
            // redirected body.
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            // Both timeouts are in milliseconds: 10 s to wait for data and 20 s to connect.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(20000);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // 接続！
            connection.connect();
            // 投げるデータの構築
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.appendQueryParameter("vn", mGlobals.mPackageInfo.versionName);
            // param[0] is the path and the rest are key, value pairs, so the array needs an odd
            // length; e.g. {path, "id", "5"} sends vn first, then id=5.
            for( int i = 1; i < param.length; i += 2 )
            {
                uriBuilder.appendQueryParameter(param[i], param[i+1]);
            }
            // 投げる
            outputStream = connection.getOutputStream();
            // 文字列を出力(送信)
            printStream = new PrintStream(outputStream);
            printStream.print(uriBuilder.build().getEncodedQuery());
            outputStream.flush();
            // 返事を貰う
            int responseCode = connection.getResponseCode();
            if( responseCode == HttpURLConnection.HTTP_OK )
            {
                stringBuffer = new StringBuffer();
                responseStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                // readLine drops line breaks, so a multi-line body is joined with no separators.
                while( (response = bufferedReader.readLine()) != null )
                {
                    stringBuffer.append(response);
                }
                responseStream.close();
                // 帰ってきたコード は　電文コードと受け取った文字のカンマ区切りで
                return Integer.toString(responseCode) + "," + stringBuffer.toString();
            }
            else
            {
                // Any code other than 200 repeats itself as the body; e.g. 404 gives "404,404".
                return Integer.toString(responseCode) + "," + Integer.toString(responseCode);
            }
        }
        catch( IOException e )
        {
            e.printStackTrace();
            // A failed connection or read yields code 000, and onPostExecute treats that as
            // failure.
            return "000,";
        }
        finally {
            if( connection != null )
            {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        JSONObject response = null;

        // 200番台は成功だからJSONに投げる
        if( result.substring(0,1).equals("2") )
        {
            try {
                // substring(4) skips the three-digit code and its comma. A 2xx other than 200,
                // e.g. "204,204", leaves "204", which is not an array, so it falls through to
                // null.
                response = new JSONArray(result.substring(4)).getJSONObject(0);
                // A missing status key throws JSONException, which also ends in null.
                if( response.getString("status").equals("OK") ) {
                    listener.onSuccess(response);
                    return;
                }
            }
            catch(JSONException e) {}
        }

        listener.onSuccess(null);
    }

    void setListener(Listener listener){
        this.listener = listener;
    }

}
