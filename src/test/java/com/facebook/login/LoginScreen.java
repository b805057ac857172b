package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Date;
import java.util.Set;

/**
 * Plays the part of the SDK's login screen, which signs in at Facebook: reads the request that
 * the app started it with and hands back its answer as the screen would.
 */
public final class LoginScreen {
    private LoginScreen() {
    }

    /**
     * The request travels in a bundle under REQUEST_KEY, stored as "request"; if that bundle is
     * absent this throws.
     */
    private static LoginClient.Request request(Intent started) {
        return started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable("request");
    }

    public static Set<String> permissions(Intent started) {
        return request(started).getPermissions();
    }

    /** The person signed in and granted what was asked for. */
    public static Intent signedIn(Intent started, String token, String userId) {
        LoginClient.Request request = request(started);
        // Grants exactly the requested permissions and never expires (Long.MAX_VALUE), so the
        // token stays current for the whole test.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW,
                new Date(Long.MAX_VALUE), null, null);
        return answer(LoginClient.Result.createTokenResult(request, accessToken));
    }

    /** Facebook refused the login. */
    public static Intent failed(Intent started, String message) {
        return answer(LoginClient.Result.createErrorResult(request(started), message, null));
    }

    private static Intent answer(LoginClient.Result result) {
        // The login fragment reads its answer under RESULT_KEY.
        return new Intent().putExtra(LoginFragment.RESULT_KEY, result);
    }
}
