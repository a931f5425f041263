/*
 * Builds an ETA result from a response JSON object: ETA description strings come from the "etas"
 * array inside "jsonDescription", plus one Path parsed from the first element of "paths". parser
 * is the only place the fields get filled, since both adders are private, and toString joins the
 * two parts for logging.
 */
package com.autonavi.v2.protocol.model.eta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预计到达时间描述信息对象。 Specific information, include time, description, coordinates etc.
 */
public class ETAInfo {
    /**
     * 经过拟合计算的ETA，按车辆实际行驶顺序的各步骤到达时间描述信息列表。
     */
    private List<String> mDesc = new ArrayList<String>();

    public List<String> getDesc() {
        return mDesc;
    }

    private void addDesc(String desc) {
        this.mDesc.add(desc);
    }

    /**
     * 经过拟合计算的ETA，按车辆实际行驶顺序的各步骤未到达路线信息。
     */
    private Path mPath;

    public Path getPath() {
        return mPath;
    }

    private void setPath(Path path) {
        this.mPath = path;
    }

    public static ETAInfo parser(JSONObject jData,
            boolean isParserFullPath) {
        // A null jData yields an instance with an empty description list and a null path rather
        // than an exception.
        ETAInfo result = new ETAInfo();
        if (jData != null) {
            if (jData.optJSONObject("jsonDescription") != null) {
                JSONObject jDescription = jData
                        .optJSONObject("jsonDescription");
                JSONArray jDetails = jDescription.optJSONArray("etas");
                if (jDetails != null) {
                    int length = jDetails.length();
                    for (int i = 0; i < length; i++) {
                        result.addDesc(jDetails.optString(i));
                    }
                }
            }
            // Only the first element of "paths" is used and later ones are ignored; the flag is
            // passed through so Path decides whether to read coordinates too.
            if (jData.optJSONArray("paths") != null
                    && jData.optJSONArray("paths").optJSONObject(0) != null) {
                result.setPath(Path.parser(
                        jData.optJSONArray("paths").optJSONObject(0),
                        isParserFullPath));
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[ ETAInfo ");
        result.append(" description: " + getDesc());
        result.append(" path: " + getPath());
        result.append(" ]");
        return result.toString();
    }
}
