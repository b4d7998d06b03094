package app.logger.core;

/**
 * Marker for recorded log events
 */
public interface LogMarker {

}
