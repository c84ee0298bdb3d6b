package sdkcore.common.media.tcp;

/**
 * Video format of a TCP stream.
 */
public class TcpVideoFormat {
}
