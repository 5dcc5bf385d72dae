/*
 * Adds one "act" entry to the request parameters, after the inherited ones.
 */
package app.live.ui;

import java.util.Map;

public class ActParamsRequest extends BaseUriBuilder {
    @Override
    protected void addParams(Map<String, String> map) {
        super.addParams(map);
        map.put("act", StringDecoder.decode(new byte[]{}));
    }
}
