/*
 * Contract for an event that serializes itself into a JSON object.
 */
package app.util;

import org.json.JSONObject;

/**
 * 一条待上报的事件（EventUploader 批量发送）。
 */
public interface EventRecord {
    JSONObject toJson();
}
