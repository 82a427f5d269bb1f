package com.velvonex.stub;

import com.velvonex.base.plugin.BasePlugin;

/**
 * Stand-in for an ad-attribution SDK's plugin, not the ad service: it keeps BasePlugin's own
 * behaviour, which reports register, login and pay events under the channel its config name gives.
 */
public class AdStubPlugin extends BasePlugin {
}
