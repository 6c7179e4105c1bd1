package jp.lanlevio.ubereatsdriverscompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private final Globals mGlobals = (Globals) RuntimeEnvironment.getApplication();
    private HttpServer mHttpServer;
    private String mRequest;
    private int mCode;
    private String mAnswer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 means the system default.
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttpServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads to end of stream so the whole form body is recorded.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            mRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8");
            byte[] answer = mAnswer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII answers
            // are sent whole.
            exchange.sendResponseHeaders(mCode, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mHttpServer.start();
        setBase("http://127.0.0.1:" + mHttpServer.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once and frees its port before the next test.
        mHttpServer.stop(0);
    }

    private void setBase(String base) {
        // commit writes synchronously, so the new base is stored before the next post starts.
        mGlobals.mSharedPref.edit().putString("server_url", base).commit();
    }

    private JSONObject post(int code, String answer, String... params) throws Exception {
        mCode = code;
        mAnswer = answer;
        // A one-element array lets the lambda replace the result. It starts as an empty object, so
        // a listener that never runs is told apart from one that got null.
        JSONObject[] result = {new JSONObject()};
        Server server = new Server(mGlobals);
        server.setListener(response -> result[0] = response);
        // get() blocks until the task's background work ends. A result posted to the main looper
        // may still be pending, hence the idle below.
        server.execute(params).get();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void postsVersionThenPairsAndHandsOnOkObject() throws Exception {
        JSONObject result = post(200, "[{\"status\":\"OK\",\"token\":\"abc\"}]", "login", "id", "a b", "pw", "x&y");
        // Trace: the first parameter becomes the path after /UEDC/, and vn=1.0 leads the body. The
        // rest pair up as name and value, so "a b" encodes as a%20b and "x&y" as x%26y.
        assertEquals("POST /UEDC/login vn=1.0&id=a%20b&pw=x%26y", mRequest);
        // The listener gets the first object of the answer array, not the array itself.
        assertEquals("abc", result.getString("token"));
    }

    @Test
    public void failuresGiveNull() throws Exception {
        assertNull(post(200, "[{\"status\":\"NG\"}]", "login"));
        // A 500 gives null even though the body says OK.
        assertNull(post(500, "[{\"status\":\"OK\"}]", "login"));
        int closedPort;
        // Binding and then closing a socket yields a port that is most likely free, so the request
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setBase("http://127.0.0.1:" + closedPort);
        assertNull(post(200, "[{\"status\":\"OK\"}]", "login"));
    }
}
