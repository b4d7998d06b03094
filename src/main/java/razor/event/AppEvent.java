package razor.event;

/**
 * 应用event数据
 */
public class AppEvent extends DeviceEvent {
}
