package com.huawei.dbank.v7.logic.request;

import com.huawei.dbank.base.util.json.JsonObject;

/**
 * Receives the parsed reply of a request that has no handler message of its own.
 */
public interface ResultCallback {
	void onResult(JsonObject result);
}
