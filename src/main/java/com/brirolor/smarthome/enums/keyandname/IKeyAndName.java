package com.brirolor.smarthome.enums.keyandname;

/**
 * A value with a number as stored and a name as shown.
 */
public interface IKeyAndName {

    int getKey();

    String getName();
}
