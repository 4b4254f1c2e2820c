package com.brirolor.areasdk5000.util;

import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.UseType;

public class AreaSdkUtil {

    /**
     * A client keeps its link alive with heartbeats, which also register it with the gateway for
     * pushes; only a config for a pure server does without.
     */
    public static boolean isNeedHeartBeat(V2MachineConfig v2MachineConfig) {
        return v2MachineConfig == null || v2MachineConfig.getUseType() != UseType.SERVER;
    }
}
