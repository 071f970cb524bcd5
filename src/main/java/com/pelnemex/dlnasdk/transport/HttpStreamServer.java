/*
 * Adapts the JDK's HttpServer to jUPnP's StreamServer: init binds a server to the given address
 * and the configured port and sends every path to the router, run starts it, and stop halts it at
 * once. Each exchange is wrapped in jUPnP's HttpExchangeUpnpStream with a connection that reports
 * the exchange's own addresses. init must come before getPort and run, which use the server it
 * creates.
 */
package com.pelnemex.dlnasdk.transport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jupnp.model.message.Connection;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Serves the device and service descriptions, SOAP control and GENA subscriptions with the JDK's
 * HTTP server, on one bind address.
 */
public class HttpStreamServer implements StreamServer<StreamServerConfiguration> {

    private final int listenPort;
    private HttpServer server;

    public HttpStreamServer(int listenPort) {
        this.listenPort = listenPort;
    }

    @Override
    public synchronized void init(InetAddress bindAddress, Router router) throws InitializationException {
        try {
            // A backlog of 0 leaves the queue length to the system default.
            server = HttpServer.create(new InetSocketAddress(bindAddress, listenPort), 0);
            // The root context matches every request path.
            server.createContext("/", exchange -> router.received(
                    new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                        @Override
                        protected Connection createConnection() {
                            return new ExchangeConnection(exchange);
                        }
                    }));
        } catch (Exception e) {
            throw new InitializationException("Could not start HTTP server on " + bindAddress + ": " + e, e);
        }
    }

    @Override
    public synchronized int getPort() {
        // The port actually bound, which differs from listenPort only if that was 0.
        return server.getAddress().getPort();
    }

    @Override
    public StreamServerConfiguration getConfiguration() {
        // The one-method configuration is given as a lambda returning the constructor's port.
        return () -> listenPort;
    }

    @Override
    public synchronized void run() {
        server.start();
    }

    @Override
    public synchronized void stop() {
        if (server != null) {
            // A delay of 0 stops without waiting for open exchanges; before init there is no
            // server and nothing happens.
            server.stop(0);
        }
    }

    private static class ExchangeConnection implements Connection {

        private final HttpExchange exchange;

        ExchangeConnection(HttpExchange exchange) {
            this.exchange = exchange;
        }

        @Override
        public boolean isOpen() {
            // Always reports open; no check of the client connection is made.
            return true;
        }

        @Override
        public InetAddress getRemoteAddress() {
            return exchange.getRemoteAddress().getAddress();
        }

        @Override
        public InetAddress getLocalAddress() {
            return exchange.getLocalAddress().getAddress();
        }
    }
}
