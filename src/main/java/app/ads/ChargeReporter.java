/*
 * Queues an ad reward event and a purchase event, each under a fixed name, in SPUtils' stored
 * event queue.
 */
package app.ads;

import com.zalnovio.sdk.util.SPUtils;

/** Queues the events of an ad's reward and of a purchase. */
public class ChargeReporter {
    public static void report() {
        SPUtils.saveEventData("app_ad_reward");
    }

    public static void reportCharge() {
        SPUtils.saveEventData("app_charge");
    }
}
