package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's mediation adapter; a request keeps extras under this class.
 */
public class AdColonyAdapter {
}
