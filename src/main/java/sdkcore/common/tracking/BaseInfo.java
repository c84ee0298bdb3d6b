package sdkcore.common.tracking;

/**
 * Base info of a tracked session.
 */
public class BaseInfo {
}
