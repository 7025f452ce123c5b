package tw.com.welnenix.golfaceapi.api;

import java.io.IOException;

import config.ServiceKeys;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import tw.com.welnenix.golfaceapi.api.user.response.ChangePhoneNumberResponse;
import tw.com.welnenix.golfaceapi.api.user.response.CheckUsernameExistResponse;
import tw.com.welnenix.golfaceapi.api.user.response.ForgotPasswordResponse;
import tw.com.welnenix.golfaceapi.api.user.response.GetUserInfoResponse;
import tw.com.welnenix.golfaceapi.api.user.response.RegisterResponse;
import tw.com.welnenix.golfaceapi.api.user.response.ResetPasswordResponse;
import tw.com.welnenix.golfaceapi.api.user.response.SendPhoneVerificationResponse;
import tw.com.welnenix.golfaceapi.api.user.response.SetUserInfoResponse;
import tw.com.welnenix.golfaceapi.api.user.response.TriggerSPEventResponse;
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse;
import tw.com.welnenix.golfaceapi.api.user.response.ValidatePhoneVerificationResponse;

/**
 * The account services. Every request body is the JSON envelope of createBaseRequest, with the
 * call's fields under "request".
 */
public interface ApiService {

    /**
     * An interface field is implicitly public static final, so one factory is shared by every user
     * of ApiService, and so is its environment.
     */
    ApiClientFactory factory = new ApiClientFactory();

    /**
     * A new envelope: {"request": {}}.
     */
    static JSONObject createBaseRequest() {
        // A fresh envelope on each call, so filling one caller's "request" never touches
        // another's.
        JSONObject root = new JSONObject();
        try {
            // put throws only for a null key or a non-finite number, so this cannot fail. It is
            // rethrown unchecked so callers need not catch it.
            root.put("request", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return root;
    }

    @POST("api/user/session")
    Call<UserSessionResponse> getUserSession(@Body RequestBody body);

    @POST("api/user/exist")
    Call<CheckUsernameExistResponse> checkUsernameExist(@Body RequestBody body);

    @POST("api/user/phone-verification/send")
    Call<SendPhoneVerificationResponse> sendPhoneVerification(@Body RequestBody body);

    @POST("api/user/phone-verification/validate")
    Call<ValidatePhoneVerificationResponse> validatePhoneVerification(@Body RequestBody body);

    @POST("api/user/register")
    Call<RegisterResponse> register(@Body RequestBody body);

    @POST("api/user/info")
    Call<GetUserInfoResponse> getUserInfo(@Body RequestBody body);

    /**
     * Reading and writing user info share one path. Only the method, POST or PUT, tells them
     * apart.
     */
    @PUT("api/user/info")
    Call<SetUserInfoResponse> setUserInfo(@Body RequestBody body);

    @POST("api/user/phone")
    Call<ChangePhoneNumberResponse> changePhoneNumber(@Body RequestBody body);

    @POST("api/user/password/forgot")
    Call<ForgotPasswordResponse> forgotPassword(@Body RequestBody body);

    @POST("api/user/password/reset")
    Call<ResetPasswordResponse> resetPassword(@Body RequestBody body);

    @POST("api/user/event")
    Call<TriggerSPEventResponse> triggerSPEvent(@Body RequestBody body);

    /**
     * Deletes the signed-in account; the server answers 204 with no body.
     */
    @HTTP(method = "DELETE", path = "api/user", hasBody = true)
    Call<Void> deleteUser(@Body RequestBody body);

    /**
     * Builds the clients for the current environment. The server addresses come from
     * {@link ServiceKeys#SERVER_ROOT}.
     */
    final class ApiClientFactory {

        /** The environment ParseInit selects for the live keys. */
        private static final int ENVIRONMENT_LIVE = 4;

        /** Shared by every client, so they share its connections and threads. */
        private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

        /**
         * The environment is 0 until setEnvironment is called, so isProduction is false until
         * then.
         */
        private int environment;

        public int getEnvironment() {
            return environment;
        }

        public void setEnvironment(int environment) {
            this.environment = environment;
        }

        /**
         * Only environment 4 counts as production. The server root below is the same for every
         * environment.
         */
        public boolean isProduction() {
            return environment == ENVIRONMENT_LIVE;
        }

        /** Root of the REST services. */
        public String getBaseUrl() {
            return ServiceKeys.SERVER_ROOT;
        }

        public String getParseBaseUrl() {
            // The root must end in "/" for this to form a path, e.g. a root ending "/" gives
            // ".../parse/".
            return ServiceKeys.SERVER_ROOT + "parse/";
        }

        public String getKeyValue() {
            return ServiceKeys.API_KEY;
        }

        public String getSecretValue() {
            return ServiceKeys.API_SECRET;
        }

        /**
         * A Retrofit for the REST services; with a session, every request carries it in the
         * "X-Session-Token" header.
         */
        public Retrofit createRetrofit(final String userSession) {
            // newBuilder shares HTTP_CLIENT's connection pool and dispatcher. The interceptor
            // added here goes only on the copy, never on the shared client.
            OkHttpClient.Builder client = HTTP_CLIENT.newBuilder();
            // A null session adds no header, which gives an anonymous client.
            if (userSession != null) {
                client.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header replaces any X-Session-Token already on the request instead of
                        // adding a second one.
                        Request request = chain.request().newBuilder()
                                .header("X-Session-Token", userSession)
                                .build();
                        return chain.proceed(request);
                    }
                });
            }
            // Retrofit rejects a base URL that does not end in "/". The relative paths above
            // resolve under it.
            return new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        /**
         * The account services, signed in with the given session, or anonymous when it is null.
         */
        public ApiService createService(String userSession) {
            // Each call builds a new Retrofit, so a service keeps the session it was created with.
            return createRetrofit(userSession).create(ApiService.class);
        }

        /**
         * An empty envelope, for calls that send no fields.
         */
        public RequestBody createRequestBody() {
            // The body is {"request":{}}. With no charset given, OkHttp encodes it as UTF-8 and
            // adds "; charset=utf-8" to the type.
            return RequestBody.create(MediaType.parse("application/json"), createBaseRequest().toString());
        }
    }
}
