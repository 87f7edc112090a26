/*
 * Pairs the int soldeVOD, 0 when unset, with a list of SubscriptionNew entries that stays null
 * until setSubscriptions is called.
 */
package com.orange.ic.orangetv.data;

import java.util.List;

public class UserSubscriptionNew {
    private int soldeVOD;
    private List<SubscriptionNew> subscriptions;

    public int getSoldeVOD() {
        return soldeVOD;
    }

    public List<SubscriptionNew> getSubscriptions() {
        return subscriptions;
    }

    public void setSoldeVOD(int soldeVOD) {
        this.soldeVOD = soldeVOD;
    }

    public void setSubscriptions(List<SubscriptionNew> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
