/*
 * Event object that carries a target name, dist, and an optional JSON string payload; its getter
 * returns "" for any payload that StringUtils.isEmpty reports as empty.
 */
package com.sdk.leoapplication.bean.event;

import com.gz.lib.utils.StringUtils;

/**
 * 切换Fragment
 **/
public class SwitchFragmentMessage {
    public String dist;

    public String jsonData;

    /**
     * Leaves jsonData null, which getJsonData turns into "" for readers.
     */
    public SwitchFragmentMessage(String dist) {
        this.dist = dist;
    }

    public SwitchFragmentMessage(String dist , String jsonData) {
        this.dist = dist;
        this.jsonData = jsonData;
    }

    public String getDist() {
        return dist;
    }

    public String getJsonData() {
        if(StringUtils.isEmpty(jsonData)){
            return "";
        }else {
            return jsonData;
        }
    }
}
