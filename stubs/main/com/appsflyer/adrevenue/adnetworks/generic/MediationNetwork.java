/*
 * Stand-in for AppsFlyer's list of mediation networks.
 */
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    fyber
}
