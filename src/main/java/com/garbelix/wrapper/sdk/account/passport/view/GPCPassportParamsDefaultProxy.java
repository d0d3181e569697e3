/*
 * Carries the game's settings for opening the passport page and exposes them through the proxy
 * interface. The proxy goes into the activity's intent, so every field is a string, int or boolean
 * that serializes with it. The page reads its user agent from getUserAgent, its domain from
 * getDomain and the request headers from getHeaders.
 */
package com.garbelix.wrapper.sdk.account.passport.view;

import com.garbelix.wrapper.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.wrapper.util.UtilTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's values for the passport page: the color goes in the user agent, the rest in headers.
 */
public class GPCPassportParamsDefaultProxy implements IGPCPassportParamsProxy {
    /**
     * Fixes the serialized form's version. Adding or removing fields without changing it lets an
     * old serialized copy load into the new shape.
     */
    private static final long serialVersionUID = 1L;

    private final int scenario;
    private final String gameId;
    private final String secretKey;
    private final boolean enableAudting;
    private final String version;
    private final String extra1;
    private final String extra2;
    private final String extra3;
    private final int color;
    private final String family;
    private final String extra4;
    private final String domain;

    public GPCPassportParamsDefaultProxy(int scenario, String gameId, String secretKey, boolean enableAudting, String version,
                                         String extra1, String extra2, String extra3, int color, String family, String extra4) {
        this.scenario = scenario;
        this.gameId = gameId;
        this.secretKey = secretKey;
        this.enableAudting = enableAudting;
        this.version = version;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.color = color;
        this.family = family;
        this.extra4 = extra4;
        // The same word as the one enterNativeApp builds its URL from.
        this.domain = UtilTool.getConcealWord();
    }

    @Override
    public String getUserAgent() {
        // %08X prints the color as eight upper-case hex digits, padded with zeros: 255 gives
        // "000000FF", and a negative int such as -1 gives "FFFFFFFF".
        return "GPCPassport/" + GPCPassportLoginManager.VERSION + " Color/" + String.format("%08X", color);
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public int getScenario() {
        return scenario;
    }

    @Override
    public boolean getIsForAudting() {
        return enableAudting;
    }

    @Override
    public Map<String, String> getHeaders(String url) {
        // Each call builds a new map, so a caller can change it without touching later calls.
        // HashMap accepts null values, so a null constructor argument becomes a header with a null
        // value.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-GPC-GameId", gameId);
        headers.put("X-GPC-SecretKey", secretKey);
        headers.put("X-GPC-Version", version);
        headers.put("X-GPC-Family", family);
        headers.put("X-GPC-Extra1", extra1);
        headers.put("X-GPC-Extra2", extra2);
        headers.put("X-GPC-Extra3", extra3);
        headers.put("X-GPC-Extra4", extra4);
        return headers;
    }
}
