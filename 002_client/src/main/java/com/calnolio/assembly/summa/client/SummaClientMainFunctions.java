/*
 * Declares a single-method contract for starting the client from a map of named arguments.
 */
package com.calnolio.assembly.summa.client;

import java.util.Map;

public interface SummaClientMainFunctions {

    void start(Map<String, String> arguments);

}
