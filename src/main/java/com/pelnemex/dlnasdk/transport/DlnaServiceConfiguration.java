package com.pelnemex.dlnasdk.transport;

import com.pelnemex.dlnasdk.application.AppNetworkState;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

/**
 * The UPnP stack's setup: SSDP and HTTP only on the address in AppNetworkState (loopback
 * included), HTTP served by the JDK's server and sent with the JDK's client.
 */
public class DlnaServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public DlnaServiceConfiguration() {
        // false: jUPnP's plain configuration refuses to run on Android otherwise
        super(NetworkAddressFactoryImpl.DEFAULT_TCP_HTTP_LISTEN_PORT,
                NetworkAddressFactoryImpl.DEFAULT_MULTICAST_RESPONSE_LISTEN_PORT, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                InetAddress address = AppNetworkState.getInstance().getInetAddress();
                // With no address set this is false for every interface.
                return iface.isUp() && address != null && getInetAddresses(iface).contains(address);
            }

            @Override
            protected List<InetAddress> getInetAddresses(NetworkInterface iface) {
                // Every 127.x.x.x address is the loopback interface's, though it lists only 127.0.0.1.
                List<InetAddress> addresses = super.getInetAddresses(iface);
                InetAddress address = AppNetworkState.getInstance().getInetAddress();
                if (address != null && address.isLoopbackAddress() && !addresses.contains(address)
                        && addresses.contains(InetAddress.getLoopbackAddress())) {
                    addresses.add(address);
                }
                return addresses;
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface networkInterface, InetAddress address) {
                return address.equals(AppNetworkState.getInstance().getInetAddress());
            }
        };
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        // The port is the factory's, which is the default HTTP listen port given in the
        // constructor.
        return new HttpStreamServer(networkAddressFactory.getStreamListenPort());
    }

    @Override
    public StreamClient createStreamClient() {
        // The client runs its requests on the stack's synchronous protocol executor.
        return new HttpStreamClient(getSyncProtocolExecutorService());
    }
}
