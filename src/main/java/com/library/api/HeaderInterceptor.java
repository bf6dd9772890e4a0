/*
 * Adds auth headers to each OkHttp request. It reads the saved token and user type from
 * preferences on every call, so changes apply to the next request.
 */
package com.library.api;

import com.library.General;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        final String token = General.getInstance().getAppComponent().providePrefUtils().getString("auth_token");
        final String type = General.getInstance().getAppComponent().providePrefUtils().getString("type");

        // The token goes out as stored, with no scheme prefix, and header() replaces any existing
        // value.
        if (token != null) builder.header("Authorization", token);
        // Only the exact value "visitor" adds a type header.
        if (type != null && type.equals("visitor")){
            builder.header("type", type);
        }

        return chain.proceed(builder.build());
    }
}
