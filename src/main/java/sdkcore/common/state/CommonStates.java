package sdkcore.common.state;

/**
 * States shared by the parts of one session.
 */
public class CommonStates {
}
