/*
 * Sets MainActivity.rateEnabled from the answer. optInt gives 0 for a missing or non-numeric rate,
 * so any value except 1 turns rating off.
 */
package com.dorveren.real.time.thermometer;

import org.json.JSONObject;

/**
 * Reads the server's answer on whether to prompt for a rating: {"rate": 1} enables the prompt.
 */
public class ParseJsonRateApp {

    public ParseJsonRateApp(JSONObject response) {
        MainActivity.rateEnabled = response.optInt("rate") == 1;
    }
}
