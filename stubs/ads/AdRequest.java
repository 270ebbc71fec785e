package ads;

/**
 * Stand-in for the ad service's ad request: carries nothing, as no request leaves the device.
 */
public class AdRequest {

    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
