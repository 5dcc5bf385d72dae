/*
 * Adds one fixed decoded key-value pair after the base builder's own parameters.
 */
package app.live.ui;

import java.util.Map;

public class RequestParams2 extends BaseUriBuilder {
    @Override
    protected void addParams(Map<String, String> map) {
        super.addParams(map);
        map.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }
}
