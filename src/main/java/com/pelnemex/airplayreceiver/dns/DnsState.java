/*
 * Holds one process-wide static flag for DNS readiness, which starts false.
 */
package com.pelnemex.airplayreceiver.dns;

public class DnsState {
    public static boolean dnsReady = false;
}
