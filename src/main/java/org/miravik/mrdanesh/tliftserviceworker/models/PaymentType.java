/*
 * Payment kinds, each with a display label and a fixed int code, plus a static lookup from code to
 * constant.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import java.util.HashMap;
import java.util.Map;

public enum PaymentType {
    DUE("قسط", 0),
    CHEQUE("چک", 1),
    CASH("نقد", 2),
    FISH("فیش", 3),
    CARDTRANSFER("کارت به کارت", 4),
    INTERNET("پرداخت اینترنتی", 5),
    DUECHEQUE("قسط بوده چک پرداخت شده", 6),
    DUECASH("قسط بوده نقد پرداخت شده", 7),
    DUEFISH("قسط بوده فیش پرداخت شده", 8),
    DUECARDTRANSFER("قسط بوده کارت به کارت پرداخت شده", 9),
    DUEINTERNET("قسط اینترنتی", 10),
    DOSENTPAY("پرداخت نکرده", 11);

    /**
     * Declared before the static block, so it is already initialized when the block fills it from
     * values().
     */
    private static Map<Integer, PaymentType> map = new HashMap<>();
    private String stringValue;
    private int intValue;

    private PaymentType(String value, int intValue) {
        stringValue = value;
        this.intValue = intValue;
    }

    static {
        for (PaymentType paymentType : PaymentType.values()) {
            map.put(paymentType.intValue, paymentType);
        }
    }

    /**
     * valueOfInt(3) gives FISH; a code outside 0 to 11, such as 12, is not in the map and gives
     * null.
     */
    public static PaymentType valueOfInt(int payment) {
        return map.get(payment);
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
