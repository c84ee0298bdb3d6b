package sdkcore.common.tracking;

/**
 * Tracking data of a session.
 */
public class SdkTrackingData {
  private BaseInfo baseInfo = new BaseInfo();

  public BaseInfo getBaseInfo() {
    return baseInfo;
  }
}
