// Stand-in for the maker's ad SDK: a list of ad types (ad source, ad style), in order.
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSet {
    private final List<AdType> types;

    private AdSet(List<AdType> types) {
        this.types = Collections.unmodifiableList(types);
    }

    public List<AdType> getTypes() {
        return types;
    }

    public static class AdType {
        public final int source;
        public final int style;

        public AdType(int source, int style) {
            this.source = source;
            this.style = style;
        }
    }

    public static class Builder {
        private final List<AdType> types = new ArrayList<>();

        public Builder add(AdType type) {
            types.add(type);
            return this;
        }

        public AdSet build() {
            return new AdSet(new ArrayList<>(types));
        }
    }
}
