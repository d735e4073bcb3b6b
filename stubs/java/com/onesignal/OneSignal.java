// Stand-in for the OneSignal push service (not rebuilt here): it keeps the subscription state.
package com.onesignal;

public final class OneSignal {
    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static boolean isSubscribed() {
        return subscribed;
    }
}
