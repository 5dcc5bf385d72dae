/*
 * One library version entry parsed from the SoLibApi response, each field bound to a snake_case
 * JSON key; SoLibRequest keeps only entries with a matching verName and reads enable and force as
 * true only when they are 1.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class SoLibVersion {
    @JSONField(name = "ver_code")
    public int verCode;
    /**
     * Strings start empty rather than null, so a key absent from the JSON leaves an empty value.
     */
    @JSONField(name = "ver_name")
    public String verName = "";
    @JSONField(name = "url")
    public String url = "";
    @JSONField(name = "size")
    public long size;
    @JSONField(name = "enable")
    public int enable;
    @JSONField(name = "force")
    public int force;
    @JSONField(name = "md5")
    public String md5 = "";
    @JSONField(name = "min_build")
    public int minBuild;

    /**
     * Joins labels from StringCodec with each value, closing the string fields with an apostrophe
     * and the whole text with a brace.
     */
    @Override
    public String toString() {
        return StringCodec.decode(new byte[]{})
                + verCode + StringCodec.decode(new byte[]{})
                + verName + '\''
                + StringCodec.decode(new byte[]{})
                + url + '\''
                + StringCodec.decode(new byte[]{})
                + size
                + StringCodec.decode(new byte[]{})
                + enable
                + StringCodec.decode(new byte[]{})
                + force
                + StringCodec.decode(new byte[]{})
                + md5 + '\''
                + StringCodec.decode(new byte[]{})
                + minBuild
                + '}';
    }
}
