// Stand-in for the ironSource SDK's IronSourceError (not available here).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
