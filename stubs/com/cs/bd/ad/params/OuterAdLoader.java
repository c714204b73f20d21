// Stand-in for the maker's ad SDK: a loader of ads from outside the SDK.
package com.cs.bd.ad.params;

public class OuterAdLoader {
}
