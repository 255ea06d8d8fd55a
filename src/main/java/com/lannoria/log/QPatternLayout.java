/*
 * Adds nothing to logback's PatternLayout, so it formats exactly like it.
 */
package com.lannoria.log;

import ch.qos.logback.classic.PatternLayout;

public class QPatternLayout extends PatternLayout {
}
