package jb;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A REST callback in three outcomes: a successful reply, a reply with an error status, and a
 * request that got no reply.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onResponseSuccess(Call<T> call, Response<T> response);

    public abstract void onError();

    public abstract void onRequestFailure(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponseSuccess(call, response);
        } else {
            onError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onRequestFailure(call, t);
    }
}
