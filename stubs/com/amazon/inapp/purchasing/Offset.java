// Stand-in for the app store's restore position.
package com.amazon.inapp.purchasing;

public enum Offset { BEGINNING }
