package com.meldato.billing;

/**
 * Gives access to the BillingManager that handles purchases.
 */
public interface BillingProvider {
    BillingManager getBillingManager();
}
