// Stands in for the social network's Graph server (not rebuilt) under the real SDK, for tests and
// the start (a Robolectric shadow, so a run lists it in its shadows): the SDK's connection for a
// batch of requests is answered here as the server would, instead of over the network. It knows the
// one member of SocialNetworkLogin: "me" with that member's token gives the member's id and email;
// anything else is refused as an unsupported request.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    @Implementation
    protected static HttpURLConnection toHttpConnection(GraphRequestBatch requests) {
        try {
            if (requests.size() == 1) {
                JSONObject answer = answer(requests.get(0));
                return new Answer(answer.has("error") ? 400 : 200, answer.toString());
            }
            JSONArray answers = new JSONArray();
            for (GraphRequest request : requests) {
                JSONObject answer = answer(request);
                answers.put(new JSONObject().put("code", answer.has("error") ? 400 : 200).put("body", answer.toString()));
            }
            return new Answer(200, answers.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(GraphRequest request) throws Exception {
        // The token comes with the request or, for the SDK's own profile request, as a parameter.
        AccessToken token = request.getAccessToken();
        String tokenString = token != null ? token.getToken() : request.getParameters().getString("access_token");
        if ("me".equals(request.getGraphPath()) && SocialNetworkLogin.MEMBER_TOKEN.equals(tokenString)) {
            return new JSONObject().put("id", SocialNetworkLogin.MEMBER_ID).put("email", SocialNetworkLogin.MEMBER_EMAIL);
        }
        return new JSONObject().put("error", new JSONObject().put("message", "Unsupported request: " + request.getGraphPath())
                .put("type", "GraphMethodException").put("code", 100));
    }

    /** The server's answer, as the SDK reads it from its connection. */
    private static final class Answer extends HttpURLConnection {
        private final byte[] body;

        Answer(int status, String body) throws MalformedURLException {
            super(new URL("https://graph.social.example/"));
            this.responseCode = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
