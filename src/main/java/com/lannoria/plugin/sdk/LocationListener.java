package com.lannoria.plugin.sdk;

/**
 * Handed to a location plugin's requestLocation; the plugin defines what it reports.
 */
public interface LocationListener {
}
