package tw.com.welnenix.golfaceapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import api.ApiResult;
import app.requestbody.PasswordResetRequestBodies;
import app.requestbody.VerificationRequestBodies;
import config.ServiceKeys;
import config.StandInServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo;
import tw.com.welnenix.golfaceapi.api.user.data.UserSession;
import tw.com.welnenix.golfaceapi.api.user.response.GetUserInfoResponse;
import tw.com.welnenix.golfaceapi.api.user.response.ValidatePhoneVerificationResponse;
import userservice.LoginService;
import userservice.UserInfoService;

/** The account services on the server stand-in (stubs/server), reached through ServiceKeys.SERVER_ROOT. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void serverIsUp() {
        StandInServer.assertRunning();
    }

    private String latestCode(String username) throws Exception {
        HttpUrl url = HttpUrl.get(ServiceKeys.SERVER_ROOT + "api/test/verification-code").newBuilder()
                .addQueryParameter("username", username).build();
        try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("response").getString("code");
        }
    }

    @Test
    public void registerVerifySignInAndDelete() throws Exception {
        String username = "+8869" + (System.nanoTime() % 100_000_000L);
        ApiService anonymous = ApiService.factory.createService(null);
        assertEquals("SUCCESS", anonymous.register(
                PasswordResetRequestBodies.factory.build(username, "pw-hash", "9", "tw")).execute().body().getStatus());

        ValidatePhoneVerificationResponse wrong = anonymous.validatePhoneVerification(
                VerificationRequestBodies.factory.build(username, "000000x")).execute().body();
        assertEquals("ERROR", wrong.getStatus());
        assertEquals("400", wrong.getStatusCode());

        UserSession session = anonymous.validatePhoneVerification(
                VerificationRequestBodies.factory.build(username, latestCode(username))).execute().body().getResponse();
        assertNotNull(session.getSession());

        ApiService signedIn = ApiService.factory.createService(session.getSession());
        ApiResult info = new UserInfoService().getUserInfo(session.getSession());
        assertEquals(username, ((GetUserInfoResponse) ((ApiResult.Success) info).getData()).getResponse().getUsername());
        ApiResult login = new LoginService().login(username, "pw-hash");
        assertNotNull(((UserInfo) ((ApiResult.Success) login).getData()).getUserSession());
        ApiResult badLogin = new LoginService().login(username, "wrong");
        assertEquals("101", badLogin.getErrorCode());

        assertEquals(204, signedIn.deleteUser(ApiService.factory.createRequestBody()).execute().code());
        assertTrue(new LoginService().login(username, "pw-hash") instanceof ApiResult.Failure);
        Call<GetUserInfoResponse> stale = signedIn.getUserInfo(ApiService.factory.createRequestBody());
        assertEquals("605", stale.execute().body().getStatusCode());
    }
}
