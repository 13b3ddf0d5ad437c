// Stand-in for Stripe's Android client: billing is not reachable, so createToken answers with an error.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    /** Only tests may set this; then createToken answers with a new token. */
    public static boolean paid = false;

    public void createToken(Card card, String publishableKey, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID()));
                } else {
                    callback.onError(new Exception("Card payments are not available."));
                }
            }
        });
    }
}
