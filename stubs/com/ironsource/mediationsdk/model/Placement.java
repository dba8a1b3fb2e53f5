// Stand-in for the ironSource SDK's Placement (not available here).
package com.ironsource.mediationsdk.model;

public class Placement {
}
