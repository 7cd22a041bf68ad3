// Stand-in for the store's game services features.
package com.amazon.ags.api;

public enum AmazonGamesFeature { Achievements }
