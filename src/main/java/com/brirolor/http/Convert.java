package com.brirolor.http;

import retrofit2.Call;

/**
 * 把 Retrofit 的 Call 转交给 RequestCall
 */
public class Convert<T> {

    private final Call<T> mCall;

    public Convert(Call<T> call) {
        mCall = call;
    }

    Call<T> getCall() {
        return mCall;
    }
}
