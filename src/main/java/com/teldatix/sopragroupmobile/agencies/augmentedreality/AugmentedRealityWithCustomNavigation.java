/*
 * Declares an empty class with no fields or methods.
 */
package com.teldatix.sopragroupmobile.agencies.augmentedreality;

public class AugmentedRealityWithCustomNavigation {
}
