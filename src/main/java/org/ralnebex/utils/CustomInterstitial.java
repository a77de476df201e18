package org.ralnebex.utils;

/**
 * The menu's own interstitial. GamesMenu only declares a field of it and calls none of its members,
 * so it holds nothing yet.
 */
public class CustomInterstitial {
}
