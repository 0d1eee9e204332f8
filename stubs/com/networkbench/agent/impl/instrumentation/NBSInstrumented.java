// Stand-in for the APM agent's class marker (com.networkbench): it marks a class the agent
// wove its calls into; it does nothing here.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
