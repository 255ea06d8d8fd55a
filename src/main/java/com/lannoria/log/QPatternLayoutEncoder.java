package com.lannoria.log;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Layout;

/**
 * Keeps the layout built from its own pattern.
 */
public class QPatternLayoutEncoder extends PatternLayoutEncoder {

  // A layout supplied from configuration is ignored
  @Override
  public void setLayout(Layout<ILoggingEvent> layout) {
  }
}
