/*
 * Checks that HttpClient.post hands a server's JSON reply to the callback's onSuccess and a failed
 * connection to its onError. Each test posts through a BaseRequest that records into answer or
 * failure, waits with Loop.until for that field to be set, then asserts that the other field
 * stayed null.
 */
package com.melrenia.fitlive.net;

import com.android.volley.VolleyError;
import com.melrenia.fitlive.Loop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * JUnit makes a new instance for each test, so both fields start null in every test.
     */
    JSONObject answer;
    VolleyError failure;

    BaseRequest callback() {
        return new BaseRequest(RuntimeEnvironment.getApplication(), BaseRequest.listener, BaseRequest.errorListener) {
            @Override
            public void onSuccess(JSONObject response) {
                answer = response;
            }

            @Override
            public void onError(VolleyError error) {
                failure = error;
            }
        };
    }

    @Test
    public void theServerAnswerReachesTheListener() throws Exception {
        String url = Hosts.start().url() + "/zh";
        HttpClient.post(RuntimeEnvironment.getApplication(), url, "t", new JSONObject("{c:\"ctl000001\",m:\"nope\",data:{}}"), callback());
        Loop.until(() -> answer != null);
        // A result of "0" is the backend's failure body, yet it still arrives at onSuccess rather
        // than as a VolleyError.
        assertEquals("0", answer.getString("result"));
        assertNull(failure);
    }

    @Test
    public void aFailedRequestReachesTheErrorListener() throws Exception {
        HttpClient.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/zh", "t", new JSONObject("{m:\"upd\"}"), callback());
        Loop.until(() -> failure != null);
        assertNull(answer);
    }
}
