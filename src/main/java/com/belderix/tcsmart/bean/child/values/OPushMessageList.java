/*
 * Holds one push message record as plain public fields, reachable directly or through the matching
 * getters and setters; no value is checked or converted on the way in or out, and timestamp is the
 * only numeric field.
 */
package com.belderix.tcsmart.bean.child.values;

public class OPushMessageList {

	public String device_id;
	public String push_content;
	public String updated_at;
	public long timestamp;




	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getPush_content() {
		return push_content;
	}

	public void setPush_content(String push_content) {
		this.push_content = push_content;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
