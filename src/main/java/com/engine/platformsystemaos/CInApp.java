package com.engine.platformsystemaos;

/**
 * In-app purchases' place among MainActivity's dispatchers; it handles no event yet.
 */
public class CInApp extends ActivityEventDispatcher {
}
