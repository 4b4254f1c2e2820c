/*
 * Holds the settings of one V2 client, server or UDP client. There are no setters, so only the
 * nested builder, which can reach the private fields, fills them in. The builder owns a single
 * instance from the start, and build returns that very object. Calls made on the builder after
 * build therefore still change the config already handed out, and two builds give the same object.
 * Settings left untouched keep Java defaults (0, false, null), except useType, udpPort and
 * searchHost.
 */
package com.brirolor.areasdk5000.config;

import com.brirolor.areasdk5000.enums.UseType;
import com.brirolor.areasdk5000.server.GatewayServer;

/**
 * Settings of a V2 client, server or UDP client, made by SocketConfigBuilder. The UDP port and the
 * address that searches are sent to default to the system properties areasdk5000.udpPort and
 * areasdk5000.searchHost (9888 and this machine, 127.0.0.1, when unset).
 */
public class V2MachineConfig {
    private GatewayServer gatewayServer;
    private long heartBeatTime;
    private int lostHeartBeatCountToDisconnect;
    private boolean disconnectAutoConnect;
    private long autoConnectTime;
    private boolean logDebug;
    private boolean extensionScreen;
    private String vendor;
    private String model;
    private String number;
    /**
     * Defaults to client use. The builder's useType() replaces it with any int, unchecked.
     */
    private int useType = UseType.CLIENT;
    /**
     * Read when the config is created. Integer.getInteger also falls back to 9888 when the
     * property is set but is not a valid integer, such as "abc". The builder's udpPort() overrides
     * it.
     */
    private int udpPort = Integer.getInteger("areasdk5000.udpPort", 9888);
    private String searchHost = System.getProperty("areasdk5000.searchHost", "127.0.0.1");

    public GatewayServer getGatewayServer() {
        return gatewayServer;
    }

    public long getHeartBeatTime() {
        return heartBeatTime;
    }

    public int getLostHeartBeatCountToDisconnect() {
        return lostHeartBeatCountToDisconnect;
    }

    public boolean isDisconnectAutoConnect() {
        return disconnectAutoConnect;
    }

    public long getAutoConnectTime() {
        return autoConnectTime;
    }

    public boolean isLogDebug() {
        return logDebug;
    }

    public boolean isExtensionScreen() {
        return extensionScreen;
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public int getUseType() {
        return useType;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public String getSearchHost() {
        return searchHost;
    }

    public static class SocketConfigBuilder {
        /**
         * Created along with the builder, so the system properties are read then, not at build().
         */
        private final V2MachineConfig config = new V2MachineConfig();

        /**
         * @param autoConnectTime ms to wait before each retry
         */
        public SocketConfigBuilder isDisconnectAutoConnect(boolean disconnectAutoConnect, long autoConnectTime) {
            // Both values are stored as given; the wait time is kept even when auto-connect is
            // off.
            config.disconnectAutoConnect = disconnectAutoConnect;
            config.autoConnectTime = autoConnectTime;
            return this;
        }

        public SocketConfigBuilder isExtensionScreen(boolean extensionScreen) {
            config.extensionScreen = extensionScreen;
            return this;
        }

        public SocketConfigBuilder vendor(String vendor) {
            config.vendor = vendor;
            return this;
        }

        public SocketConfigBuilder model(String model) {
            config.model = model;
            return this;
        }

        public SocketConfigBuilder number(String number) {
            config.number = number;
            return this;
        }

        public SocketConfigBuilder useType(int useType) {
            config.useType = useType;
            return this;
        }

        /**
         * Null unless set here, and nothing in this class checks it against useType.
         */
        public SocketConfigBuilder gatewayServer(GatewayServer gatewayServer) {
            config.gatewayServer = gatewayServer;
            return this;
        }

        /**
         * A client is dropped once it has sent no heartbeat for heartBeatTime × lostCount ms.
         */
        public SocketConfigBuilder heartBeat(long heartBeatTime, int lostCount) {
            // For example, heartBeat(5000, 3) drops a silent client after 15000 ms. If this is
            // never called, both values stay 0.
            config.heartBeatTime = heartBeatTime;
            config.lostHeartBeatCountToDisconnect = lostCount;
            return this;
        }

        public SocketConfigBuilder udpPort(int udpPort) {
            config.udpPort = udpPort;
            return this;
        }

        public SocketConfigBuilder searchHost(String searchHost) {
            config.searchHost = searchHost;
            return this;
        }

        public V2MachineConfig build() {
            return config;
        }
    }
}
