// Stand-in for Stripe's Card: the card details; nothing is charged here, so they are not kept.
package com.stripe.android.model;

public class Card {
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
    }
}
