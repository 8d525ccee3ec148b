/*
 * Takes one usage event as its section, category, action and optional label.
 */
package net.welrora.common.instrumentation.analytics;

/**
 * Records usage events.
 */
public interface IAnalyticsHandler {

	void sendEvent(String section, String category, String action, String label);
}
