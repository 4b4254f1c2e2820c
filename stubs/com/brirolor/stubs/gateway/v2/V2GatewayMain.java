/*
 * Starts the stand-in V2 gateway (see V2Gateway) from the command line, on the address in the
 * system property libtcp.bindHost (127.0.0.1 when unset), TCP port v2gateway.tcpPort (9887) and UDP
 * search port v2gateway.udpPort (9888); with v2gateway.hotspot=true it starts in hotspot mode, for the
 * guided Wi-Fi setup. The SDK's gateway side is Android code, so it runs inside
 * Robolectric's Android runtime: main hands over to V2GatewayHost, run through JUnit.
 */
package com.brirolor.stubs.gateway.v2;

public class V2GatewayMain {

    public static void main(String[] args) throws Exception {
        Class.forName("org.junit.runner.JUnitCore").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{"com.brirolor.stubs.gateway.v2.V2GatewayHost"});
    }

    /**
     * Starts a gateway with the settings above and prints where it listens.
     */
    public static V2Gateway start() throws Exception {
        String host = System.getProperty("libtcp.bindHost", "127.0.0.1");
        V2Gateway gateway = new V2Gateway(host, System.getProperty("v2gateway.number", "V2GW0001"), 30000, 3);
        gateway.start(Integer.getInteger("v2gateway.tcpPort", 9887), Integer.getInteger("v2gateway.udpPort", 9888));
        // the scenes that the backend lists for the resident's gateway
        gateway.addScene("回家", "true");
        gateway.addScene("离家", "false");
        if (Boolean.getBoolean("v2gateway.hotspot")) {
            gateway.forgetWifi();
        }
        System.out.println("V2 gateway listening on tcp " + host + ":" + gateway.getTcpPort()
                + ", answering searches on udp " + host + ":" + gateway.getUdpPort());
        return gateway;
    }
}
