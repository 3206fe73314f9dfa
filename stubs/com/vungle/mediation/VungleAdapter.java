package com.vungle.mediation;

/**
 * Stand-in for Vungle's mediation adapter; a request keeps extras under this class.
 */
public class VungleAdapter {
}
