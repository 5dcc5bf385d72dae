package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/** The signed-in account's web cookies and the domains they are set for. */
public class CookieConfig {
    @JSONField(name = "cookies")
    public List<CookieEntry> cookies = new ArrayList<>();
    @JSONField(name = "domains")
    public List<String> domains = new ArrayList<>();

    public static class CookieEntry {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "value")
        public String value;
        @JSONField(name = "http_only")
        public int httpOnly;
        @JSONField(name = "expires")
        public long expires;
    }
}
