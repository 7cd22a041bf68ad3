// Stand-in for the store's game services failure reasons: the stand-in client never fails.
package com.amazon.ags.api;

public enum AmazonGamesStatus { }
