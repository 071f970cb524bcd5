/*
 * `setLabel` keeps nothing and returns this, so calls can chain.
 */
package com.pelnemex.common.business.builder;

public class ChainBuilder {

    public ChainBuilder setLabel(String label) {
        return this;
    }
}
